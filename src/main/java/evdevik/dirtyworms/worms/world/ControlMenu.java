/*
 * Builds and runs the in-game control overlay: a border-layout grid whose north strip holds zoom
 * buttons, the menu button and the score, whose west strip holds hold-to-act aim and power
 * buttons, whose east strip holds fire and an optional explode button, and whose center shows
 * timed messages. Load must run before Show, Hide or the label updates, since it creates every
 * widget they touch. Buttons forward to methods on the game's world, and StateChanged switches
 * fire and explode as the world's state changes. update counts a message's life down and paint
 * fades it during its last 1000 units.
 */
package evdevik.dirtyworms.worms.world;

import evdevik.game.core.base.GameItem;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.PlayN;
import playn.core.Pointer;
import playn.core.util.Clock;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Behavior;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Layout;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.BorderLayout;
import tripleplay.ui.layout.FlowLayout;

public class ControlMenu extends UIMenu
{
	private Group		grid;
	private Group		South;
	private Group		North;
	private Group		West;
	private Group		East;
	private Group		Center;
	private Button		explode; 
	private Button		fireworm;
	private Button		sideMenu;
	private Button		zoomin;
	private Button		zoomout;
	private Label scoreLabel;
	private Label msgLabel;
	
	/**
	 * Decides in Show whether the zoom, menu, west and south controls appear; the constructor sets
	 * it from the game's control.
	 */
	private boolean 				isTouchDevice = true;
	
	/**
	 * Current message opacity; paint only ever lowers it, and ShowMessage resets it to 1.
	 */
	private float _alpha=1;
	/**
	 * Remaining life of the shown message, counted down by update in the same units as delta.
	 */
	private float timeleft = 0;
	/**
	 * Life given to the last ShowMessage; zero means no message is being timed, so update leaves
	 * timeleft alone.
	 */
	private float totallife = 0;
	
	private Styles textStyle;
	/**
	 * Stays null when the Showcase font cannot be created, because only the font branch of the
	 * constructor assigns it.
	 */
	private Styles textStyleSm;

	public ControlMenu(EvdevikGame game, GroupLayer parent)
	{
		super(game,parent);
		isTouchDevice = game.GameControl.IsTouchScreen();
	    
	    buttonStyles = Styles.none();
	    textStyle = Styles.none();
	    
	    // Font sizes follow screen height: a 660-pixel-high screen gives 44 for the large text and
	    // 30 for the small.
	    float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
	    float fontsizeSm = Math.round(PlayN.graphics().height() / 22);
	    Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
	    if (showfont != null)
	    {
	    	textStyle = Styles.make(
	    			Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig)),
	    			Style.HALIGN.center,
	    			Style.ICON_POS.below);
	    	textStyleSm = Styles.make(
	    			Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm)),
	    			Style.HALIGN.center,
	    			Style.ICON_POS.below);
	    }
	}
	
	public void Load()
	{
		// The loaded flag gates Show, Hide and HideAllButScore, which would otherwise reach
		// widgets that createButtons has not built yet.
		_loaded = true;
		createButtons();	
	}
	
	public void Show()
	{
		if (_loaded && !_visible)
		{
			// Touch screens need on-screen zoom, menu, aim and power controls; on other devices
			// they are hidden.
			if (isTouchDevice)
			{
				zoomin.setVisible(true);
				zoomout.setVisible(true);
				sideMenu.setVisible(true);
				West.setVisible(true);
				South.setVisible(true);
			}
			else
			{
				zoomin.setVisible(false);
				zoomout.setVisible(false);
				sideMenu.setVisible(false);
				West.setVisible(false);
				South.setVisible(false);
			}
			
			// East, holding fire and explode, and the grid itself show on every device, which also
			// undoes an earlier HideAllButScore.
			East.setVisible(true);
			grid.setVisible(true);
			_visible=true;	
		}
	}
	
	public void Hide()
	{
		if (_loaded)
		{
			// Hiding the root grid hides every section at once, while the per-section visibility
			// set by Show is kept.
			grid.setVisible(false);
			_visible=false;	
		}
	}
	
	/**
	 * Keeps the north strip and its score labels on screen while hiding the controls; clearing the
	 * visible flag lets a later Show restore them, since Show does nothing while the flag is set.
	 */
	public void HideAllButScore()
	{
		if (_loaded && _visible)
		{
			West.setVisible(false);
			East.setVisible(false);
			South.setVisible(false);
			zoomin.setVisible(false);
			zoomout.setVisible(false);
			sideMenu.setVisible(false);
			
			_visible=false;	
		}
	}
	
	private void createButtons()
	{
	    // Five border sections are made first, then filled: north gets zoom, menu and score, west
	    // the aim and power column, east the fire column, and center the message label.
	    grid = new Group(new BorderLayout()).setConstraint(AxisLayout.stretched());
	    North = newSection("NORTH",BorderLayout.NORTH,0xFFFFFF00).addStyles(Style.VALIGN.top);
	    grid.add(North);

	    South = newSection("SOUTH",BorderLayout.SOUTH,0xFFFFCC33).addStyles(Style.VALIGN.bottom,Style.HALIGN.right);
	    grid.add(South);

	    West = newSection("WEST",BorderLayout.WEST,0xFF666666).addStyles(Style.HALIGN.left,Style.VALIGN.top);
	    grid.add(West);

	    East = newSection("EAST",BorderLayout.EAST,0xFF6699CC).addStyles(Style.HALIGN.right,Style.VALIGN.top);
	    grid.add(East);

	    Center = newSection("CENTER",BorderLayout.CENTER,0xFFFFCCCC);
		grid.add(Center);

		_root.add(grid);
		
		zoomin = new Button("Zoom In");
		SetButtonDisplay("ZOOMIN",zoomin,buttonStyles);
		zoomin.clicked().connect(new UnitSlot(){
			public void onEmit()
			{
				// Both zoom buttons pass a fixed step of 0.2 to the world on each click.
				_game.world.ZoomIn(.2f);
			}
		});

		zoomout = new Button("Zoom Out");
		SetButtonDisplay("ZOOMOUT",zoomout,buttonStyles);
		zoomout.clicked().connect(new UnitSlot(){
			public void onEmit()
			{
				_game.world.ZoomOut(.2f);
			}
		});
		
		Group eastgrid = new Group(new AxisLayout.Vertical().gap(7), Style.VALIGN.top);
		
		fireworm = new Button("Fire");
		SetButtonDisplay("TARGET",fireworm,buttonStyles);
		fireworm.clicked().connect(new UnitSlot(){
			public void onEmit()
			{
				_game.world.LaunchActiveBody();
			}
		});
		eastgrid.add(fireworm);
		
		// The explode button exists only if the user holds the explode item when the overlay is
		// built; otherwise explode stays null, which setLaunchButton checks for.
		if (_game.getUser().HasItem(GameItem.EXPLODE))
		{
			explode = new Button("Explode");
			explode.clicked().connect(new UnitSlot() {
				@Override
				public void onEmit()
				{
					GameItem item = _game.getUser().GetItem(GameItem.EXPLODE);
					// The button hides only when the item is found and the world reports it used;
					// a false result leaves it on screen.
					if ((item!=null) && _game.world.UseGameItem(item))
					{
						explode.setVisible(false); // if we used the item up
					}
				}
			});
			SetButtonDisplay("BOMB",explode,buttonStyles);
			// Starts hidden; StateChanged shows it in the launch state.
			explode.setVisible(false);
			eastgrid.add(explode);
		}

		// Press starts aiming and release or cancel stops it, so holding the button keeps aiming;
		// click and hover do nothing.
		Button aimUp = new Button("Up")
		{
			@Override
			protected Behavior<Button> createBehavior()
			{
				return new Behavior<Button>(this)
				{
					@Override
					protected boolean onRelease(Pointer.Event event)
					{
						_game.world.AimUp(false);
						return false;
					}

					@Override
					protected void onPress(Pointer.Event event)
					{
						_game.world.AimUp(true);
					}

					@Override
					protected void onHover(Pointer.Event event, boolean inBounds)
					{}

					@Override
					protected void onCancel(Pointer.Event event)
					{
						_game.world.AimUp(false);
					}

					@Override
					protected void onClick(Pointer.Event event)
					{}					
				};
			}
		};
		SetButtonDisplay("UP",aimUp,buttonStyles);

		// aimDown, powerDown and powerUp repeat the press-and-hold pattern of aimUp, each setting
		// its own world flag on press and clearing it on release or cancel.
		Button aimDown = new Button("Down")
		{
			@Override
			protected Behavior<Button> createBehavior()
			{
				return new Behavior<Button>(this)
				{		
					@Override
					protected boolean onRelease(Pointer.Event event)
					{
						_game.world.AimDown(false);
						return false;
					}

					@Override
					protected void onPress(Pointer.Event event)
					{
						_game.world.AimDown(true);						
					}

					@Override
					protected void onHover(Pointer.Event event, boolean inBounds)
					{}

					@Override
					protected void onCancel(Pointer.Event event)
					{
						_game.world.AimDown(false);
					}

					@Override
					protected void onClick(Pointer.Event event)
					{}		
				};
			}
		};
		
		SetButtonDisplay("DOWN",aimDown,buttonStyles);
		
		Button powerDown = new Button("PowerDown")
		{
			@Override
			protected Behavior<Button> createBehavior()
			{
				return new Behavior<Button>(this)
				{
					@Override
					protected boolean onRelease(Pointer.Event event)
					{
						_game.world.PowerDown(false);
						return false;
					}

					@Override
					protected void onPress(Pointer.Event event)
					{
						_game.world.PowerDown(true);
					}

					@Override
					protected void onHover(Pointer.Event event, boolean inBounds)
					{}

					@Override
					protected void onCancel(Pointer.Event event)
					{
						_game.world.PowerDown(false);
					}

					@Override
					protected void onClick(Pointer.Event event)
					{}					
				};
			}
		};
		
		SetButtonDisplay("POWERMETERDOWN",powerDown,buttonStyles);

		Button powerUp = new Button("PowerUp")
		{
			@Override
			protected Behavior<Button> createBehavior()
			{
				return new Behavior<Button>(this)
				{					
					@Override
					protected boolean onRelease(Pointer.Event event)
					{
						_game.world.PowerUp(false);
						return false;
					}

					@Override
					protected void onPress(Pointer.Event event)
					{
						_game.world.PowerUp(true);
					}

					@Override
					protected void onHover(Pointer.Event event, boolean inBounds)
					{}

					@Override
					protected void onCancel(Pointer.Event event)
					{
						_game.world.PowerUp(false);
					}

					@Override
					protected void onClick(Pointer.Event event)
					{}	
				};
			}
		};
		
		SetButtonDisplay("POWERMETER",powerUp,buttonStyles);

		// Vertical column for the west strip, with the aim buttons above the power buttons.
		Group TopLeft = new Group(new AxisLayout.Vertical().gap(7), Style.VALIGN.top);
		TopLeft.add(aimUp);
		TopLeft.add(aimDown);
		TopLeft.add(powerUp);
		TopLeft.add(powerDown);
		
		sideMenu = new Button("Menu");
		SetButtonDisplay("HOME",sideMenu,buttonStyles);
		sideMenu.clicked().connect(new UnitSlot(){
			public void onEmit()
			{
				_game.world.ShowGameMenu();
			}
		});
		
		Label sLabel = new Label("Score: ");
		sLabel.setStyles(textStyleSm);
		
		scoreLabel = new Label("00000");
		int ScoreTxt = Color.rgb(255, 128, 000);
		scoreLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
		
		msgLabel = new Label();
		msgLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
		// The message label stays hidden until ShowMessage is called.
		msgLabel.setVisible(false);
		Center.add(msgLabel);

		East.add(eastgrid);
		West.add(TopLeft);		
		
	    // When the game's control reports a revenue object, a dot label and a screen-wide, 50-high
	    // shim take up the first flow row, so the north controls start on the row below that band.
	    if (_game.GameControl.Revenue() != null)
	    {
			North.add(new Label("."));
			North.add(new Shim(PlayN.graphics().width(), 50f));
	    }
		
		North.add(zoomin);
		North.add(zoomout);
		
		float shimsize = 100f;
		// The gap around the menu button scales with screen width against a 640-wide reference and
		// is capped at 100: a 320-wide screen gives a ratio of 2 and a gap of 50.
		float graphDif = (640/PlayN.graphics().width());
		shimsize = shimsize / graphDif;
		if (shimsize > 100) shimsize = 100;
		
		North.add(new Shim(shimsize, 2f));
		North.add(sideMenu);
		North.add(new Shim(shimsize, 2f));

		North.add(sLabel);
		North.add(scoreLabel);
	}
	
	/**
	 * visible drives the explode button and readyforlaunch the fire button; each is skipped when
	 * its button has not been created.
	 */
	public void setLaunchButton(boolean visible, boolean readyforlaunch)
	{
		if (fireworm != null)
		{
			fireworm.setVisible(readyforlaunch);
		}
		if (explode != null)
		{
			explode.setVisible(visible);
		}
	}
	
	public void UpdateScore(String text)
	{
		// Needs Load first, as scoreLabel is created there.
		scoreLabel.text.update(text);
	}
		
	public void ShowMessage(String msg, float life)
	{
		// Restarts the countdown at full opacity, so a new message replaces any message still
		// fading.
		totallife = life;
		timeleft = totallife;
		_alpha = 1;
		msgLabel.setVisible(true);
		msgLabel.layer.setAlpha(_alpha);
		msgLabel.text.update(msg);
	}
	
	public void paint(Clock clock)
	{
		super.paint(clock);
		// Fading applies in the last 1000 units of life: with 400 left the alpha becomes 0.4, and
		// since it is only ever lowered it steps down as timeleft falls.
		if (timeleft<1000)
		{			
			float fadeout = timeleft/1000;
			if ((fadeout<_alpha) && msgLabel.layer!=null)
			{
				msgLabel.layer.setAlpha(fadeout);
				System.out.println("Fade Out Message "+fadeout);
				_alpha = fadeout;
			}
		}
	}
	
	public void update(int delta)
	{
		super.update(delta);
		// Counting runs only while a message is timed; reaching zero or below clears totallife and
		// hides the label, which stops further counting.
		if (totallife>0)
		{
			timeleft = timeleft - delta;
			if (timeleft <=0)
			{
				totallife = 0;	
				msgLabel.setVisible(false);
				System.out.println("Hide Message");
			}
		}
	}
	
	public void StateChanged(int state)
	{
		// LAUNCH shows explode and hides fire, ACTIVEWORMDEAD hides both, and any other state
		// shows fire and hides explode.
		if (state == WormWorld.LAUNCH)
		{
			setLaunchButton(true,false);
		}
		else if (state == WormWorld.ACTIVEWORMDEAD)
		{
			setLaunchButton(false,false);
		}
		else
		{
			setLaunchButton(false,true);
		}
	}
	
	protected Group newSection(String text, Layout.Constraint constraint, int bgColor) {
		Background.solid(bgColor);
		// Returns an empty flow-layout group placed by the given border constraint.
		return new Group(new FlowLayout()).setConstraint(constraint);
	  }
	
}
