/*
 * Builds the in-game menu: a padded box with a four-column grid of eight buttons. Load builds the
 * widgets and marks the menu loaded; Show and Hide then only toggle the MenuArea group. Resume and
 * Help hand control back to the world through HideGameMenu and ShowHelp. Restart, Design and Exit
 * switch the game through GameControl.
 */
package evdevik.dirtyworms.worms.world;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.TableLayout;

public class SideMenu extends UIMenu 
{
	private Group MenuArea;
	private float _height;
	private CanvasImage _image;
	private ImageLayer _imglayer;
	private float _width;

	public SideMenu(EvdevikGame game, GroupLayer parent) {
		super(game, parent);
	}
	@Override
	public void Load()
	{
		createButtons();
		_loaded = true;
	}
	
	@Override
	public void Show()
	{
		// Needs Load to have run first, since MenuArea is only created in createButtons.
		if(_loaded && !_visible){
			MenuArea.setVisible(true);
			_visible = true;
		}
	}
	@Override
	public void Hide()
	{
		if(_loaded && _visible){
			MenuArea.setVisible(false);
			_visible = false;
		}
	}
	private void createButtons()
	{
		Group grid = new Group(new TableLayout(TableLayout.COL.stretch(),TableLayout.COL.stretch(),TableLayout.COL.stretch(),TableLayout.COL.stretch()).gaps(10,10));
		int BG = Color.argb(90, 254, 242, 197);
		int BORDER = Color.argb(100,52,139,58);
		grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));
		MenuArea = new Group(AxisLayout.vertical());
		// The shims pad the grid by 10 on the left and the right inside the vertical area.
		Group middle = new Group(AxisLayout.horizontal());
		middle.add(new Shim(10,10));
		middle.add(grid);
		middle.add(new Shim(10,10));
		MenuArea.add(middle);
		_root.add(MenuArea);
    	
    	Button restart = new Button("Restart");
    	SetButtonDisplay("RESTART",restart,buttonStyles);
    	restart.clicked().connect(new UnitSlot() { public void onEmit() {
    		_game.GameControl.activateGame("WormGame",_game.getLevel());
    	}});
    	
    	Button resume = new Button("Resume");
    	SetButtonDisplay("PLAY",resume,buttonStyles);
    	resume.clicked().connect(new UnitSlot() { public void onEmit() {
    		_game.world.HideGameMenu();
    	}});
    	
		Button share = new Button("Share");
		SetButtonDisplay("SHARE",share,buttonStyles);
		share.clicked().connect(new UnitSlot() { public void onEmit() {
			// With no social service, the share and like buttons fall back to opening a web page.
			if( _game.GameControl.Social() != null )
			{
				_game.GameControl.Social().ShareLevel(_game.getLevel());
			}
			else{
		    	PlayN.openURL("http://www.game-site.example");					
			}
		}});
		
		Button design = new Button("Design");
		SetButtonDisplay("TOOLS",design,buttonStyles);
		design.clicked().connect(new UnitSlot() { public void onEmit() {
			_game.GameControl.activateGame("WormDesigner",_game.getLevel());
		}});
		
		Button music = new Button("Music");
    	SetButtonDisplay("MUSIC",music,buttonStyles);
    	// Toggles the music by reading the current setting and writing back its negation.
    	music.clicked().connect(new UnitSlot() { public void onEmit() {
			_game.GameControl.setMusicOnOff( !_game.GameControl.getMusicOnOff() );
    	}});
		
    	Button exit = new Button("Exit");
    	SetButtonDisplay("HOME",exit,buttonStyles);
    	exit.clicked().connect(new UnitSlot() { public void onEmit() {
			_game.GameControl.ShowMainMenu();
		}});
        
        Button invitefriends = new Button();
		SetButtonDisplay("LIKE", invitefriends, buttonStyles);
		invitefriends.clicked().connect(new UnitSlot() { public void onEmit() {
			if( _game.GameControl.Social() != null )
			{
				_game.GameControl.Social().LikeGame(_game.getLevel());
			}else{
		    	PlayN.openURL("https://www.facebook.com/example.game");
			}
		}});
		
    	Button help = new Button();
    	SetButtonDisplay("HELP",help,buttonStyles);
    	help.clicked().connect(new UnitSlot() { public void onEmit() {
    		_game.world.ShowHelp();
    	}});
    	
    	// Added in this order, the buttons fill two rows of four: resume, restart, exit, help,
    	// then design, music, share, like.
    	grid.add(resume);
    	grid.add(restart);
    	grid.add(exit);
    	grid.add(help);
    	grid.add(design);
    	grid.add(music);
    	grid.add(share);
    	grid.add(invitefriends);
    	
    	TrackButton(resume);
    	TrackButton(restart);
    	TrackButton(exit);
    	TrackButton(help);
    	TrackButton(design);
    	TrackButton(music);
    	TrackButton(share);
    	TrackButton(invitefriends);
    	SetActiveButton(resume);
	}
	
	/**
	 * This menu ignores game state changes.
	 */
	public void StateChanged(int state)
	{
	}

}
