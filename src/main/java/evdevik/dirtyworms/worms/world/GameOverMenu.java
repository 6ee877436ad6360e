/*
 * Builds and drives the panel shown when a worm round ends: a titled box holding a four-column
 * grid of eight action buttons and a score row. Load builds the widgets once; after that, Show and
 * Hide only toggle the panel's visibility. StateChanged turns the panel into a win screen. On
 * GAMEOVER with a passed level it reveals the score, enables posting, reports the pass, and picks
 * whether Next Level or Menu becomes the highlighted way on. The click handlers read the current
 * level and the mapPassed flag that StateChanged sets, so what they do depends on that call.
 */
package evdevik.dirtyworms.worms.world;

import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameLevelMap;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.TableLayout;

public class GameOverMenu extends UIMenu
{
	private float _height;
	private CanvasImage _image;
	private ImageLayer _imglayer;
	private float _width;
	private Group grid;
	private Button menu;
	private Button nextlevel;
	private Button postscore;
	private Button ratelevel;
	private Button restart;
	private Label scoreLabel;
	private boolean mapPassed = false;
	private String scoreText = "0000";
	private Styles textStyle;
	private Styles textStyleSm;
	public GameOverMenu(EvdevikGame game, GroupLayer parent) 
	{
		super(game, parent);
		mapPassed = false;
		textStyle = Styles.none();
		// Font sizes scale with the screen height, which is divided as an integer before rounding:
		// on a 720-pixel-tall screen the big size is 720/15 = 48 and the small size is 720/22 =
		// 32.
		float fontsizeBig = Math.round(PlayN.graphics().height()/15);
		float fontsizeSm = Math.round(PlayN.graphics().height()/22);
		Font showfont = PlayN.graphics().createFont("Showcase",Font.Style.PLAIN,fontsizeBig);
		// The styled fonts are built only when font creation returns non-null; otherwise textStyle
		// stays Styles.none() and textStyleSm is never assigned.
		if(showfont != null){
			textStyle = Styles.make(
				Style.FONT.is(PlayN.graphics().createFont("Showcase",Font.Style.PLAIN,fontsizeBig)),
				Style.HALIGN.center,
				Style.ICON_POS.below);
			textStyleSm = Styles.make(
				Style.FONT.is(PlayN.graphics().createFont("Showcase",Font.Style.PLAIN,fontsizeSm)),
				Style.HALIGN.center,
				Style.ICON_POS.below);		
		}
	}
	
	@Override
	public void Load()
	{
		createButtons();
		// Show and Hide check this flag, because grid only exists once createButtons has run.
		_loaded = true;
	}
	@Override
	public void Show()
	{
		if(_loaded && !_visible){
			grid.setVisible(true);
			_visible = true;
		}
	}
	@Override
	public void Hide()
	{
		if(_loaded && _visible){
			grid.setVisible(false);
			_visible = false;
		}
	}
	
	private void createButtons()
	{
		// The four stretched columns receive the eight buttons in add order, giving two rows:
		// restart, menu, post score, next level, then design, share, like, rate level.
		Group table = new Group(new TableLayout(TableLayout.COL.stretch(),TableLayout.COL.stretch(),TableLayout.COL.stretch(),TableLayout.COL.stretch()).gaps(10,10));
		Label gover = new Label("Game Over").addStyles(textStyleSm);

		grid = new Group(AxisLayout.vertical());
		grid.add(gover);
		grid.add(new Shim(10,10));

		grid.add(table);
		grid.add(new Shim(10,10));
		// The panel starts hidden so that loading the menu does not put it on screen before Show.
		grid.setVisible(false);
		int BG = Color.argb(90, 254, 242, 197);
		int BORDER = Color.argb(100,52,139,58);
		grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));
		_root.add(grid);
		
		restart = new Button("Restart");
		SetButtonDisplay("RESTART",restart,buttonStyles);
		restart.clicked().connect(new UnitSlot() { public void onEmit() {
			_game.GameControl.activateGame("WormGame",_game.getLevel());
		}});
		
		menu = new Button("Menu");
		SetButtonDisplay("HOME",menu,buttonStyles);
		menu.clicked().connect(new UnitSlot() { public void onEmit() {
			// mapPassed is set only after the last level of a map is passed. Menu then opens the
			// main menu on the next map.
			if(mapPassed && _game.getLevel().getLevelMap() != null){
				_game.GameControl.ShowNextMap(_game.getLevel().getLevelMap());
			}else{
				_game.GameControl.ShowMainMenu();
			}
		}});
		
		
		Button share = new Button("Share");
		SetButtonDisplay("SHARE",share,buttonStyles);
		share.clicked().connect(new UnitSlot() { public void onEmit() {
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
		
		postscore = new Button("Post Score");
		SetButtonDisplay("TROPHY",postscore,buttonStyles);
		postscore.clicked().connect(new UnitSlot() { public void onEmit() {
			_game.GameControl.PostScore(_game,_game.getScore(),new Callback<GameScore>(){
				@Override
				public void onSuccess(GameScore result) {
					// A result is also sent to the social service only when it is a new high
					// score; the confirmation message and the scoreboard follow either way.
					if(_game.GameControl.Social() != null && result.isNewHighScore()){
						_game.GameControl.Social().PostScore(result);
					}
					_game.GameControl.ShowMessage("Score Posted!");
					_game.GameControl.ScoreBoard(_game,_game.getLevel(),result);
				}
				@Override
				public void onFailure(Throwable cause) {
					_game.GameControl.ShowMessage("Failed " + cause.getMessage());
				}
			});
		}});
		// Posting stays disabled until StateChanged sees a passed level, so only a won round can
		// post a score.
		setEnabled(postscore,false);

		ratelevel = new Button("Rate Level");
		SetButtonDisplay("STAR",ratelevel,buttonStyles);
		ratelevel.clicked().connect(new UnitSlot() { public void onEmit() {
			_game.GameControl.RateLevel(_game,_game.getLevel(),new Callback<GameLevel>(){
				@Override
				public void onSuccess(GameLevel result) {
					_game.GameControl.ShowMessage("Rating Posted!");
				}
				@Override
				public void onFailure(Throwable cause) {
					_game.GameControl.ShowMessage("Failed " + cause.getMessage());
				}
			});
		}});
		setEnabled(ratelevel,false);
		// rating is only possible for levels that have been stored
		if(_game.getLevel().getKey() != null && _game.getLevel().getKey() > 0){
			setEnabled(ratelevel,true);
		}
		
		nextlevel = new Button("Next Level");
		SetButtonDisplay("PLAY", nextlevel, buttonStyles);
		nextlevel.clicked().connect(new UnitSlot() { public void onEmit() {
			// A finished game goes to the credits before any map is looked at. Otherwise, a map
			// whose LevelUp returns true starts its CurrentLevel under that level's own game name.
			// Anything else, including a level without a map, falls back to the main menu.
			if(_game.GameControl.IsGameFinish(_game.getLevel())){
				_game.GameControl.ShowCredits();
			}else{
				GameLevelMap map = _game.getLevel().getLevelMap();
				if( map != null && map.LevelUp() )
				{
					_game.GameControl.activateGame(map.CurrentLevel().getGameName(),map.CurrentLevel());
				}else{
					_game.GameControl.ShowMainMenu();
				}
			}
		}});
		setEnabled(nextlevel,false);
		
		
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
		
		table.add(restart);
		table.add(menu);
		table.add(postscore);
		table.add(nextlevel);
		table.add(design);
		table.add(share);
		table.add(invitefriends);
		table.add(ratelevel);
		
		
		TrackButton(restart);
		TrackButton(menu);
		TrackButton(postscore);
		TrackButton(nextlevel);
		TrackButton(design);
		TrackButton(share);
		TrackButton(invitefriends);
		TrackButton(ratelevel);

		SetActiveButton(restart);
		
		Label sLabel = new Label("Score: ");
		sLabel.setStyles(textStyleSm);
		scoreLabel = new Label(scoreText);
		int ScoreTxt = Color.rgb(255, 128, 0);
		scoreLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
		// The score stays hidden until StateChanged reports a passed level.
		scoreLabel.setVisible(false);
		Group scoregrp = new Group(AxisLayout.horizontal());
		scoregrp.add(sLabel);
		scoregrp.add(scoreLabel);		
		grid.add(scoregrp);

	}
	/**
	 * The text is stored first, so a call made before Load becomes the label's initial text; once
	 * the label exists, it is also updated live.
	 */
	public void UpdateScore(String text)
	{
		scoreText = text;
		if(scoreLabel != null){
			scoreLabel.text.update(text);
		}
	}
	/**
	 * Keeps the enabled flag and the look in step: an enabled button gets buttonStyles and a
	 * disabled one gets buttonStylesDisable.
	 */
	private void setEnabled(Button btn,boolean state)
	{
		btn.setEnabled(state);
		if(state){
			btn.setStyles(buttonStyles);
		}else{
			btn.setStyles(buttonStylesDisable);
		}
	}
	/**
	 * Only GAMEOVER is handled. The score is hidden first so a lost round never shows it, and it
	 * is shown again only when the world reports the level passed.
	 */
	public void StateChanged(int state)
	{
		if(state == WormWorld.GAMEOVER){
			if(scoreLabel != null){
				scoreLabel.setVisible(false);
			}
			if(_game.world != null && _game.world.IsLevelPassed()){
				if(postscore != null){
					setEnabled(postscore,true);
				}
				if(scoreLabel != null){
					scoreLabel.setVisible(true);
				}
				_game.GameControl.LevelPassed(_game.getLevel());
			
				// On the final game, Next Level gets the flag icon and the green style; its click
				// handler then sends the player to the credits rather than a new level.
				if(_game.GameControl.IsGameFinish(_game.getLevel())){
					setEnabled(nextlevel,true);
					SetButtonDisplay("FLAG",nextlevel,greenbuttonStyles);
					SetActiveButton(nextlevel);
				}else if(_game.getLevel() != null && _game.getLevel().getLevelMap() != null && nextlevel != null){
					
					// only look at map if playing a map
					if(_game.getLevel().getLevelMap().IsLastLevel() != true){
						setEnabled(nextlevel,true);
						SetButtonDisplay("PLAY",nextlevel,greenbuttonStyles);
						SetActiveButton(nextlevel);
					}else{
						// On the last level of a map, Next Level stays disabled and the green Menu
						// button is highlighted instead.
						mapPassed = true;
						menu.setStyles(greenbuttonStyles);
						SetActiveButton(menu);
					}
				}
			}
		}
	}
	
}
