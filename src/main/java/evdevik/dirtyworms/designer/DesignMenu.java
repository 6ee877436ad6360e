/*
 * DesignMenu builds the level editor's on-screen controls over a DesignWorld. It lays them out in
 * a border layout: mode, team, save and publish buttons along the top, hold-to-rotate buttons on
 * the left, zoom on the right, and two hidden pickers in the center for team worms and placeable
 * entities. Load runs createButtons, and Show and Hide only toggle the grid it built. SetMode
 * keeps the three mode buttons' highlight in step with the mode sent to the world. Play, Save and
 * Publish each snapshot the world through WormDesignSaver and turn it into a GameLevel before
 * handing it to the game control.
 */
package evdevik.dirtyworms.designer;

import java.util.HashMap;
import java.util.List;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.BirdBlack;
import evdevik.dirtyworms.worms.entities.BirdYellow;
import evdevik.dirtyworms.worms.entities.Block;
import evdevik.dirtyworms.worms.entities.BlockDirt;
import evdevik.dirtyworms.worms.entities.BlockDirtRock;
import evdevik.dirtyworms.worms.entities.BlockDirtSand;
import evdevik.dirtyworms.worms.entities.BlockDirtSandStone;
import evdevik.dirtyworms.worms.entities.BlockLeftRamp;
import evdevik.dirtyworms.worms.entities.BlockRightRamp;
import evdevik.dirtyworms.worms.entities.Branch;
import evdevik.dirtyworms.worms.entities.Brick;
import evdevik.dirtyworms.worms.entities.Cactus;
import evdevik.dirtyworms.worms.entities.Clay;
import evdevik.dirtyworms.worms.entities.Dynomite;
import evdevik.dirtyworms.worms.entities.Ice;
import evdevik.dirtyworms.worms.entities.IceAngle;
import evdevik.dirtyworms.worms.entities.IceBall;
import evdevik.dirtyworms.worms.entities.IceLong;
import evdevik.dirtyworms.worms.entities.Leaf;
import evdevik.dirtyworms.worms.entities.SandStone;
import evdevik.dirtyworms.worms.entities.Tree;
import evdevik.dirtyworms.worms.entities.TreeAngle;
import evdevik.dirtyworms.worms.entities.TreeLong;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.entities.WormBlade;
import evdevik.dirtyworms.worms.entities.WormGunner;
import evdevik.dirtyworms.worms.entities.WormHard;
import evdevik.dirtyworms.worms.entities.WormNinja;
import evdevik.game.core.base.DesignWorld;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.PlayN;
import playn.core.Pointer;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Behavior;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Icons;
import tripleplay.ui.Layout;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.BorderLayout;
import tripleplay.ui.layout.FlowLayout;
import tripleplay.ui.layout.TableLayout;

public class DesignMenu extends UIMenu {

	/**
	 * Mode values compared in SetMode and forwarded unchanged to world.SetMode.
	 */
	public static int MOVE_MODE = 0;
	public static int ADD_MODE = 1;
	public static int DELETE_MODE = 2;

	private Button addmode;
	private Button movemode;
	private Button delmode;
	private Styles buttonStyles;
	private Styles buttonStylesActive;
	private Styles buttonStylesClicked;
	private Group AddTeamMembers;
	private Group AddObjects;

	/**
	 * Parallel to entityimages: index i of both arrays must describe the same entity, since the
	 * picker loop reads both with one index.
	 */
	private Class[] entitytypes = {Tree.class, TreeAngle.class, TreeLong.class, Ice.class, IceAngle.class, IceLong.class, IceBall.class, Clay.class, Branch.class, SandStone.class, Brick.class, Cactus.class, Leaf.class, Dynomite.class, Bird.class, 
									BirdBlack.class, BirdYellow.class, BlockDirt.class, BlockLeftRamp.class, Block.class, BlockRightRamp.class, BlockDirtSandStone.class, BlockDirtSand.class, BlockDirtRock.class};
	private String[] entityimages = { Tree.IMAGENAME, TreeAngle.IMAGENAME, TreeLong.IMAGENAME, Ice.IMAGENAME, IceAngle.IMAGENAME, IceLong.IMAGENAME, IceBall.IMAGENAME, Clay.IMAGENAME,  Branch.IMAGENAME, SandStone.IMAGENAME, Brick.IMAGENAME, Cactus.IMAGENAME, Leaf.IMAGENAME, Dynomite.IMAGENAME, Bird.IMAGENAME, 
									  BirdBlack.IMAGENAME, BirdYellow.IMAGENAME, BlockDirt.IMAGENAME, BlockLeftRamp.IMAGENAME, Block.IMAGENAME, BlockRightRamp.IMAGENAME, BlockDirtSandStone.IMAGENAME, BlockDirtSand.IMAGENAME, BlockDirtRock.IMAGENAME};
	/**
	 * Starts at the first entity type.
	 */
	private int currentItem = 0;
	/**
	 * Cycled by the Theme button, which reads currentBack as the index of the next image to apply.
	 */
	private String[] backgroundimages = {"scene1.png", "scene2.png", "scene3.png", "scene4.png", "scene5.png"};
	private int currentBack = 0;
	
	/**
	 * Parallel to wormimages in the same way as entitytypes and entityimages.
	 */
	private Class[] wormtypes = {Worm.class, WormGunner.class, WormBlade.class, WormNinja.class, WormHard.class };
	private String[] wormimages = {Worm.IMAGENAME, WormGunner.IMAGENAME, WormBlade.IMAGENAME, WormNinja.IMAGENAME, WormHard.IMAGENAME  };
	/**
	 * Worm class to its picker button, filled in the worm loop, so the Team button can highlight
	 * worms already on the team.
	 */
	private HashMap<Class, Button> wormbuttons = new HashMap<Class, Button>();
	
	
	/**
	 * The last mode passed to SetMode.
	 */
	private int MODE = MOVE_MODE;

	private WormDesignSaver worldsaver;
	private DesignWorld world;
	
	private Group grid;
	
	/**
	 * The saver is built over the same world, cast to GameWorld, so the given DesignWorld must
	 * also be a GameWorld or the cast throws ClassCastException.
	 */
	public DesignMenu(DesignWorld gameworld, EvdevikGame game, GroupLayer parent) {
		super(game, parent);
		world = gameworld;
		worldsaver = new WormDesignSaver((GameWorld)world);
	}
	
	/**
	 * Sets neither world nor worldsaver, which SetMode and every button handler call into.
	 */
	public DesignMenu(EvdevikGame game, GroupLayer parent) {
		super(game, parent);
	}
	
	private Group North, South, East, West, Center;

	/**
	 * Resets all three mode buttons to the plain style, then gives the matching one the active
	 * style. A value other than the three constants highlights none but is still passed to the
	 * world.
	 */
	private void SetMode(int mode) {
		MODE = mode;

		Button activeMode = null;
		movemode.setStyles(buttonStyles);
		addmode.setStyles(buttonStyles);
		delmode.setStyles(buttonStyles);
		if (MODE == MOVE_MODE) {
			activeMode = movemode;
		} else if (MODE == ADD_MODE) {
			activeMode = addmode;
		} else if (MODE == DELETE_MODE) {
			activeMode = delmode;
		}
		if (activeMode != null) {
			activeMode.setStyles(Styles.none());

			activeMode.setStyles(buttonStylesActive);
		}

		world.SetMode(MODE);
	}

	/**
	 * Margins in pixels that HitTest treats as menu area.
	 */
	private float MaxY = 60f;
	private float MaxX = 60f;
	/**
	 * A point counts as on the menu when it lies above the bottom of the North section, within the
	 * top MaxY pixels, or within MaxX pixels of the left or right edge (the rotate and zoom columns).
	 */
	public boolean HitTest(float x, float y) {

		// North.size() is only meaningful after Load has built the sections. Example: on an
		// 800-pixel-wide screen, x = 750 exceeds 800 - 60 = 740 and counts as a hit.
		return (y < North.size().height()) || (y < MaxY) || (x < MaxX) || (x > PlayN.graphics().width() - MaxX);
	}
			
	public void Load() {

		// The flag Show and Hide check before touching grid.
		_loaded = true;
		createButtons();

	}

	public void Show() {
		// Acts only once loaded and while hidden, so repeated calls do nothing and _visible stays
		// accurate.
		if (_loaded && !_visible) {
			grid.setVisible(true);
			_visible = true;
		}
	}

	public void Hide() {
		if (_loaded && _visible) {
			grid.setVisible(false);
			_visible = false;
		}
	}

	/**
	 * ARGB colours with alpha 90 or 100 out of 255, so button backgrounds are translucent over the
	 * scene.
	 */
	private int BUTTONBGACTIVE = Color.argb(90,244,217,26);
	private int BUTTONBG = Color.argb(90,71,128,211);
	private int BUTTONSELBG = Color.argb(100,33,74,137);
	private int BUTTONBORDER = Color.argb(100,51,192,247);
	
	private void createButtons() {

		// Only a selected-state background, so these buttons show no background until pressed.
		buttonStylesClicked = Styles.none().
				addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONSELBG, 0.2f, BUTTONBORDER, 0.2f)));

		// Plain mode and picker buttons: a rounded blue background inset by 10, darker while
		// pressed.
		buttonStyles = Styles.none().add(Style.BACKGROUND.is(Background.roundRect(BUTTONBG,
				2f, BUTTONBORDER, 2f).inset(10f)))
				.addSelected(
						Style.BACKGROUND.is(Background.roundRect(BUTTONSELBG, 0.2f, BUTTONBORDER, 0.2f)
								.inset(10f)));

		// Same shape as buttonStyles but yellow, marking the active mode or a worm already on the
		// team.
		buttonStylesActive = Styles.none().add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGACTIVE,
						2f, BUTTONBORDER, 2f).inset(10f)))
						.addSelected(
								Style.BACKGROUND.is(Background.roundRect(BUTTONSELBG, 0.2f, BUTTONBORDER, 0.2f)
										.inset(10f)));
		
		// Root group for all menu sections; Show and Hide toggle it as a whole.
		grid = new Group(new BorderLayout()).setConstraint(AxisLayout.stretched());

		North = newSection("NORTH", BorderLayout.NORTH, 0xFFFFFF00).addStyles(Style.VALIGN.top);
		grid.add(North);
		South = newSection("SOUTH", BorderLayout.SOUTH, 0xFFFFCC33).addStyles(Style.VALIGN.bottom);
		grid.add(South);
		West = newSection("WEST", BorderLayout.WEST, 0xFF666666).addStyles(Style.HALIGN.left, Style.VALIGN.top);
		grid.add(West);
		East = newSection("EAST", BorderLayout.EAST, 0xFF6699CC).addStyles(Style.HALIGN.right, Style.VALIGN.top);
		grid.add(East);
		Center = newSection("CENTER", BorderLayout.CENTER, 0xFFFFCCCC);
		grid.add(Center);
		
		// _root comes from UIMenu; adding grid there puts the sections on screen.
		_root.add(grid);

		// These two turn the entity only while held, through the Behavior built in RotateButton.
		Button rotateleft = RotateButton("Rotate Left", true);
		SetButtonDisplay("ROTATELEFT", rotateleft, Styles.none());

		Button rotateright = RotateButton("Rotate Right", false);
		SetButtonDisplay("ROTATERIGHT", rotateright, Styles.none());
		
		Button rotaterightangle = new Button("Rotate");
		rotaterightangle.clicked().connect(new UnitSlot() {

			public void onEmit() {

				// A single click turns the entity by a right angle instead of continuously.
				world.Rotate90();

			}
		});

		SetButtonDisplay("ANGLE", rotaterightangle, Styles.none());

		
		// Rotate
		Group rotategrid = new Group(new TableLayout(
				new TableLayout.Column[] { TableLayout.COL.stretch() }).gaps(
						10, 10));
		
		rotategrid.add(rotateleft);
		rotategrid.add(rotateright);
		rotategrid.add(rotaterightangle);
		
		West.add(rotategrid);
		
		
		// ZOOM
		Button zoomin = new Button("Zoom In");
		SetButtonDisplay("ZOOMIN", zoomin, buttonStylesClicked);
		zoomin.clicked().connect(new UnitSlot() {

			public void onEmit() {

				// Each click zooms by a fixed step of 0.2; Zoom Out uses the same step.
				world.ZoomIn(0.2f);
			}
		});

		Button zoomout = new Button("Zoom Out");
		SetButtonDisplay("ZOOMOUT", zoomout, buttonStylesClicked);
		zoomout.clicked().connect(new UnitSlot() {

			public void onEmit() {

				world.ZoomOut(0.2f);
			}
		});

		Group zoomgrid = new Group(new TableLayout(
				new TableLayout.Column[] { TableLayout.COL.stretch() }).gaps(
						10, 10));
		zoomgrid.add(zoomin);
		zoomgrid.add(zoomout);
		
		East.add(zoomgrid);
		
		

		// Add player items
		AddTeamMembers = new Group(new FlowLayout());

		// Builds one picker button per worm type; each click toggles that type's membership in the
		// team.
		for (int i = 0; i < wormtypes.length; i++) {

			final Button newWorm = new Button("");
			SetButtonDisplay("NEWOBJECT", newWorm, buttonStyles);
			
			String imagename = wormimages[i];

			// The image loads asynchronously; the icon is filled in by the callback, and on
			// failure the button keeps its empty label.
			Image img = _game.GameControl.AssetCache().getImage(
					"peas/images/" + imagename);

			img.addCallback(new Callback<Image>() {

				@Override
				public void onSuccess(Image result) {
					// Scales the longer side of the image to a quarter of the screen height.
					// Example: screen height 600 gives 150. A 300x100 image gives newheight
					// (100/300)*150 = 50 and a 150x50 canvas; a 100x200 image gives newwidth
					// 0.5*150 = 75 and a 75x150 canvas.
					float ButtonNewWidth = Math.round(PlayN.graphics()
							.height() / 4);
					float newheight = (result.height() / result.width())
							* ButtonNewWidth;
					float newwidth = (result.width() / result.height())
							* ButtonNewWidth;

					// Square images take the else branch, where both sides become ButtonNewWidth.
					if (result.width() > result.height()) {

						CanvasImage bgcav = PlayN.graphics().createImage(
								ButtonNewWidth, newheight);
						bgcav.canvas().drawImage(result, 0, 0, ButtonNewWidth,
								newheight);
						newWorm.icon.update(Icons.loader(bgcav, bgcav.width(),
								bgcav.height()));
					} else {
						CanvasImage bgcav = PlayN.graphics().createImage(
								newwidth, ButtonNewWidth);
						bgcav.canvas().drawImage(result, 0, 0, newwidth,
								ButtonNewWidth);
						newWorm.icon.update(Icons.loader(bgcav, bgcav.width(),
								bgcav.height()));
					}
				}

				@Override
				public void onFailure(Throwable cause) {

				}
			});

			// Copy of the loop index so the click handler sees this button's type.
			final int objectIndex = i;
			newWorm.clicked().connect(new UnitSlot() {

				public void onEmit() {
				
					// If already in active team, remove, if not, add
					List<Worm> currentworms = world.getWormTeam();
					Worm existingworm = null;
					// Matches the exact class with getClass, so a worm of a subclass does not
					// count as this type; only the first match is taken.
					for (Worm w : currentworms) {
						if (w.getClass() == (wormtypes[objectIndex])) {
							
							existingworm = w;
							break;
						}
					}
					if (existingworm != null) {
						((GameWorld)world).remove(existingworm);
						currentworms = world.getWormTeam();
						for (int k = 0; k < currentworms.size(); k++) {
							currentworms.get(k).setPos((5-k), 15f);
						}
						
						newWorm.setStyles(buttonStyles);
						
					} else {
					
						// The next slot after the packed worms. Example: with two on the team the
						// new one goes to x = 3; with five worm types the slot never drops below
						// 1.
						int freespot = (5-currentworms.size());
					
						world.AddItemAtPoint( wormtypes[objectIndex], freespot, 15f);
						newWorm.setStyles(buttonStylesActive);
					}
				}
			});
			AddTeamMembers.add(newWorm);
			wormbuttons.put(wormtypes[i], newWorm);
		}
		
		Center.add(AddTeamMembers);
		AddTeamMembers.setVisible(false);
				

		Button pickteam = new Button("Team");
		SetButtonDisplay("ADDWORM", pickteam, buttonStylesClicked);
		pickteam.clicked().connect(new UnitSlot() {

			public void onEmit() {

				// Make sure currently active team is denoted
				List<Worm> ActiveWorms = world.getWormTeam();
				// Highlights the button of each worm already on the team before the picker is
				// shown; it does not reset the others.
				for (Worm w : ActiveWorms) {
					Button btn = wormbuttons.get(w.getClass());
					SetButtonDisplay("NEWOBJECT", btn, buttonStylesActive);
				}
				
				// Toggles the team picker on each press.
				AddTeamMembers.setVisible(!AddTeamMembers.isVisible());
				
			}
		});
				

		// Play
		Button playgame = new Button("Play");
		SetButtonDisplay("PLAY", playgame, buttonStylesClicked);

		playgame.clicked().connect(new UnitSlot() {

			public void onEmit() {
				// Play, Save and Publish each call Snapshot just before GenerateLevel, passing the
				// game's current level.
				worldsaver.Snapshot();
				GameLevel testlevel = worldsaver.GenerateLevel(_game.getLevel());
				// Starts the "WormGame" game with the generated level.
				_game.GameControl.activateGame("WormGame", testlevel);
			}
		});

		// Save
		Button savegame = new Button("Save");
		SetButtonDisplay("SAVE", savegame, buttonStylesClicked);

		savegame.clicked().connect(new UnitSlot() {

			public void onEmit() {

				worldsaver.Snapshot();
				GameLevel testlevel = worldsaver.GenerateLevel(_game
						.getLevel());
				_game.GameControl.SaveLevel(_game, testlevel);
			}
		});

		Button publishlevel = new Button("Publish");
		SetButtonDisplay("PUBLISH", publishlevel, buttonStylesClicked);

		publishlevel.clicked().connect(new UnitSlot() {

			public void onEmit() {

				// Publish first returns the editor to move mode.
				SetMode(MOVE_MODE);
				worldsaver.Snapshot();
				final GameLevel testlevel = worldsaver.GenerateLevel(_game
						.getLevel());
				_game.GameControl.PublishLevel(_game, testlevel,
						new Callback<GameLevel>() {

							@Override
							public void onSuccess(GameLevel newlevel) {

								// On success the published level replaces the current one and is
								// saved locally; on failure the message is shown and the
								// unpublished level is saved instead.
								_game.setLevel(newlevel);
								_game.GameControl.SaveLevel(_game, newlevel);
								_game.GameControl.ShowMessage("Level Published!");
							}

							@Override
							public void onFailure(Throwable cause) {

								_game.GameControl.ShowMessage(cause
										.getMessage());

								_game.GameControl
										.SaveLevel(_game, testlevel);
							}

						});

			}
		});

		movemode = new Button("Move");
		SetButtonDisplay("MOVE", movemode, buttonStyles);

		movemode.clicked().connect(new UnitSlot() {

			public void onEmit() {

				SetMode(MOVE_MODE);

			}
		});
		
		delmode = new Button("Remove");
		SetButtonDisplay("TRASH", delmode, buttonStyles);

		delmode.clicked().connect(new UnitSlot() {

			public void onEmit() {

				SetMode(DELETE_MODE);
			}
		});

		// Theme: cycles through the background images
		Button theme = new Button("Theme");
		SetButtonDisplay("PAINTBRUSH", theme, buttonStylesClicked);

		theme.clicked().connect(new UnitSlot() {

			public void onEmit() {

				// Applies the background to the world and records it on the level, so saving keeps
				// it. The index then wraps: after scene5.png at index 4 it goes back to 0.
				String bg = backgroundimages[currentBack];
				world.ChangeBackground(bg);
				_game.getLevel().setBackground(bg);
				currentBack++;
				if (currentBack >= backgroundimages.length) {
					currentBack = 0;
				}
			}
		});
				
				
				
		// Add objects
		AddObjects = new Group(new FlowLayout());

		for (int i = 0; i < entitytypes.length; i++) {

			final Button newobject = new Button("");
			SetButtonDisplay("NEWOBJECT", newobject, buttonStyles);
			
			String imagename = entityimages[i];

			Image img = _game.GameControl.AssetCache().getImage(
					"peas/images/" + imagename);

			img.addCallback(new Callback<Image>() {

				@Override
				public void onSuccess(Image result) {
					// Same sizing as the worm icons but with an eighth of the screen height, so
					// entity icons come out half as large.
					float ButtonNewWidth = Math.round(PlayN.graphics()
							.height() / 8);
					float newheight = (result.height() / result.width())
							* ButtonNewWidth;
					float newwidth = (result.width() / result.height())
							* ButtonNewWidth;

					if (result.width() > result.height()) {

						CanvasImage bgcav = PlayN.graphics().createImage(
								ButtonNewWidth, newheight);
						bgcav.canvas().drawImage(result, 0, 0, ButtonNewWidth,
								newheight);
						newobject.icon.update(Icons.loader(bgcav, bgcav.width(),
								bgcav.height()));
					} else {
						CanvasImage bgcav = PlayN.graphics().createImage(
								newwidth, ButtonNewWidth);
						bgcav.canvas().drawImage(result, 0, 0, newwidth,
								ButtonNewWidth);
						newobject.icon.update(Icons.loader(bgcav, bgcav.width(),
								bgcav.height()));
					}
				}

				@Override
				public void onFailure(Throwable cause) {

				}
			});

			final int objectIndex = i;
			newobject.clicked().connect(new UnitSlot() {

				public void onEmit() {

					// Choosing an entity enters add mode with that type as the element to place,
					// then hides the picker.
					SetMode(ADD_MODE);
					world.SetCurrentElement(entitytypes[objectIndex]);
					
					AddObjects.setVisible(false);
				}
			});
			AddObjects.add(newobject);
		}
		

		Center.add(AddObjects);
		AddObjects.setVisible(false);

				
		addmode = new Button("");
		SetButtonDisplay("PLUS", addmode, buttonStyles);
		
		addmode.clicked().connect(new UnitSlot() {

			public void onEmit() {

				// The plus button only toggles the entity picker and resets to move mode; add mode
				// is entered once an entity is chosen.
				SetMode(MOVE_MODE);
				AddObjects.setVisible(!AddObjects.isVisible());
				
			}
		});
		
		// to move
		movemode.click();

		// Seven stretching columns, one per top button; Save is only added when storage persists,
		// leaving six.
		Group topmenu = new Group(
				new TableLayout(TableLayout.COL.stretch(),
						TableLayout.COL.stretch(), TableLayout.COL.stretch(),
						TableLayout.COL.stretch(), TableLayout.COL.stretch(),
						TableLayout.COL.stretch(), TableLayout.COL.stretch())
						.gaps(10, 20));

		topmenu.add(playgame);

		topmenu.add(movemode);
		topmenu.add(addmode);
		topmenu.add(delmode);

		topmenu.add(pickteam);
		
		if (PlayN.storage().isPersisted()) {
			topmenu.add(savegame);
		}
		
		topmenu.add(publishlevel);

		North.add(topmenu);
	
		// Runs after all three mode buttons exist, since SetMode restyles each of them.
		SetMode(MOVE_MODE);
	}

	/**
	 * Press starts turning the selected entity and release stops it, so holding the button keeps
	 * turning; click, hover and cancel do nothing.
	 */
	private Button RotateButton(String text, final boolean left) {
		// Press starts turning the selected entity and release stops it, so holding the button
		// keeps turning; click, hover and cancel do nothing.
		return new Button(text) {
			@Override
			protected Behavior<Button> createBehavior() {
				return new Behavior<Button>(this) {
					@Override
					protected boolean onRelease(Pointer.Event event) {
						// Returns false and does nothing beyond stopping the rotation.
						if (left) world.RotateLeft(false); else world.RotateRight(false);
						return false;
					}

					@Override
					protected void onPress(Pointer.Event event) {
						if (left) world.RotateLeft(true); else world.RotateRight(true);
					}

					@Override
					protected void onHover(Pointer.Event event, boolean inBounds) {}

					@Override
					protected void onCancel(Pointer.Event event) {}

					@Override
					protected void onClick(Pointer.Event event) {}
				};
			}
		};
	}
	
	/**
	 * Returns a flow-layout group carrying the given BorderLayout constraint.
	 */
	protected Group newSection(String text, Layout.Constraint constraint, int bgColor) {

		Background.solid(bgColor);

		return new Group(new FlowLayout()).setConstraint(constraint);
	}

}
