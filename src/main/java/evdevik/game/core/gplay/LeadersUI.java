/*
 * Shows a paged leader board of ranks, player names and scores for one game level, fetched
 * asynchronously from the game server. CreateDialog builds the styles, the More and Back buttons
 * and the dialog frame. It then calls RefreshLevelBoard, which shows a loading label and requests
 * the board; the reply goes to SetBoard, which stores it and calls LoadPage. LoadPage rebuilds the
 * table from BoardPos, the cursor into the board shared by both buttons, and moves it forward one
 * entry per row, while the Back handler moves it back before reloading. When the passed score is a
 * new high score, an award image is also shown.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameScoreBoard;
import evdevik.game.core.base.EvdevikGame;

import playn.core.Color;
import playn.core.Font;
import playn.core.Image;
import playn.core.ImageLayer;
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

public class LeadersUI extends UIDialog {				

	/**
	 * Rows per page; both the LoadPage loop and the Back arithmetic depend on it.
	 */
	private int PageSize = 10;
	/**
	 * Rows added by the latest LoadPage call; Back subtracts it from BoardPos to get back to that
	 * page's first entry.
	 */
	private int PageItems = 0;	
	/**
	 * Index of the next board entry to show; after a page it points one past the last row shown,
	 * so More simply reloads from here.
	 */
	private int BoardPos = 0;

	private Styles topbuttonStyles;
	private Styles bigUnderlined;
	private int TextColor = Color.rgb(236, 138, 66);
	private int TextBackColor = Color.argb(180,0xFF,0x66,0x00);
	private int TextBorderColor = Color.rgb(0, 0, 0);
	private int BorderColor = Color.argb(120,35,58,82);
	private int BackColor = Color.argb(120,80,129,182);
	private int BackColorSel = Color.argb(120,152,181,211);
	
	private Group table;	
	
	private Group contenttable;
	private Button nextpage;
	private Button priorpage;
	/**
	 * Board from the last successful server reply, reused by More and Back; while it is null
	 * LoadPage shows only the header.
	 */
	private GameScoreBoard CurrentBoard;
	private Group levellist;
	private EvdevikGame Game;
	private GameScore Score;
	/**
	 * Award image currently on triplebuttons, kept so that a repeat call can remove the old one
	 * first.
	 */
	private ImageLayer highscoreaward;
	private GameLevel CurrentLevel;
	
	/**
	 * Only stores the arguments; CreateDialog later uses the level to pick which board to fetch
	 * and the score to decide whether the award appears.
	 */
	public LeadersUI(EvdevikGame game,GameLevel level,GameScore score)
	{		
		Game = game;
		Score = score;		
		CurrentLevel = level;
	}					
    @Override
    protected void CreateDialog()
    {

    	final int BUTTONBG = Color.argb(120,71,128,211);
    	final int BUTTONBORDER = Color.argb(120,51,192,247);
    	topbuttonStyles =  textStyle.add(
    		   Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2, BUTTONBORDER,2 ).inset(10f, 5f))).
    		   addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, .2f, BUTTONBORDER,.2f).inset(10f, 5f)));
	    
    	bigUnderlined = Styles.make(
                Style.FONT.is(PlayN.graphics().createFont("Times New Roman", Font.Style.PLAIN, 32)),
                Style.HALIGN.center,
                Style.UNDERLINE.is(true),
                Style.ICON_POS.below);

    	
    	// Without a parent group nothing is built, so levellist and the page buttons stay null and
    	// no board is requested.
    	Group toplevel = getParent();    	
    	if (toplevel != null)
    	{	    	    		   		
        	List<Button> btns = new ArrayList<Button>();

        	Group content = new Group(AxisLayout.vertical().offStretch());
        	Group btnbar = new Group(new TableLayout(
        	        TableLayout.COL.stretch(), TableLayout.COL.stretch(),TableLayout.COL.stretch()).gaps(10, 10));      	
        	
        	levellist = new Group(AxisLayout.vertical().offStretch());
        	content.add(levellist);
        	
        	nextpage = new Button("More");
            nextpage.setStyles(topbuttonStyles);

            nextpage.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {          
	            	// BoardPos already points past the last row shown, so reloading continues with
	            	// the next entry.
	            	LoadPage(CurrentBoard);
	            }
	        });
            TrackButton(nextpage);
            
        	priorpage = new Button("Back");
            priorpage.setStyles(topbuttonStyles);
            priorpage.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	// step back over the current page to the start of the previous one
	            	int lastpage = BoardPos - PageItems;
	            	// Example with PageSize 10: after rows 10 to 19, BoardPos is 20 and PageItems
	            	// 10, so 20-10-10 gives 0. A short last page of rows 20 to 24 leaves 25 and 5,
	            	// giving 10. After the first page BoardPos is 10, which is not above 10, so
	            	// the result stays 0.
	            	if (BoardPos > PageSize)
	            		lastpage = lastpage - PageSize;
	            	// Keeps the cursor from going below the first entry.
	            	if (lastpage < 0)
	            		lastpage = 0; 
	            	BoardPos = lastpage;
	            	LoadPage(CurrentBoard);	            	
	            }
	        });
            
        	TrackButton(priorpage);
        	        	            	  
        	// The paging buttons do not go in the dialog's button bar; SetupTable places them
        	// inside levellist, under the table.
        	CreateStandardDialog("Leaders Board", content, btns,btnbar);    
        	// Starts the asynchronous fetch; the table appears only once the server replies.
        	RefreshLevelBoard(CurrentLevel);

        	// Checked once, whether or not the board loads.
        	if(Score.isNewHighScore())
           	{           		
        		ShowIsHighScore();           		
           	}
    	}    	    	
    }
    private void ShowIsHighScore()
    {    	
    	// Removing the previous layer first keeps only one award image on triplebuttons.
    	if (highscoreaward != null)
    	{
    		triplebuttons.remove(highscoreaward);   
    	}
    	GameControl.PlayCachedSound("success");
        highscoreaward = PlayN.graphics().createImageLayer();    	    	    	        
        Image high = GameControl.getImageByName("HighScore");
        highscoreaward.setImage(high);        
        // Shifts the image right to three quarters of the screen width; for example, an
        // 800-pixel-wide screen gives x 600.
        float hx = ((PlayN.graphics().width()/4)*3);
        highscoreaward.setTx(hx);
        triplebuttons.add(highscoreaward);
    }
    private void LoadLevel(GameLevel level) {
    	GameControl.activateGame("WormGame",level);
    }
    /**
     * Clears levellist, which also removes the Loading label, and rebuilds it as a fresh
     * three-column table holding only the header row, followed by a bar with the existing Back and
     * More buttons. Every page load passes through here, so the previous page's rows never remain.
     */
    private void SetupTable()
    {
		levellist.removeAll();
		table = new Group(new TableLayout(
		TableLayout.COL.stretch(), TableLayout.COL.stretch(), TableLayout.COL.stretch()).gaps(2, 2));	        	
		Styles textcol = textStylePlain.add(Style.COLOR.is(BUTTONTEXTCOLOR),
		Style.BACKGROUND.is(Background.roundRect(HEADERBG, 2)));
		
		table.add(new Label("Rank").addStyles(textcol));
		table.add(new Label("Name").addStyles(textcol));
		table.add(new Label("Score").addStyles(textcol));
					
		levellist.add(table);
		Group backbar = new Group(new TableLayout(
				TableLayout.COL.stretch(), TableLayout.COL.stretch()).gaps(2, 2));
				backbar.add(priorpage);
				backbar.add(nextpage);
				levellist.add(backbar);	        
    }
	/**
	 * Keeps the board for later paging and shows the page at BoardPos, which is 0 in a new dialog.
	 */
	private void SetBoard(GameScoreBoard board)
	{
		CurrentBoard = board;
		LoadPage(CurrentBoard);    			
	}
	/**
	 * Rebuilds the table and appends up to PageSize rows starting at BoardPos. Each row adds three
	 * cells in rank, name, score order, and the three-column layout wraps them into one line. The
	 * loop stops early at a null entry, at any exception, or once BoardPos reaches TotalScores,
	 * which also hides More.
	 */
	private void LoadPage(GameScoreBoard board)
	{
	  try
	  {
		  PageItems = 0;
		  SetupTable();
		  if (board != null)
		  {				  
			  Styles BTNStyle = Styles.none().add(Style.UNDERLINE.is(true), Style.COLOR.is(TextColor)).add(Style.BACKGROUND.is(Background.roundRect(BackColor, 2,BorderColor,2).inset(10f,5f))).
			  addSelected(Style.BACKGROUND.is(Background.roundRect(BackColorSel, 2,BorderColor,2).inset(10f,5f)));			  				  						  							
			  // Back is hidden on the first page, where BoardPos starts below PageSize.
			  if (BoardPos < PageSize)
			  	priorpage.setVisible(false);
			  else
				priorpage.setVisible(true);
			  
			  for(int i=0;i<PageSize;i++)
			  {		
				try
    			{
					// Any exception while reading or showing this entry is caught below; the
					// message is printed and the page ends there.
					GameScore score = board.Board.get(BoardPos);					
    				if (score == null)
        			{
        	            return;
        			}
    				// A missing rank shows as 0, a missing user or name as Unknown, and a missing
    				// score as an empty cell.
    				String rank = "0";
    				if (score.getRank()!= null)
    					rank = String.valueOf(score.getRank());
    				
    				table.add(GetLabel(rank));    				
    				
    				String name = "Unknown";
    				if ((score.getUser() != null)&&(score.getUser().getName() != null))
    					name = score.getUser().getName();
    				table.add(GetLabel(name));
    				
    				String postedscore = "";
    				if (score.getScore() != null)
    					postedscore = String.valueOf(score.getScore());
    				table.add(GetLabel(postedscore));
    				
    				
    			    PageItems++;		
    			    BoardPos++;
    			    // Checked after every row, so More disappears as soon as the last entry is
    			    // shown; for example, with 25 scores the page starting at 20 stops after row
    			    // 24.
    			    if (BoardPos >= board.TotalScores())
    			    {
    			    	nextpage.setVisible(false);
    			    	return;
    			    }
    			    else
    			    	nextpage.setVisible(true);
    			} catch(Exception err)
    			{
    				System.out.println(err.getMessage());
    				return;
    			}
			  }
		  }
	  }
	  catch(Exception err)
	  {
		  // Failures outside the per-row block are shown in the dialog instead of printed.
		  setError(err.getMessage());
	  }

	}
	private Label GetLabel(String text)
	{
		Label lb = new Label(text);
		lb.addStyles(textStylePlain);
		return lb;
	}
	/**
	 * Replaces the list with a Loading label and asks the server for this level's board. On
	 * success the table is filled through SetBoard; on failure the error message is shown and the
	 * Loading label stays in place.
	 */
	private void RefreshLevelBoard(GameLevel level)
	{
		levellist.removeAll();
		// HTML builds get a plain label; other platforms get the large underlined font with a
		// pixel outline.
		if (PlayN.platformType() == Platform.Type.HTML)
		{
			levellist.add(new Label("Loading"));
		}
		else
			levellist.add(new Label("Loading").addStyles(bigUnderlined.add(Style.TEXT_EFFECT.pixelOutline)));
		
		 GameControl.Server().ScoreBoard(level, new Callback<GameScoreBoard>() {
			 
	              @Override
	              public void onSuccess(GameScoreBoard result)
	              {
	            	  SetBoard(result);
	              }

	              @Override
	              public void onFailure(Throwable cause)
	              {
	              	setError("Failed: "+cause.getMessage());
	              }
	            });
																				
	}		
	/**
	 * Accepts every button without inspecting it; the buttons here act through their own clicked
	 * handlers.
	 */
	@Override
    protected boolean OnClick(Button btn)
    {		
		return true;
    }
}
