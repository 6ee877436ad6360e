/*
 * Builds and drives the translucent game-over panel. The constructor sizes fonts from the screen
 * height and sets the title, score and button styles. Load builds the widget tree once and sets
 * _loaded, and Show and Hide change visibility only after that. StateChanged reacts to the
 * game-over state: it hides the score, and when the world reports the level passed, it enables the
 * score and next-level buttons, reveals the score and makes next-level the active button.
 * UpdateScore stores the text so it can be called before or after Load.
 */
package evdevik.foodflight.world;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;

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

public class GameOverMenu extends UIMenu {

	
	private boolean mapPassed = false;
	
	private Label scoreLabel;
	private String scoreText = "0000";
	
	private Styles textStyle;
	private Styles textStyleSm;
	private float _width;
	private float _height;
	private Button restart;
	private Button postscore;
	private Button nextlevel;
	
	private CanvasImage _image;
	private ImageLayer _imglayer;
	private Group grid;
	public GameOverMenu( EvdevikGame world, GroupLayer groupLayer) {
		super(world, groupLayer);
		
		mapPassed = false;
		
		textStyle = Styles.none();
		
		// Graphics height is an int, so the division truncates before rounding: a 480-pixel screen
		// gives 480/15 = 32 and 480/22 = 21 (not 21.8).
		float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
		float fontsizeSm = Math.round(PlayN.graphics().height() / 22);
		
		Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
		// The styles are replaced only when font creation returns non-null; otherwise textStyle
		// stays Styles.none() and textStyleSm and buttonStyles are left as they were.
		if( showfont != null )
		{
			textStyle = Styles.make(Style.FONT.is( PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig) ),
					Style.HALIGN.center,
					Style.ICON_POS.below
					);
			
			textStyleSm = Styles.make(Style.FONT.is( PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm) ),
					Style.HALIGN.center,
					Style.ICON_POS.below
					);			
						
			// Styles.add returns a new Styles, so the result is assigned back; every
			// SetButtonDisplay call made later in createButtons then uses the small font.
			buttonStyles = buttonStyles.add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm)), Style.HALIGN.center);

		}
		
	}
	
	
	@Override
	public void Load() {
		// Show and Hide do nothing until this has run, because grid is created only inside
		// createButtons.
		createButtons();
		
		_loaded = true;
	}

	@Override
	public void Show() {
		// The two flags make repeated Show calls harmless and keep grid from being touched before
		// Load has built it.
		if( _loaded == true && _visible == false )
		{
			grid.setVisible(true);
			_visible = true;
			
		}			
	}

	@Override
	public void Hide() {
		if( _loaded == true && _visible == true )
		{
			grid.setVisible(false);
			_visible = false;
		}
	}
	
	
	private void createButtons()
	{
			// Two stretched columns with 10-pixel gaps, so the score and achievement buttons sit
			// side by side in one row.
			Group table = new Group( new TableLayout( TableLayout.COL.stretch(), TableLayout.COL.stretch() ).gaps(10, 10));
			Label gover = new Label("Game Over");
			gover.addStyles(textStyleSm);
			grid = new Group(AxisLayout.vertical());
			grid.add(gover);
			grid.add(new Shim(10, 10));			
			grid.add(table);
			
			// The alpha values 60 and 110 make the fill and border partly see-through; the round
			// rect has corner radius 2 and border width 2, and inset(10) pads the content.
			int BG = Color.argb(60, 254, 242, 197);
			int BORDER = Color.argb(110, 52, 139, 58);
			grid.addStyles(Style.BACKGROUND.is((Background.roundRect(BG, 2, BORDER, 2).inset(10))));
			_root.add(grid);
			
			// Button: Restart
			restart = new Button("Restart");
			SetButtonDisplay("RESTART", restart, buttonStyles, "Restart");				
			restart.clicked().connect(
					new UnitSlot() {
						public void onEmit() {
							// Restart reactivates the current game by name at its current level.
							_game.GameControl.activateGame(_game.name(), _game.getLevel() );
						}
					});				
			
			postscore = new Button("Score");
			SetButtonDisplay("PLAY_GAMES_BADGE", postscore, buttonStyles, "Score");			
			postscore.clicked().connect(
					new UnitSlot() {
						public void onEmit() {
							
							_game.GameControl.ScoreBoard(_game, _game.getLevel(), _game.getScore());
						}
					});
			
			// Make Disabled since Score not Posted Yet
			setEnabled( postscore, false );		
					
			
			Button achieve = new Button("Achievement");
			SetButtonDisplay("GAMES_ACHIEVEMENTS", achieve, buttonStyles, "Awards");
			achieve.clicked().connect(
					new UnitSlot() {
						public void onEmit() {
							
							_game.GameControl.ShowAchievements(_game);
						}
					});				
			
			
			nextlevel = new Button("Next Level");			
			SetButtonDisplay("PLAY", nextlevel, buttonStyles);			
			nextlevel.clicked().connect(
					new UnitSlot() {
						public void onEmit() {
							// The banner refresh only runs when a revenue service exists; the game
							// is reactivated either way.
							if( _game.GameControl.Revenue() != null )
								_game.GameControl.Revenue().RefreshBannerAd();
							
							_game.GameControl.activateGame(_game.name(), _game.getLevel());
						}
					});	
			
			// Make Disabled since "Next Level" Not Used Yet
			setEnabled( nextlevel, false );		
			
			
			Button like = new Button();
			SetButtonDisplay("LIKE", like, buttonStyles);
			like.clicked().connect(
					new UnitSlot() {
						public void onEmit() {
							
							// Without a social service, a web page is opened in its place.
							if( _game.GameControl.Social() != null )
								_game.GameControl.Social().LikeGame(_game.getLevel());
							else
								PlayN.openURL("https://social.example/studio.page");
							
						}
					});				
			
			Button sharescreen = new Button();
			SetButtonDisplay("SHARE", sharescreen, buttonStyles, "Share");
			sharescreen.clicked().connect(
					new UnitSlot() {
						public void onEmit() {
							
							// Creates a screen-sized surface; the result is not used
							PlayN.graphics().createSurface(PlayN.graphics().width(), PlayN.graphics().height());
							
						}
					});				
			
			
			
			
			// Grid order ends up as title, spacer, button table, restart, spacer, score row.
			grid.add(restart);

			
			// Without a social service, the table stays empty and neither button is shown.
			if( _game.GameControl.Social() != null )
			{
				// Social Available
				table.add(postscore);
				table.add(achieve);
			}
	
			
			grid.add(new Shim(10, 10));
			
			// The panel stays hidden until Show is called.
			grid.setVisible(false); // hidden by default
			
			TrackButton( restart );
			
			TrackButton( nextlevel );	
			TrackButton( postscore );	
			TrackButton( achieve );
					
			// Restart is the default active button; StateChanged moves the selection to next-level
			// when the level is passed.
			SetActiveButton( restart );
			
			
			Label sLabel = new Label("Score: ");
			sLabel.setStyles(textStyleSm);
			
			// The label starts from scoreText, so a score set through UpdateScore before Load
			// still appears. It stays hidden until StateChanged reveals it.
			scoreLabel = new Label(scoreText);
			int ScoreTxt = Color.rgb(255, 128, 0);
			// The orange RGB 255,128,0 is layered onto the large text style.
			scoreLabel.setStyles( textStyle.add(Style.COLOR.is( ScoreTxt )) );
			scoreLabel.setVisible(false);			
			
			Group scoregrp = new Group(AxisLayout.horizontal());
			
			scoregrp.add(sLabel);
			scoregrp.add(scoreLabel);
			
			grid.add(scoregrp);
			
	}
	
	public void UpdateScore( String text )
	{
		scoreText = text;
		// Before Load the label is null, and the text is kept only in scoreText for when the label
		// is created.
		if( scoreLabel != null )
			scoreLabel.text.update(text);
	}
	
	private void setEnabled( Button btn, boolean state )
	{
		// The styles are swapped along with the enabled flag so the disabled look always matches
		// the button's state.
		if( btn != null )
		{
			btn.setEnabled(state);			
			
			if( state )
				btn.setStyles(buttonStyles);
			else
				btn.setStyles(buttonStylesDisable);
		}
	}
	
	

		
	public void StateChanged(final int state) {
		// Every other state is ignored, leaving the panel unchanged.
		if( state == FoodFlightWorld.GAMEOVER )
		{
		  // Hide Score until level result is known
		  if( scoreLabel != null )
				scoreLabel.setVisible(false);
		  
		  
		  // A null world is treated the same as a failed level: the score stays hidden and both
		  // buttons stay disabled.
		  if( _game.world != null && _game.world.IsLevelPassed() )
		  {
				// Enable Score Button
				if( postscore != null )
					setEnabled( postscore, true );        	
				
				// Unhide Score Now
				if( scoreLabel != null )
					scoreLabel.setVisible(true);
				
		        // Next Level Enabled
				setEnabled( nextlevel, true );
		        
		        // Next Level Graphic
				SetButtonDisplay("PLAY", nextlevel, greenbuttonStyles);
				
				// The green next-level button becomes the active button, in place of restart.
				SetActiveButton( nextlevel );
		  }
		}		
	}
}
