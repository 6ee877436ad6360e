/*
 * Lists shared levels from the game server one page at a time and starts the level the player
 * picks. CreateDialog sets the page size from the screen height and adds three buttons that each
 * fetch a different level map: most played, top rated or recent. RefreshLevelMap requests the map,
 * and the reply goes to SetMap, which stores it and calls LoadPage. The map holds the paging
 * cursor: LoadPage moves it forward with LevelUp, Back moves it with MoveToIndex, and LoadLevel
 * sets it to the picked level before handing the map to the game and closing the dialog.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameLevelMap;

import playn.core.Color;
import playn.core.Font;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.TableLayout;

public class LevelsUI extends UIDialog {				


	/**
	 * Map names sent to the server by the three list buttons; the first one also loads when the
	 * dialog opens.
	 */
	public static final String LEVEL_MAP_MOSTPLAYED = "MOSTPLAYED";
	public static final String LEVEL_MAP_MOSTRECENT = "MOSTRECENT";
	public static final String LEVEL_MAP_TOPRATED = "TOPRATED";
	/**
	 * Rows per page; CreateDialog resets it from the screen height.
	 */
	private int PageSize = 4;
	/**
	 * Number of levels the cursor moved past during the latest LoadPage; Back uses it to return to
	 * that page's start.
	 */
	private int PageItems = 0;	
	
	private int TextColor = Color.rgb(236, 138, 66);
	private int TextBackColor = Color.argb(180,0xFF,0x66,0x00);
	private int TextBorderColor = Color.rgb(0, 0, 0);
	private int BorderColor = Color.argb(120,35,58,82);
	private int BackColor = Color.argb(120,80,129,182);
	private int BackColorSel = Color.argb(120,152,181,211);
	
	private Styles topbuttonStyles;
	private Styles bigUnderlined;
	
	private Group table;	
	
	private Group contenttable;
	private Button nextpage;
	private Button priorpage;
	/**
	 * Map from the last server reply; it carries the cursor that paging and LoadLevel move.
	 */
	private GameLevelMap CurrentMap;
	private Group levellist;		
	
    @Override
    protected void CreateDialog()
    {

     	topbuttonStyles = Styles.none().add(
    		   Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2, BUTTONBORDER,2 ).inset(10f, 5f))).add(Style.COLOR.is(BUTTONTEXTCOLOR)).
    		   addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, .2f, BUTTONBORDER,.2f).inset(10f, 5f)));
	    
    	bigUnderlined = Styles.make(
                Style.FONT.is(PlayN.graphics().createFont("Times New Roman", Font.Style.PLAIN, 32)),
                Style.HALIGN.center,
                Style.UNDERLINE.is(true),
                Style.ICON_POS.below);

    	// Screens under 480 pixels tall show 2 rows per page; taller screens show 4.
    	if (PlayN.graphics().height() < 480)
	    	PageSize = 2;
	    else
	    	PageSize = 4;
    	
    	
    	// Without a parent group nothing is built and no map is requested.
    	Group toplevel = getParent();
    	if (toplevel != null)
    	{	    	    		   		
        	List<Button> btns = new ArrayList<Button>();

        	Group content = new Group(AxisLayout.vertical().offStretch());
        	Group btnbar = new Group(new TableLayout(
        				TableLayout.COL.stretch(), TableLayout.COL.stretch(),TableLayout.COL.stretch()).gaps(10, 10));
        	
        	levellist = new Group(AxisLayout.vertical().offStretch());
        	Button mostplayed = new Button("Most Played");
        	mostplayed.setStyles(topbuttonStyles);        	
        	mostplayed.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	PostGetMap(LEVEL_MAP_MOSTPLAYED);
	            }
	        });
        	Button toprated = new Button("Top Rated");
        	toprated.setStyles(topbuttonStyles);
        	toprated.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	PostGetMap(LEVEL_MAP_TOPRATED);  
	            }
	        });
        	Button mostrecent = new Button("Recent");
        	mostrecent.setStyles(topbuttonStyles);
        	mostrecent.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	PostGetMap(LEVEL_MAP_MOSTRECENT);         	
	            }
	        });
        	btnbar.add(mostplayed);
        	btnbar.add(toprated);
        	btnbar.add(mostrecent);
        	content.add(levellist);
        	        	            	  
        	CreateStandardDialog("GPlay Plus Levels", content, btns,btnbar);    

        	// The dialog opens on the most played list.
        	RefreshLevelMap(LEVEL_MAP_MOSTPLAYED);
    	}
    }

    /**
     * index is the cursor position recorded when the row was built, and LoadPage has moved past it
     * since. Moving the cursor back to it lets the game receive the map positioned on the chosen
     * level. The dialog then closes.
     */
    private void LoadLevel(GameLevel level,int index) {
    	    	  
    	CurrentMap.MoveToIndex(index);    	    	
    	level.setLevelMap(CurrentMap);
    	GameControl.activateGame("WormGame",level);
    	shutdown();
    }
    /**
     * Clears levellist and rebuilds a four-column table with its header row. Each call also
     * creates new More and Back buttons with their handlers and appends them in a bar below, so
     * every page load replaces the previous page's rows and buttons.
     */
    private void SetupTable()
    {
		levellist.removeAll();
		table = new Group(new TableLayout(
		TableLayout.COL.stretch(), TableLayout.COL.stretch(), TableLayout.COL.stretch(),TableLayout.COL.stretch()).gaps(2, 2));	        	
		Styles textcol = Styles.none().add(Style.COLOR.is(BUTTONTEXTCOLOR),
		Style.BACKGROUND.is(Background.roundRect(HEADERBG, 2)));
		table.add(new Label("Name").addStyles(textcol));
		table.add(new Label("Author").addStyles(textcol));
		table.add(new Label("Plays").addStyles(textcol));
		table.add(new Label("Rating").addStyles(textcol));
		
		nextpage = new Button("More");
        nextpage.setStyles(topbuttonStyles);

        nextpage.clicked().connect(new UnitSlot()
        {
            public void onEmit() {          
            	// The cursor already rests on the first level not yet shown, so reloading
            	// continues from there.
            	LoadPage(CurrentMap);
            }
        });
        
    	priorpage = new Button("Back");
        priorpage.setStyles(topbuttonStyles);
        priorpage.clicked().connect(new UnitSlot()
	    {
	        public void onEmit() {
	        	// step back over the current page to the start of the previous one
	        	int lastpage = CurrentMap.LevelPos()-PageItems;
	        	// Example with PageSize 4: after showing levels 4 to 7, the cursor is at 8 and
	        	// PageItems is 4, so 8-4-4 moves to 0. A short last page of levels 8 and 9 leaves
	        	// cursor 9 and PageItems 1, so 9-1-4 gives 4. A lone level 4 leaves cursor 4 and
	        	// PageItems 0, so 4-0-4 gives 0.
	        	if (CurrentMap.LevelPos() >= PageSize)
	        		lastpage = lastpage - PageSize;
	        	// Moving the map's own cursor is what makes the reload below start at the earlier
	        	// page.
	        	CurrentMap.MoveToIndex(lastpage);
	        	LoadPage(CurrentMap);	            	
	        }
	    });
			
		levellist.add(table);
		Group backbar = new Group(new TableLayout(
				TableLayout.COL.stretch(), TableLayout.COL.stretch()).gaps(2, 2));
				backbar.add(priorpage);
				backbar.add(nextpage);
				levellist.add(backbar);	        
    }
	/**
	 * Stores the map for paging and level starts, then shows the page at the map's current cursor.
	 */
	private void SetMap(GameLevelMap map)
	{
		CurrentMap = map;
		LoadPage(CurrentMap);    			
	}
	/**
	 * Rebuilds the table and adds up to PageSize level rows, reading each level at the map cursor
	 * and then advancing it. A row fills the four columns in order: a link button with the level
	 * ID, then author, play count and rating. The loop ends early on a null level, on any
	 * exception, when the map reports its last level (which also hides More), or when LevelUp
	 * returns false.
	 */
	private void LoadPage(GameLevelMap map)
	{
	  try
	  {
		  PageItems = 0;
		  SetupTable();
		  if (map != null)
		  {				  
			  Styles BTNStyle = Styles.none().add(Style.UNDERLINE.is(true), Style.COLOR.is(TextColor)).add(Style.BACKGROUND.is(Background.roundRect(BackColor, 2,BorderColor,2).inset(10f,5f))).
			  addSelected(Style.BACKGROUND.is(Background.roundRect(BackColorSel, 2,BorderColor,2).inset(10f,5f)));			  				  						  							
			  // Back is hidden while the cursor is still within the first page.
			  if (map.LevelPos() < PageSize)
			  	priorpage.setVisible(false);
			  else
				priorpage.setVisible(true);
			  
			  for(int i=0;i<PageSize;i++)
			  {		
				try
    			{
					// Copied into finals so that each row's click handler keeps its own level and
					// index after the cursor moves on.
					final GameLevel lev = map.CurrentLevel();  
					final int levelidx =  map.LevelPos();
    				if (lev != null)
    				{
    					// A level without an ID shows underscores as its link text.
    					String ID = "____";
    					if (lev.getID() != null)
    						ID = lev.getID();
    				
    					Button levbtn = new Button(ID);
        	        	levbtn.addStyles(Style.COLOR.is(LINKTEXTCOLOR));
        	            levbtn.clicked().connect(new UnitSlot()
        		        {
        		            public void onEmit() {        		  
        		            	LoadLevel(lev,levelidx);	            	
        		            }
        		        });
        	            
        	            // The link sits in a group with BTNStyle's rounded background, filling the
        	            // Name cell.
        	            Group btn = new Group(AxisLayout.horizontal().offStretch());    				    				
        	            btn.setStyles(BTNStyle);
        	            btn.add(levbtn);
        	            table.add(btn);
        	            
        	            // A missing author shows as Unknown, a missing play count as 0 and a
        	            // missing rating as an empty cell.
        	            String author = "Unknown";
            	        if ((lev.getAuthor() != null)&&(lev.getAuthor().getName() != null))
            	        	author = lev.getAuthor().getName();
            	        
            	        table.add(new Label(author));
            	        
            	        
            	        String numPlayed = "0";            	        
            	        if (lev.getNumOfPlay() != null)
            	        	numPlayed = String.valueOf(lev.getNumOfPlay());
            	       
            	        table.add(new Label(numPlayed));
                    				
            	        String rating = "";
            	        if (lev.getRating() != null)
            	        	rating = String.valueOf(lev.getRating());
            	        
            	        table.add(new Label(rating));  

            	        
    				}
    				else
    				{
    					return;
    				}
    			
    				// Returning here skips LevelUp, so the cursor stays on the last level and
    				// PageItems does not count it; that is why a short last page leaves PageItems
    				// one below its row count.
    				if (map.IsLastLevel())
    				{
    					nextpage.setVisible(false);
    					return;
    				}
    				else
    					nextpage.setVisible(true);

    				// PageItems counts only the rows the cursor actually moved past; a false
    				// result ends the page without counting.
    				if (map.LevelUp())
    				{
    					PageItems++;		
    				}
    				else
    					return;
    			}
    			catch(Exception err)
    			{
    				System.out.println(err.getMessage());
    				return;
    			}
			  }
		  }
	  }
	  catch(Exception err)
	  {
		  // Errors outside the per-row block are shown in the dialog.
		  setError(err.getMessage());
	  }

	}
	/**
	 * Entry point for the three list buttons; it only forwards to RefreshLevelMap.
	 */
	private void PostGetMap(String Map)
	{
		RefreshLevelMap(Map);
	}
	/**
	 * Replaces the list with a Loading label and asks the server for the named map. On success the
	 * map is shown through SetMap; on failure the message is shown and Loading stays in place.
	 */
	private void RefreshLevelMap(String Map)
	{
		levellist.removeAll();
		if (PlayN.platformType() == Platform.Type.HTML)
		{
			levellist.add(new Label("Loading"));
		}
		else
			levellist.add(new Label("Loading").addStyles(bigUnderlined.add(Style.TEXT_EFFECT.pixelOutline)));
		
		GameControl.Server().GetLevels(Map, new Callback<GameLevelMap>() {
			 
	              @Override
	              public void onSuccess(GameLevelMap result)
	              {	      
	            	  SetMap(result);
	              }

	              @Override
	              public void onFailure(Throwable cause)
	              {

	            	  setError("Failed: "+cause.getMessage());
	              }
	            });
																				
	}		
	/**
	 * Accepts every button without inspecting it; the buttons act through their own clicked
	 * handlers.
	 */
	@Override
    protected boolean OnClick(Button btn)
    {		
		return true;
    }
}
