/*
 * Builds the game's start menu. A carousel shows one adventure map at a time between two arrow
 * buttons, with a Play Plus slot after the last map, and a paged grid shows a map's levels,
 * unlocking each level only once the level before it is passed. init sizes the styles from the
 * screen height, picks the starting map from the controller's last played or passed map, and waits
 * for the background image. DisplayScreen then builds a five-section border layout, starts the map
 * loads and installs the keyboard and controller listeners. The click handlers and both listeners
 * share _currentAdventure, ShowingLevels, the arrows' visibility and the current page's button
 * list, and these decide what an arrow or select key does.
 */
package evdevik.dirtyworms.game;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameJoystick;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameLevelMap;
import evdevik.game.core.base.EvdevikGame;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Icons;
import tripleplay.ui.Interface;
import tripleplay.ui.Label;
import tripleplay.ui.Layout;
import tripleplay.ui.Root;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.BorderLayout;
import tripleplay.ui.layout.FlowLayout;
import tripleplay.ui.layout.TableLayout;

/**
 * Runs as one of the controller's games. Every widget lives in the sections of one border-layout
 * group, and each view change empties and refills North and Center instead of building a new
 * screen.
 */
public class AdventureMenu extends EvdevikGame {
	
	/**
	 * Border-layout group that holds the five sections. DisplayScreen adds it to the root and
	 * shutdown empties it.
	 */
	private Group grid;
	/**
	 * North holds the logo or the map's title button, Center holds the adventure card or level
	 * grid, East and West hold the two arrows, and South holds the options row.
	 */
	private Group North;
	private Group East;
	private Group West;
	private Group South;
	private Group Center;
	/**
	 * Built in InitStyle from the screen height, then rebuilt with the Showcase font when that
	 * font can be created.
	 */
	private Styles buttonStyles;
	private Styles buttonStylesDisabled;
	private Styles advbuttonStyles;
	private Styles greenbuttonStyles;
	private Styles scoreStyles;
	private Styles smallUnderlined;
	private Styles tinyBold;
	private Styles tinyUnderlined;
	private Styles textStyle;
    /**
     * Cached track started once the background image has loaded, and stopped in shutdown.
     */
    private Sound BackMusic;
    /**
     * Logo scaled to half the screen width, set by the logo callback in DisplayScreen and reused
     * by ShowMainMenu whenever the carousel comes back.
     */
    private CanvasImage TitleImage;
 
    private Label CurrentTitle;
	
    /**
     * Maps in _maplist order, each added before its load finishes; AfterAdventuresLoaded may
     * append the controller's My Levels map after them.
     */
    private List<GameLevelMap> _adventures;
    private List<String> _maplist;
    /**
     * Number of map loads finished, whether they succeeded or failed; LoadAdventures resets it to
     * 0.
     */
    private int _totalloaded = 0;
    /**
     * Index of the map shown in the carousel. A value equal to _adventures.size() is the Play Plus
     * slot, which has no map behind it.
     */
    private int _currentAdventure = 0;
    private Button gPlayGame;
    /**
     * While the arrows are visible the listeners act as carousel controls; ShowAdventureLevels
     * hides them, and both listeners then move the level highlight instead.
     */
    private Button nextadv;
    private Button lastadv;
    /**
     * Created in SetupInputInterface and handed out by the two getters below; they stay null until
     * DisplayScreen has run on a platform other than Flash.
     */
    private ControllerListener controllerlistener;
    private Keyboard.Listener keylistener;
    /**
     * Highlighted button of the shown page, or null when the page has no level buttons.
     */
    private Button activeLevel;
    /**
     * Index in _levelList, the shown page, of the highlighted level. The keyboard and controller
     * start the map's level at levelPageStart plus this index.
     */
    private int activeLevelIndex = 0;
    /** Map index of the first level on the shown page. */
    private int levelPageStart = 0;
    /**
     * argb takes alpha first, so these level-button colors are partly see-through over the
     * background, while the rgb adventure colors are opaque.
     */
    private int BUTTONBGDIS = Color.argb(200, 203, 187, 133);
    private int BUTTONBG = Color.argb(200, 244, 217, 26);
    private int BUTTONSELBG = Color.argb(200, 244, 150, 26);
    private int BUTTONBORDER = Color.argb(100, 0, 0, 0);
    private int ADVBUTTONBG = Color.rgb(71, 128, 211);
    private int ADVBUTTONSELBG = Color.rgb(33, 74, 137);
    private int ADVBUTTONBORDER = Color.rgb(51, 192, 247);
    private int BUTTONBGGO = Color.argb(90, 128, 255, 0);
    private int SCORETEXT = Color.rgb(244, 217, 26);
    private int SBUTTONBG = Color.argb(70, 244, 217, 26);
    private int SBUTTONSELBG = Color.argb(100, 33, 74, 137);
    private int SBUTTONBORDER = Color.argb(100, 51, 192, 247);
    /**
     * Pixel insets derived from the screen height in InitStyle and recomputed with insetfactor by
     * the adjust button.
     */
    private float inseth;
    private float insetv;
    private float inset;
    private float bordwidth;
    private float scorwidth;
    /**
     * Scale given to GameControl.ResizeImage for adventure card images; the adjust button lowers
     * it by 0.01 per click and returns it to 0.2 once it drops below 0.05.
     */
    private float resizeratio = 0.2f;
    /**
     * Divisor scale for the insets; the adjust button raises it by 0.2 per click and returns it to
     * 1.0 once it passes 4.0.
     */
    private float insetfactor = 1.0f;
    /**
     * Level buttons of the shown page in map order, starting at levelPageStart. Create Level, Back
     * and Next are left out, so index k here is map level levelPageStart + k.
     */
    private List<Button> _levelList;
    
    /**
     * Map whose first level, index 0, opens the Intro game on click instead of the level itself.
     */
    private String FirstMapName = "Burbs";
    /**
     * True while a level grid is shown; AddAdventure and AddGPlayButton set it back to false. The
     * select key reads it to choose between opening the grid and starting a level.
     */
    private boolean ShowingLevels = false;
    
    
    /**
     * Only records the controller and the three map files; nothing is loaded until DisplayScreen
     * calls LoadAdventures.
     */
    public AdventureMenu(DirtyWormsController showcase) {
    	this.showcase = showcase;
    	
    	_currentAdventure = 0;
    	_adventures = new ArrayList<GameLevelMap>();
    	_maplist = new ArrayList<String>();
    	_maplist.add("peas/levels/map1.json");
    	_maplist.add("peas/levels/map2.json");
    	_maplist.add("peas/levels/map3.json");
    	_levelList = new ArrayList<Button>();
    	
	}
     
    /**
     * Sizes come from integer division of the screen height before rounding, so a 720 pixel high
     * screen gives inseth 45, insetv 15, inset 30, bordwidth 15, scorwidth 4 (720 / 160 is 4),
     * fontsizeBig 48 and fontsizeSm 26.
     */
    private void InitStyle() {
     
    	inseth = Math.round(PlayN.graphics().height() / 16);
    	insetv = Math.round(PlayN.graphics().height() / 48);
    	inset = Math.round(PlayN.graphics().height() / 24);
    	bordwidth = Math.round(PlayN.graphics().height() / 48);
    	scorwidth = Math.round(PlayN.graphics().height() / 160);
    	float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
    	float fontsizeSm = Math.round(PlayN.graphics().height() / 27);
     	
    	// Throwaway label, used only to read the name of the default font.
    	Label text = new Label("");
    	String defontname = Style.FONT.getDefault(text).name();
    	
    	smallUnderlined = Styles.make(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeBig)),
    			                      Style.HALIGN.center,
    			                      Style.UNDERLINE.is(true),
    			                      Style.ICON_POS.below);
    	tinyBold = Styles.make(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.BOLD, fontsizeSm)),
          		                      Style.HALIGN.center,
          		                      Style.ICON_POS.below);
    	tinyUnderlined = Styles.make(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeSm)),
        		                         Style.HALIGN.center,
        		                         Style.UNDERLINE.is(true),
        		                         Style.ICON_POS.below);

        
        // The normal and selected states differ only in corner radius, 2 against 0.2, so a pressed
        // button loses its rounding.
        buttonStyles = Styles.none().
            add(Style.ICON_POS.right,
            		Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2f, BUTTONBORDER, 2f).inset(insetv))).
            add(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeSm))).addSelected(
        	Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 0.2f, BUTTONBORDER, 0.2f).inset(insetv)));
        
        // Highlight for the active or last open level; applied with addStyles on top of the
        // button's own styles and replaced the same way with buttonStyles when the highlight
        // moves.
        greenbuttonStyles = Styles.none().
                add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 2f, BUTTONBORDER, 2f).inset(20))).addSelected(
            	Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 0.2f, BUTTONBORDER, 0.2f).inset(20)));
        
        buttonStylesDisabled = Styles.none().
                add(Style.ICON_POS.right,
                		Style.BACKGROUND.is(Background.roundRect(BUTTONBGDIS, 2f, BUTTONBORDER, 2f).inset(insetv))).
                add(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeSm))).addSelected(
            	Style.BACKGROUND.is(Background.roundRect(BUTTONBGDIS, 0.2f, BUTTONBORDER, 0.2f).inset(insetv)));     
        
        // The selected state swaps the separate horizontal and vertical insets for the single
        // inset value.
        advbuttonStyles = Styles.none().
            	add(Style.BACKGROUND.is(Background.roundRect(ADVBUTTONBG, 15f, ADVBUTTONBORDER, bordwidth).inset(inseth, insetv))).add(Style.ICON_POS.below).
            	add(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeSm))).addSelected(
            	Style.BACKGROUND.is(Background.roundRect(ADVBUTTONBG, 15f, ADVBUTTONBORDER, bordwidth).inset(inset)));
        
        scoreStyles = Styles.none().add(Style.BACKGROUND.is(Background.roundRect(SBUTTONBG, 15f, SBUTTONBORDER, scorwidth).inset(insetv, 1f))).
            	add(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeSm))).addSelected(
            	Style.BACKGROUND.is(Background.roundRect(SBUTTONBG, 0.2f, SBUTTONBORDER, scorwidth).inset(insetv, 1f)));
        
        textStyle = Styles.none();
        
        // When this font can be created, all nine styles are built again with it and textStyle
        // gets a large centred font; otherwise textStyle stays empty.
        Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
        
        if (showfont != null) {
        	smallUnderlined = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig)),
                    Style.HALIGN.center,
                    Style.UNDERLINE.is(true),
                    Style.ICON_POS.below);
        	tinyBold = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.BOLD, fontsizeSm)),
          		                      Style.HALIGN.center,
          		                      Style.ICON_POS.below);
        	tinyUnderlined = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm)),
        		                         Style.HALIGN.center,
        		                         Style.UNDERLINE.is(true),
        		                         Style.ICON_POS.below);

            buttonStyles = Styles.none().
                    add(Style.ICON_POS.right,
                    		Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2f, BUTTONBORDER, 2f).inset(insetv))).
                    add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm))).addSelected(
                	Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 0.2f, BUTTONBORDER, 0.2f).inset(insetv)));
            
            buttonStylesDisabled = Styles.none().
                    add(Style.ICON_POS.right,
                    		Style.BACKGROUND.is(Background.roundRect(BUTTONBGDIS, 2f, BUTTONBORDER, 2f).inset(insetv))).
                    add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm))).addSelected(
                	Style.BACKGROUND.is(Background.roundRect(BUTTONBGDIS, 0.2f, BUTTONBORDER, 0.2f).inset(insetv)));     
            
            // Unlike the default set above, this version of the highlight style also carries a
            // font.
            greenbuttonStyles = Styles.none().
                    add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 2f, BUTTONBORDER, 2f).inset(20))).
                    add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm))).addSelected(
                	Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 0.2f, BUTTONBORDER, 0.2f).inset(20)));
            
            advbuttonStyles = Styles.none().
                	add(Style.BACKGROUND.is(Background.roundRect(ADVBUTTONBG, 15f, ADVBUTTONBORDER, bordwidth).inset(inseth, insetv))).add(Style.ICON_POS.below).
                	add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm))).addSelected(
                	Style.BACKGROUND.is(Background.roundRect(ADVBUTTONBG, 15f, ADVBUTTONBORDER, bordwidth).inset(inset)));
            
            scoreStyles = Styles.none().add(Style.BACKGROUND.is(Background.roundRect(SBUTTONBG, 15f, SBUTTONBORDER, scorwidth).inset(insetv, 1f))).
                	add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm))).addSelected(
                	Style.BACKGROUND.is(Background.roundRect(SBUTTONBG, 0.2f, SBUTTONBORDER, scorwidth).inset(insetv, 1f)));
            
            textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig)),
    			                      Style.HALIGN.center,
    			                      Style.ICON_POS.below);
        }
   
    }

    /**
     * Returns from a level grid to the carousel: it shows the arrows again, rebuilds Center for
     * the current index and puts the logo back in North from TitleImage. The title button made in
     * AddLevelTitleToGroup calls it.
     */
    private void ShowMainMenu() {
    	Center.removeAll();
    	North.removeAll();
    	
    	nextadv.setVisible(true);
		lastadv.setVisible(true);
		
    	// At the Play Plus slot there is nothing further right, so the next arrow is disabled.
    	if (_currentAdventure >= _adventures.size()) {
    		Center.removeAll();
			AddGPlayButton();
			nextadv.setEnabled(false);
	    } else {
	    	GameLevelMap map = _adventures.get(_currentAdventure);
    
	    	AddAdventure(map);		    
	    	
	    }
    	Button levelbtn = new Button("");
    	levelbtn.icon.update(Icons.loader(TitleImage, TitleImage.width(), TitleImage.height()));
    	North.add(levelbtn);
    		 
		
    }
    
    /**
     * Moves one step right and stops at the Play Plus slot. With three maps plus My Levels the
     * size is 4, so index 3 goes to 4, which shows Play Plus and disables the arrow; at 4 nothing
     * changes.
     */
    private void NextAdventure() {
    	
    	if (_currentAdventure < _adventures.size()) {
    		_currentAdventure++;
    	    
    		if (_currentAdventure >= _adventures.size()) {
     			Center.removeAll();
    			AddGPlayButton();
    			nextadv.setEnabled(false);
    	    } else {
    	    	// The index is at least 1 after the increment, so the back arrow is always
    	    	// re-enabled here.
    	    	if (_currentAdventure > 0) {
    	    		lastadv.setEnabled(true);
    	    	}
    	    	GameLevelMap map = _adventures.get(_currentAdventure);    	    	
    	    	Center.removeAll();
    	    	AddAdventure(map);		    
    		    	
    		}
    	}
   	
    }
    
    /**
     * Moves one step left and does nothing at 0. Going from 1 to 0 disables the back arrow, and
     * any step left re-enables the next arrow.
     */
    private void LastAdventure() {
    	if (_currentAdventure == 0) {
    		return;
    	}
    	_currentAdventure--; 	    
    	if (_currentAdventure == 0) {
    		lastadv.setEnabled(false);
    	}     	
    	// Always true here, because the index was at most the size before the decrement.
    	if (_currentAdventure < _adventures.size()) {
			nextadv.setEnabled(true);
		}
    	GameLevelMap map = _adventures.get(_currentAdventure);
    	
    	Center.removeAll();
    	AddAdventure(map);		    
	     	
   	
    }
    
    private void RefreshAdventure() {
    	    
    	// The Play Plus slot has no map to refresh.
    	if (_currentAdventure >= _adventures.size()) return;
    	GameLevelMap map = _adventures.get(_currentAdventure);
    	Center.removeAll();
    	AddAdventure(map);		    
     	 	
    }
    
    /**
     * Runs once, deferred through invokeLater, after the last map callback. My Levels is appended
     * after the file maps, so it sits just before the Play Plus slot.
     */
    private void AfterAdventuresLoaded() {
    	
    	if (showcase.getMyLevels() != null) {
    		_adventures.add(showcase.getMyLevels());
    	}
    	if (_currentAdventure >= _adventures.size()) {
    		Center.removeAll();
			AddGPlayButton();
			nextadv.setEnabled(false);
	    } else {
	    	GameLevelMap map = _adventures.get(_currentAdventure);
    	    	
		    AddAdventure(map);		    
		    	
		}
    	
    }
  
    /**
     * Each map is added to _adventures at once, so list order follows _maplist whatever order the
     * loads finish in. Every callback counts itself, and the one that brings the count to the
     * total (the third of three files) schedules AfterAdventuresLoaded.
     */
    public void LoadAdventures() {
    	int total = _maplist.size();
    	_totalloaded = 0;
    	
    	for (String mapfile : _maplist) {    		
    		_adventures.add( new GameLevelMap(mapfile, new Callback<GameLevelMap>() {
				public void onSuccess(GameLevelMap result) {
				    //when loading is complete
					_totalloaded++;
					if (_totalloaded >= total) {
						PlayN.invokeLater(new Runnable() {
							  public void run() {    	   
								AfterAdventuresLoaded();
							  }
						  });
					}
				  }
				// A failed load still counts, so one bad file does not hold back
				// AfterAdventuresLoaded; its message is also shown as a label in Center.
				public void onFailure(Throwable cause) {
				//in case of error
					_totalloaded++;
					if (_totalloaded >= total) {
						PlayN.invokeLater(new Runnable() {
							  public void run() {    	   
								AfterAdventuresLoaded();								
							  }
						  });
					}
					PlayN.log().debug(cause.getMessage());    			
					Center.add(new Label(cause.getMessage()));
				  }
    			
    			}));

    	}
    }

    @Override public String name() { return "Adventure"; }
    
    @Override public ControllerListener controllerListener() {
    	return controllerlistener;
    }
    
    @Override public Keyboard.Listener keyboardListener() {
    	return keylistener;
    }
    
    /**
     * Builds both listeners with the same rules: left and right step the carousel while the arrows
     * are visible and move the level highlight otherwise, the select key opens Play Plus, a grid
     * or a level, and M or the top button starts Play Plus.
     */
    private void SetupInputInterface() {
    	
    	keylistener = new Keyboard.Listener() {
    		
    		public void onKeyDown (Keyboard.Event event) {
    			// Up and down have no meaning on either view, so the event stops here.
    			if (event.key() == Key.UP || event.key() == Key.DOWN) {
    		    	return;
    		    }
    		    if (event.key() == Key.RIGHT) {
    		    	if (nextadv.isVisible()) {
    		    		NextAdventure();
    		    	} else {
    		    		// The highlight moves within the shown page only and stops at its last
    		    		// button; reaching another page needs the Next button.
    		    		int nextidx = activeLevelIndex + 1; 
    		    		if (nextidx < _levelList.size()) {
    		    			//move active level 
    		    			activeLevel.addStyles(buttonStyles);
    		    			Button nextbtn = _levelList.get(nextidx);
    		    			nextbtn.addStyles(greenbuttonStyles);
    		    			activeLevelIndex = nextidx;
    		    			activeLevel = nextbtn;
    		    		}
    		    	}
    		    }
    		    // This is a separate if, not an else, so left runs after the right-arrow block
    		    // within the same event.
    		    if (event.key() == Key.LEFT) {
    		    	if (lastadv.isVisible()) {
    		    		LastAdventure();
    		    	} else {
    		    	
    			    	// The lower bound 0 keeps the highlight on the page's first button.
    			    	int nextidx = activeLevelIndex - 1; 
    			    	if (nextidx < _levelList.size() && nextidx >= 0) {
    		    			//move active level 
    		    			activeLevel.addStyles(buttonStyles);
    		    			Button nextbtn = _levelList.get(nextidx);
    		    			nextbtn.addStyles(greenbuttonStyles);
    		    			activeLevelIndex = nextidx;
    		    			activeLevel = nextbtn;
    		    	    }
    		    	}
    		    }
    		    
    		    // Space does one of three things: from the Play Plus slot it opens the levels
    		    // dialog, from the adventure view it opens the level grid, and inside the grid it
    		    // starts the highlighted level if that level is open.
    		    if (event.key() == Key.SPACE) {
    		    	if (_currentAdventure >= _adventures.size()) {
    		    		PlayN.invokeLater(new Runnable() {
							  public void run() {    	   
								  showcase.levelsDialog();
							  }
						  });
    		    	} else if (!ShowingLevels) {
    		    		GameLevelMap map = _adventures.get(_currentAdventure);
    		    		ShowAdventureLevels(map, 0);
    		    	} else if (activeLevel != null && activeLevel.isEnabled()) {
    		    		GameLevelMap map = _adventures.get(_currentAdventure);
    		    		// The page start plus the highlight position gives the map index; on the
    		    		// page starting at 9 with the third button highlighted this is level 11.
    		    		// Unlike a click, this path does not check for the Intro case.
    		    		map.MoveToIndex(levelPageStart + activeLevelIndex);    		    		
    		        	GameLevel level = map.CurrentLevel();

    		    	    showcase.activateGame(level.getGameName(), level);
    		    	}
    		    }
    		    // M works in either view and starts Play Plus through the controller.
    		    if (event.key() == Key.M) {
    		    	
    		    	showcase.StartGPlayPlus();
    		    }
    		}

    		public void onKeyUp (Keyboard.Event event) {
    		  }
    		public void onKeyTyped (Keyboard.TypedEvent event) {}
    		};	
    		
    		// Mirrors the keyboard rules, but as an else-if chain, so only one button is handled
    		// per call: BUTTON_BOTTOM acts as Space and BUTTON_TOP as M. Every path returns false.
    		controllerlistener = new ControllerListener() {
        		
        		public boolean OnMotion (GameJoystick controller) {
        			
        			return false;
        		}
        		
        		public boolean OnButtonPressed (GameJoystick controller) {
        			if (controller.BUTTON_DPAD_UP || controller.BUTTON_DPAD_DOWN) {
        				return false;
        		    }
        		    if (controller.BUTTON_DPAD_RIGHT) {
        		    	if (nextadv.isVisible()) {
        		    		NextAdventure();
        		    	} else {
        		    		int nextidx = activeLevelIndex + 1; 
        		    		if (nextidx < _levelList.size()) {
        		    			//move active level 
        		    			activeLevel.addStyles(buttonStyles);
        		    			Button nextbtn = _levelList.get(nextidx);
        		    			nextbtn.addStyles(greenbuttonStyles);
        		    			activeLevelIndex = nextidx;
        		    			activeLevel = nextbtn;
        		    		}
        		    	}
        		    } else if (controller.BUTTON_DPAD_LEFT) {
        		    	if (lastadv.isVisible()) {
        		    		LastAdventure();
        		    	} else {
        		    	
        			    	int nextidx = activeLevelIndex - 1; 
        			    	if (nextidx < _levelList.size() && nextidx >= 0) {
        		    			//move active level 
        		    			activeLevel.addStyles(buttonStyles);
        		    			Button nextbtn = _levelList.get(nextidx);
        		    			nextbtn.addStyles(greenbuttonStyles);
        		    			activeLevelIndex = nextidx;
        		    			activeLevel = nextbtn;
        		    	    }
        		    	}
        		    } else if (controller.BUTTON_BOTTOM) {
        		    	if (_currentAdventure >= _adventures.size()) {
        		    		PlayN.invokeLater(new Runnable() {
								  public void run() {    	   
									  showcase.levelsDialog();
								  }
							  });
        		    	} else if (!ShowingLevels) {
        		    		GameLevelMap map = _adventures.get(_currentAdventure);
        		    		ShowAdventureLevels(map, 0);
        		    	} else if (activeLevel != null && activeLevel.isEnabled()) {
        		    		GameLevelMap map = _adventures.get(_currentAdventure);
        		    		// Same page-start-plus-highlight index as the keyboard path.
        		    		map.MoveToIndex(levelPageStart + activeLevelIndex);
        		    		
        		        	GameLevel level = map.CurrentLevel();

        		    	    showcase.activateGame(level.getGameName(), level);
        		    	}
        		    } else if (controller.BUTTON_TOP) {
        		    	showcase.StartGPlayPlus();
        		    }
        		    
        		    return false;
        		}
    	
    		};	    

      }
    
    /**
     * Styles must exist before any widget is built, so InitStyle runs first; the widgets
     * themselves wait for the background image callback.
     */
    @Override public void init() {
    
		System.out.println("Screen Width = " + PlayN.graphics().width() + ", Height = " + PlayN.graphics().height());
		System.out.println("Platform = " + PlayN.platformType().toString());
		
		InitStyle();
		
		// Picks the starting carousel position by case-insensitive map id. After a passed map the
		// offset of 1 shows the next one, so a passed "woods" gives index 2 while a played
		// "Desert" gives 2; an id that matches none of the three leaves index 0.
		String displayLevel = null;
		int offset = 0;
		
		if (showcase.LastMapPassed != null) {
			displayLevel = showcase.LastMapPassed.getID();
			offset = 1;
		} else {
			if (showcase.CurrentMapPlay != null) {
				displayLevel = showcase.CurrentMapPlay;
			} 
		}
		
		if (displayLevel != null) {
			if (displayLevel.toLowerCase().equals("burbs")) {
				_currentAdventure = 0 + offset;
			} 
			if (displayLevel.toLowerCase().equals("woods")) {
				_currentAdventure = 1 + offset;
			}
			if (displayLevel.toLowerCase().equals("desert")) {
				_currentAdventure = 2 + offset;
			}
		}
    
    	// The whole menu is built only after this image has loaded, inside its callback.
    	Image bgImage = PlayN.assets().getImage("peas/images/main.png");  
    	// Inside the callback, this would refer to the callback, so the menu is captured here for
    	// onLoaded.
    	EvdevikGame menu = this;
    	bgImage.addCallback(new Callback<Image>() {
    			
    			public void onSuccess(Image image) {
    				try {
    					DisplayScreen(image);
    				} 
					catch (Exception err) {
					    err.printStackTrace();  
					    return;  
					    }
    				finally {						
						// The finally block still runs after the catch returns, so onLoaded is
						// called and the music starts even when DisplayScreen threw.
						if (onLoaded != null) {
							onLoaded.onSuccess(menu);               
						}
						BackMusic = GameControl.getCachedMusic("breaking-the-enemy-lines");
						if (BackMusic != null) {
							BackMusic.play();
						}
	    			}
				}
    			
				
		
		public void onFailure(Throwable err) {
			PlayN.log().error("Error loading image: " + err.getMessage());
		}
		});
		
    }
    
    private ImageLayer bglayer;
    private GroupLayer layer;
    private final DirtyWormsController showcase;
    
    /**
     * Lays the stretched background and a group layer on the root layer, then builds either the
     * full tripleplay menu or, on Flash, a plain text listing.
     */
    private void DisplayScreen(Image bgImage) {
    	
    	System.out.println("Screen Width = " + PlayN.graphics().width() + ", Height = " + PlayN.graphics().height());
		System.out.println("Platform = " + PlayN.platformType().toString());
    	
		// The background is drawn at the screen's exact size, so its aspect ratio is not kept.
		CanvasImage bgcav = PlayN.graphics().createImage(PlayN.graphics().width(),PlayN.graphics().height());
	    
	    bgcav.canvas().drawImage(bgImage, 0, 0, PlayN.graphics().width(),PlayN.graphics().height());
	    
	    bglayer = PlayN.graphics().createImageLayer();
	    bglayer.setImage(bgcav);
	    PlayN.graphics().rootLayer().add(bglayer);
	    
	    layer = PlayN.graphics().createGroupLayer();
	    PlayN.graphics().rootLayer().add(layer);
	    
	    if (PlayN.platformType() != Platform.Type.FLASH) {
		    
			iface = new Interface();  
			Stylesheet rootSheet = Stylesheet.builder().create();
			// The root fills the screen, and offStretch with the stretched constraint on grid lets
			// the border layout take the full height.
			Root root = iface.createRoot(AxisLayout.vertical().offStretch().gap(15), rootSheet);

			root.setSize(PlayN.graphics().width(), PlayN.graphics().height());
			layer.add(root.layer);

			grid = new Group(new BorderLayout()).setConstraint(AxisLayout.stretched());
		    
		    North = newSection("NORTH", BorderLayout.NORTH, 0xffffff00).addStyles(Style.VALIGN.top);
		    grid.add(North);
		    
		    South = newSection("SOUTH", BorderLayout.SOUTH, 0xffffcc33).addStyles(Style.VALIGN.bottom);
		    grid.add(South);
		    
		    West = newSection("WEST", BorderLayout.WEST, 0xff666666).addStyles(Style.HALIGN.left);
		    grid.add(West);
		    
		    East = newSection("EAST", BorderLayout.EAST, 0xff6699cc).addStyles(Style.HALIGN.right);
		    grid.add(East);
		    		    
		    Center = newSection("CENTER", BorderLayout.CENTER, 0xffffcccc);
		    grid.add(Center);		    
		    
		    
		    //exit button
	        Button exitGame = new Button("");
	        Image imgoff = GameControl.getCachedImage("POWER");
	        
	        exitGame.setStyles(tinyBold).addStyles(buttonStyles);
	        
	        if (imgoff != null) {
	        	exitGame.icon.update(Icons.loader(imgoff,imgoff.width(), imgoff.height())); 
	    	}
	        		    
	        exitGame.clicked().connect(new UnitSlot() {
	        	public void onEmit() {
	        	}
	        });
		    
	        // Alpha 5 leaves the arrows almost invisible until selected, when they take the
	        // BUTTONBG fill.
	        int BUTTONBGTRAN = Color.argb(5, 244, 217, 26);
	        Styles arrowStyles = Styles.none().
		            add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGTRAN, 0.2f, BUTTONBORDER, 0.2f).inset(10))).addSelected(
		        	Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 0.2f, BUTTONBORDER, 0.2f).inset(10)));

	        // The button in East steps forward through NextAdventure; the one in West steps back
	        // through LastAdventure.
	        nextadv = new Button("");
	        Image img1 = GameControl.getCachedImage("LEFT");
	        
	        nextadv.addStyles(arrowStyles);
	        
	        if (img1 != null) {
	        	nextadv.icon.update(Icons.loader(img1,img1.width(), img1.height())); 
	    	}
	        
	        nextadv.clicked().connect(new UnitSlot() {
	        	public void onEmit() {
	        		NextAdventure();
	        	}
	        });
	        
	        East.add(nextadv);
	        
	        lastadv = new Button("");
	        Image img2 = GameControl.getCachedImage("RIGHT");	        
	        lastadv.addStyles(arrowStyles);    
	        
	        if (img2 != null) {
	        	lastadv.icon.update(Icons.loader(img2,img2.width(), img2.height())); 
	    	}
	        
	        lastadv.clicked().connect(new UnitSlot() {
	        	public void onEmit() {
	        		LastAdventure();
	        	}
	        });
	        
	        
	        West.add(lastadv);
	        	        
	        gPlayGame = new Button("");
	        Image imglogin = GameControl.getCachedImage("BADGE");
	        
	        gPlayGame.setStyles(buttonStyles);
	        gPlayGame.setStyles(tinyBold).addStyles(buttonStyles);
	        
	        if (imglogin != null) {
	        	gPlayGame.icon.update(Icons.loader(imglogin,imglogin.width(), imglogin.height())); 
	    	}
	        		    
	        // Same action as the M key and the controller's top button.
	        gPlayGame.clicked().connect(new UnitSlot() {
	        	public void onEmit() {
	        		
	        		showcase.StartGPlayPlus();
	        	}
	        });
	        
	        
	        // Each click cycles resizeratio and insetfactor and rebuilds the current card. On a
	        // 720 pixel high screen the first click gives insetfactor 1.2, inseth 38 (720 / 19.2
	        // is 37.5), insetv 13, inset 25 and bordwidth 13. The new insets reach only styles
	        // built later, such as the per-map styles in AddAdventure.
	        Button adjust = new Button("");
	        Image imgAdj = GameControl.getCachedImage("GEAR");
	        
	        adjust.setStyles(buttonStyles);
	        adjust.setStyles(tinyBold).addStyles(buttonStyles);
	        
	        if (imgAdj != null) {
	        	adjust.icon.update(Icons.loader(imgAdj,imgAdj.width(), imgAdj.height())); 
	    	}
	        		    
	        adjust.clicked().connect(new UnitSlot() {
	        	public void onEmit() {
	        		resizeratio = resizeratio - 0.01f;
	        		if (resizeratio < 0.05f) {
	        			resizeratio = 0.2f;
	        		}
	        		
	        		insetfactor += 0.2f;
	        		if (insetfactor > 4.0f) {
	        			insetfactor = 1.0f;
	        		}
	        		
	        		inseth = Math.round(PlayN.graphics().height() / (16 * insetfactor));
	            	insetv = Math.round(PlayN.graphics().height() / (48 * insetfactor));
	            	inset = Math.round(PlayN.graphics().height() / (24 * insetfactor));
	            	bordwidth = Math.round(PlayN.graphics().height() / (48 * insetfactor));
	            	
	            	RefreshAdventure();
	        	}
	        });
	        
	        
	        
	        Group options = new Group(new AxisLayout.Horizontal(),Style.HALIGN.right);
	        // The adjust button is added only on Android screens narrower than 600 pixels.
	        if (PlayN.platformType() == Platform.Type.ANDROID) {
	        	if (PlayN.graphics().width() <  600) {
	        		options.add(adjust);
	        	}
	        }
	        options.add(gPlayGame);
	        
	        South.add(options);
	               
	        
	        //title logo
	        Image img = AssetCache().getImage("peas/images/LogoTitle.png");
	        // The logo keeps its aspect ratio at half the screen width: a 1280 pixel wide screen
	        // and an 800 by 200 logo give 640 by 160. It is added to North whenever it finishes
	        // loading.
	        img.addCallback(new Callback<Image>() {
    			
				public void onSuccess(Image img) {
					
					float newwidth = PlayN.graphics().width() / 2;
					float newheight = img.height() / img.width() * newwidth;
					
					TitleImage = PlayN.graphics().createImage(newwidth,newheight);
				    	        					
					TitleImage.canvas().drawImage(img, 0, 0, newwidth, newheight);
					
					Button levelbtn = new Button("");
			        	        
			    	levelbtn.icon.update(Icons.loader(TitleImage, TitleImage.width(), TitleImage.height()));
					North.add(levelbtn);				
    	        	    	        	
				}
		
				public void onFailure(Throwable cause) {
						//in case of error
				
					}
		    			
		    			});
	        
	        // The grid is attached before the loads start, so load errors can show up as labels in
	        // Center.
	        root.add(grid);
			
			// Catches only exceptions thrown while the loads are being started; later failures
			// arrive through each map's onFailure.
			try {
				LoadAdventures();
			} catch (Exception err) {
				Center.add(new Label(err.getMessage()));
			}	    
		   			
			// The listeners are created last because their handlers read nextadv and lastadv,
			// which must already exist.
			SetupInputInterface();
			
	    } else {
	    //flash
	    
	    
	    int width = PlayN.graphics().width();
	    // On Flash no interactive menu is built; the demos of the controller are listed 25 pixels
	    // apart and numbered from 1.
	    int height = PlayN.graphics().height();
	    
	    CanvasImage bg = PlayN.graphics().createImage(width,height);
	    ImageLayer ilayer = PlayN.graphics().createImageLayer();
	    ilayer.setImage(bg);
	    layer.add(ilayer);
	    bg.canvas().setFillColor(0xff000000);
	    float ypos = 25;
	    bg.canvas().drawText("Dirty Worms Adventures:", 25, ypos);
	    ypos += 25;
	    int key = 1;
	    for (EvdevikGame demo : showcase.demos) {
	      bg.canvas().drawText(key++ + " - " + demo.name(), 25, ypos);
	      ypos += 25;
	    }
	    ypos += 25;
	    bg.canvas().drawText("Press # key to run demo, ESC/BACK key returns to menu from demo", 25, ypos);
	    
	    }
        
    }
    
    /**
     * Replaces North's contents with a plain label of the map id.
     */
    public void ShowAdventure(GameLevelMap map) {
    	String levelName = map.getID();
    	North.removeAll();
		CurrentTitle = new Label(levelName);
		
		North.add(CurrentTitle);
    }
    
    /**
     * Shows the Play Plus card in Center once its image has loaded; clicking it opens the
     * controller's levels dialog, as the select key does at this slot.
     */
    public void AddGPlayButton() {
    	ShowingLevels = false;
    	      	
    	Image img = AssetCache().getImage("peas/images/gplaylevels.png");
        img.addCallback(new Callback<Image>() {
			public void onSuccess(Image img) {
				float hratio = 0.2f;
				
				CanvasImage bgcav = GameControl.ResizeImage(img, hratio);
				
				Button levelbtn = new Button("");
				        	        
				levelbtn.icon.update(Icons.loader(bgcav, bgcav.width(), bgcav.height()));
				levelbtn.clicked().connect(new UnitSlot() {
	        	    public void onEmit() {
	    		      
	        	    	showcase.levelsDialog();
	        	    }
	       	   });

				Group advenbox = new Group(AxisLayout.vertical());
				advenbox.addStyles(advbuttonStyles);
				
				// On HTML the header uses the plain textStyle; elsewhere it gets the underlined
				// style with a vector outline 2 wide.
				if (PlayN.platformType() == Platform.Type.HTML) {
				Label headerlbl = new Label("Play Plus").addStyles(textStyle);
				advenbox.add(headerlbl);
				} else {
					Label headerlbl = new Label("Play Plus").addStyles(
							smallUnderlined.add(Style.TEXT_EFFECT.vectorOutline, Style.OUTLINE_WIDTH.is(2f)));
					advenbox.add(headerlbl);
				}
				advenbox.add(levelbtn);						 
				Center.add(advenbox);
			}
	
			public void onFailure(Throwable cause) {
					//in case of error
			
			}
        });
    }
    
   
    /**
     * Shows one map as a card that opens its level grid, using the image when one is named and a
     * text button otherwise. The image path adds the card asynchronously, so Center stays empty
     * until it loads.
     */
    public void AddAdventure(GameLevelMap map) {
    	try {   
    	
	    	ShowingLevels = false;
	    	     	  	
	    	String levelName = map.getID();
	    	final String levelImage = map.getImage();
	    	Image img = null;
	    	
	    	// A null or blank image name falls through to the text-only button below.
	    	if (levelImage != null && levelImage.trim().length() > 0) {
	    		
		    	img = AssetCache().getImage(map.getImage());
	    	}
	    	if (img != null) {
	    		img.addCallback(new Callback<Image>() {
					public void onSuccess(Image img) {
						
						CanvasImage bgcav = GameControl.ResizeImage(img, resizeratio,80);
						
						Button levelbtn = new Button("");
						        	        
						levelbtn.icon.update(Icons.loader(bgcav, bgcav.width(), bgcav.height()));
						levelbtn.clicked().connect(new UnitSlot() {
	    	    	    public void onEmit() {
	    		      
	    	    	    	ShowAdventureLevels(map, 0);
	    	    	    }
	    		   	   });
	    	    	    
						
						// On screens narrower than 600 pixels the image button itself carries the
						// adventure style and the map id as text, with no header group around it.
						if (PlayN.graphics().width() < 600) {
							levelbtn.setStyles(advbuttonStyles);	
							levelbtn.text.update(map.getID());
							Center.add(levelbtn);
						} else {
							
							//This is so we can customize colors of area
							Styles customadvbuttonStyles = Styles.none().
					            	add(Style.BACKGROUND.is(Background.roundRect(map.getBackColor(), 15f, map.getBorderColor(), bordwidth).inset(inseth, insetv))).
					            	addSelected(
					            	Style.BACKGROUND.is(Background.roundRect(map.getBackColor(), 15f, map.getBorderColor(), bordwidth).inset(inset)));
					        
							Styles customscoreStyles = Styles.none().
					            	add(Style.BACKGROUND.is(Background.roundRect(SBUTTONBG, 15f, map.getBorderColor(), scorwidth).inset(inset, 5f))).
					            	addSelected(
					            	Style.BACKGROUND.is(Background.roundRect(SBUTTONBG, 15f, map.getBorderColor(), scorwidth).inset(inset, 5f)));
					
							Group advenbox = new Group(AxisLayout.vertical());
							advenbox.addStyles(customadvbuttonStyles);
							
							// HTML gets the plain textStyle header; other platforms get the
							// outlined, underlined one.
							if (PlayN.platformType() == Platform.Type.HTML) {
							Label headerlbl = new Label(levelName).addStyles(textStyle);
							advenbox.add(headerlbl);
							} else {
								Label headerlbl = new Label(levelName).addStyles(
										smallUnderlined.add(Style.TEXT_EFFECT.vectorOutline, Style.OUTLINE_WIDTH.is(2f)));
								advenbox.add(headerlbl);
							}
					        
							advenbox.add(levelbtn);
											 
							Center.add(advenbox);
						}
	    	        	    	        	
					}
			
					public void onFailure(Throwable cause) {
							//in case of error
					
					}
	        				});
	    	} else {
	            //no image for map
	            
	            final Button levelbtn = new Button(levelName);
	                		    
	    	    levelbtn.setStyles(advbuttonStyles);	
	    	        		    
	    	    levelbtn.clicked().connect(new UnitSlot() {
	    	    	public void onEmit() {
	    		      
	    	    		ShowAdventureLevels(map, 0);
	    	    	}
	    	   });
	    	    				
	    	Center.add(levelbtn);    	
	    	}
    	
	    } 
    	catch (Exception error) {
    		Center.add(new Label(error.getMessage()));
    		error.printStackTrace();
    	}
    }
    
    /**
     * Variant of AddAdventure that draws the image as a square 32 percent of the screen height
     * wide (230.4 pixels on a 720 pixel high screen) and applies no card styles.
     */
    public void AddAdventure1(GameLevelMap map) {
    	
    	String levelName = map.getID();
    	String levelImage = map.getImage();
    	
    	if (levelImage != null && levelImage.trim().length() > 0) {
    		Image img = AssetCache().getImage(map.getImage());
        img.addCallback(new Callback<Image>() {
			public void onSuccess(Image img) {
				float dimensions = PlayN.graphics().height() * 0.32f;
				
				CanvasImage bgcav = PlayN.graphics().createImage(dimensions,dimensions);
			            					
				bgcav.canvas().drawImage(img, 0, 0, dimensions, dimensions);
				
				Button levelbtn = new Button("");
				        	        
				levelbtn.icon.update(Icons.loader(bgcav, bgcav.width(), bgcav.height()));
				levelbtn.clicked().connect(new UnitSlot() {
            	    public void onEmit() {
		      
            	    	ShowAdventureLevels(map, 0);
            	    }
           	   });
            	    				
				Center.add(levelbtn);
	        	    	        	
			}
	
			public void onFailure(Throwable cause) {
					//in case of error
			
			}
    			});
    	} else {
            //no image for map
            
            final Button levelbtn = new Button(levelName);
            		    	        		    
    	    levelbtn.clicked().connect(new UnitSlot() {
        	    	public void onEmit() {
    		      
        	    		ShowAdventureLevels(map, 0);
        	    	}
        	   });
        	    				
        	Center.add(levelbtn);    	
    	}
    	
    }
    
    /**
     * Makes the map's title button for a level grid and adds it to area. The text is the map id
     * only when there is no image; otherwise the image becomes the icon once loaded.
     */
    private Button AddLevelTitleToGroup(final GameLevelMap map, Group area) {
        
    	String levelName = map.getID();
    	String levelImage = map.getImage();
    	
    	if (levelImage != null && levelImage.trim().length() > 0) {
    		levelName = "";    		
    	} 
    	final Button levelbtn = new Button(levelName);
		
    	if (levelImage != null && levelImage.trim().length() > 0) {
    		Image img = AssetCache().getImage(map.getImage());
            img.addCallback(new Callback<Image>() {
    			public void onSuccess(Image img) {
    				// Height is 18 percent of the screen and width keeps the image's aspect ratio:
    				// a 400 by 200 image on a 720 pixel high screen becomes 259.2 by 129.6.
    				float newheight = PlayN.graphics().height() * 0.18f;
    				float newwidth = img.width() / img.height() * newheight;
    				
    				CanvasImage bgcav = PlayN.graphics().createImage(newwidth,newheight);
					            					    				
    				bgcav.canvas().drawImage(img, 0, 0, newwidth, newheight);
							        	        
			    	levelbtn.icon.update(Icons.loader(bgcav, bgcav.width(), bgcav.height()));
            	    				
    			}
    	
    			public void onFailure(Throwable cause) {
    					//in case of error
    			
    				}
            				});
    	}
    	
    	// Clicking the title leaves the grid and returns to the carousel.
    	levelbtn.clicked().connect(new UnitSlot() {
	    	public void onEmit() {
		      
    	    	ShowMainMenu();
    	    
    	   }
    			});
        	area.add(levelbtn);
        	return levelbtn;
    }
    
    /**
     * Shows up to nine levels of the map starting at StartIndex, with locked levels disabled, plus
     * Back and Next buttons for paging. It also resets the page state that both input listeners
     * read.
     */
    public void ShowAdventureLevels(final GameLevelMap map, int StartIndex) {
    	
    	// An index past the end moves back by ten from the level count, but not below 0. For
    	// example, 25 levels with StartIndex 30 starts at 15, and an empty map starts at 0.
    	if (StartIndex >= map.LevelCount()) StartIndex = map.LevelCount() - 10;
    	if (StartIndex < 0) StartIndex = 0;
    	
    	North.removeAll();
    	Center.removeAll();
    	
    	// Hidden arrows switch both listeners from stepping the carousel to moving the level
    	// highlight.
    	nextadv.setVisible(false);
		lastadv.setVisible(false);
		
		// Stores this map as the one being played and clears the passed map, so the next init
		// opens the carousel at this map.
		showcase.CurrentMapPlay = map.getID();
		showcase.LastMapPassed = null;
		ShowingLevels = true;
		
		AddLevelTitleToGroup(map, North);
		
		// Three stretched columns show a page of nine levels in three rows, with Back and Next
		// following in the next cells.
		final Group levelgrid = new Group(new TableLayout(
	    		  TableLayout.COL.stretch(),
	    		  TableLayout.COL.stretch(),	    		  
	    		  TableLayout.COL.stretch())  // for 3 col table
	    		  .gaps(10, 10));
		boolean checkLevelsPassed = true;
		//unlocking depends on the level before the page, or the last level of the previous map
		GameLevel Lastlevel = null;
		
		// A page after the first is gated by the level before it. The first page of every map but
		// the first is gated by the previous map's last level; if the previous map has no levels,
		// every level on this page stays unlocked. My Levels turns the checks off below.
		if (StartIndex > 0) {
			Lastlevel = map.getLevel(StartIndex - 1);
		} else if (_currentAdventure > 0) {
			
			GameLevelMap lastmap = _adventures.get(_currentAdventure - 1);
			if (lastmap != null && lastmap.LevelCount() > 0) {
				Lastlevel = lastmap.getLevel(lastmap.LevelCount() - 1);
			} else {
				checkLevelsPassed = false;
			}
		}
		
		// check if My Levels map if so button to create level with LevelDesigner
		if (map.getID().equals("My Levels")) {
			checkLevelsPassed = false;
			// The designer starts from level 1 of the first map. Its button goes into the grid but
			// not into _levelList, so keyboard indices still match map levels.
			final GameLevel startDesignLevel = _adventures.get(0).getLevel(1);

			final Button designLevel = new Button("Create Level");					
			designLevel.addStyles(advbuttonStyles);				
			designLevel.clicked().connect(new UnitSlot() {
						public void onEmit() {
						
							showcase.activateGame("WormDesigner", startDesignLevel);
						
			   }
			});
			levelgrid.add(designLevel);
		}
		
		Button lastpassedlevel = null;
		// Clears the previous page's buttons and highlight so stale buttons cannot be selected.
		_levelList.clear();
		activeLevel = null;
		levelPageStart = StartIndex;
		
		int cntlevels = 0;
		
		for (int i = StartIndex; i < map.LevelCount(); i++) {
			final int idx = i;
			final GameLevel level = map.getLevel(i);
			final int levelpos = i;
			// Labels are 1-based, so map index 0 shows as "1. " followed by the level id; narrow
			// screens show only the padded number.
			String leveldisplay = (i + 1) + ". " + level.getID();
			//size tweak for smaller screens
			if (PlayN.graphics().width() < 600) {
				leveldisplay = " " + (i + 1) + " ";
			}
			Button levelbtn = new Button(leveldisplay);
	    		
			levelbtn.addStyles(buttonStyles);
			
			_levelList.add(levelbtn);
			// The page's first button holds the highlight until an open level checked below takes it.
			if (_levelList.size() == 1) {
				lastpassedlevel = levelbtn;
				activeLevel = levelbtn;
				activeLevelIndex = 0;
			}
			 		    	
			final boolean opensIntro;
	    	
			// Only index 0 of the map named by FirstMapName opens the intro.
			if (i == 0 && FirstMapName.equals(map.getID())) {
	    			opensIntro = true;
	    	} else {				
	    			opensIntro = false;
	    	}
				// Each button is checked against the level before it: Lastlevel starts as the
				// level before the page (or null) and is set to level i at the end of every
				// pass. On the first page of the first map Lastlevel is null for the first button,
				// so that button skips the check and the ones after it are gated by their
				// predecessor.
				if (checkLevelsPassed && Lastlevel != null) {
					//enable next level if last level is complete
					final boolean enablelevel = showcase.IsLevelPassed(Lastlevel);
					levelbtn.setEnabled(enablelevel);
					// These are set for every open checked button, so the green highlight and the
					// keyboard cursor end on the last open button of the page.
					if (enablelevel) {
						lastpassedlevel = levelbtn;
						activeLevel = levelbtn;
						activeLevelIndex = _levelList.size() - 1;
					}
					if (!enablelevel) {
						levelbtn.addStyles(buttonStylesDisabled);
					} else {
						levelbtn.addStyles(buttonStyles);
					}
				} 
		    		    
		    	// A click either starts the Intro game with this level or moves the map to this
		    	// level and starts it under its own game name.
		    	levelbtn.clicked().connect(new UnitSlot() {
		    	public void onEmit() {
		    	
		    		if (opensIntro) {
		    			//is game level 1 show intro
		    			showcase.activateGame("Intro", level);
		    		} else {
		    			map.MoveToIndex(levelpos);
		    	    	showcase.activateGame(level.getGameName(), level);
		    		}
		    	}
		    	   });
		    	    				
		    	levelgrid.add(levelbtn);
		    	// The next button is checked against this level.
		    	Lastlevel = map.getLevel(i);
		    	cntlevels++;
		    	
		    	boolean IsLastItem = (i + 1 == map.LevelCount());
		    	 
		    	// A page ends after its ninth button or at the map's last level. With 25 levels,
		    	// pages start at 0, 9 and 18, and the last page holds 7.
		    	if (cntlevels % 9 == 0 || IsLastItem) {
		    		
		    		// Back appears on every page after the first and goes to StartIndex - 9. For
		    		// example, the page starting at 9 goes back to 0.
		    		if (StartIndex > 0) {
			    		// A page start shrunk by the clamp above can make this value miss a
			    		// multiple of 9, and a negative value is clamped to 0 on the next call.
			    		final int priorPageStart = StartIndex - 9;
		    			
		    			Button prior = new Button("Back");	               
			    		
		    			prior.addStyles(advbuttonStyles);
			    		prior.clicked().connect(new UnitSlot() {
			    			public void onEmit() {					    
			    				
			    				ShowAdventureLevels(map, priorPageStart);
			    				
			    			}
			    		});
			    		levelgrid.add(prior);			    		
		    		}
		    			    		
		    		Button next = new Button("Next");	               
		    	    next.addStyles(advbuttonStyles);
		    	    next.clicked().connect(new UnitSlot() {
		    	    	public void onEmit() {
		    	    		
		    	    		ShowAdventureLevels(map, idx + 1);
		    	    		
		    	    	}
		    	    });
		    	    
		    	    // Next appears only while levels remain, so the page at 18 of 25 levels has
		    	    // none; its target idx + 1 is the first level of the following page.
		    	    if (idx + 1 < map.LevelCount()) {
		    	  		levelgrid.add(next);
		    	    }
		    	    
		    	    // Stops the loop so the page holds at most nine level buttons.
		    	    break;
		    	    }	    	 
		 
		}
		// Gives the green highlight to the button that ended up as the last open one, or to the
		// page's first button.
		if (lastpassedlevel != null) {
			lastpassedlevel.addStyles(greenbuttonStyles);
		}
		Center.add(levelgrid);
    	
        
    }
    
    /**
     * Returns a flow-layout group placed in the border layout by the given constraint.
     */
    protected Group newSection(String text, Layout.Constraint constraint, int bgColor) {
        Background.solid(bgColor);
        return new Group(new FlowLayout()).setConstraint(constraint);
    }
    
    
    /**
     * Stops the music, empties the grid and the adventure list, then destroys both layers and
     * drops the references to them.
     */
    @Override 
    public void shutdown() {
    	if (iface != null) {
    		iface = null;
    	}
    	if (BackMusic != null) {
    		BackMusic.stop();
    	}
	 
    	if (grid != null) {
    		grid.removeAll();
    	}    	
    	
    	if (_adventures != null) {
    		_adventures.clear();
    	}
		
		
    	bglayer.destroy();
    	layer.destroy();
		
    	bglayer = null;
    	layer = null;
	 }

}
