/*
 * Top-level game object that stacks its layers, builds the widget root, creates the worm-race
 * world and forwards each frame to it. init must run before paint or update reach the world, since
 * worldLoaded gates those calls and is only set once the world exists; shutdown tears everything
 * down and clears the flag again.
 */
package evdevik.masterbait.world;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.EvdevikGame;

import playn.core.GroupLayer;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.Touch;
import playn.core.util.Clock;

import tripleplay.ui.Group;
import tripleplay.ui.Interface;
import tripleplay.ui.Root;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

public class WormRaceGame extends EvdevikGame {

	public static float physUnitPerScreenUnit = 0.037499998F;
	public static float UnitsPerScreen = 26.666668F;
	public static float mobilephysUnitPerScreenUnit = 0.074999996F;
	GroupLayer backgroundLayer;
	private Root iroot;
	Keyboard.Listener keylistener;
	GroupLayer menulayer;
	public Stylesheet rootSheet;
	Touch.Listener touchlistener;
	GroupLayer triplebuttons;
	GroupLayer worldLayer; // game world

	public WormRaceGame(GameController control) {
		// Kept false until init builds the world, so early paint and update calls skip it.
		worldLoaded = false;
		GameControl = control;
	}

	// ================================================================
	// Evdevik Game overrides

	@Override
	public String name() {
		return "WormRace";
	}

	@Override
	public void init() {
		// setup Layer objects

		backgroundLayer = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(backgroundLayer);

		worldLayer = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(worldLayer);

		menulayer = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(menulayer);
		CreateMenu();

		world = new WormRaceWorld(this, worldLayer, menulayer, backgroundLayer);
		worldLoaded = true;

		// Starts the looping track at 0.6 volume.
		PlayMusic("blinking-fish", null, 0.6F, true);
	}

	@Override
	public void shutdown() {

		// set listeners to null

		PlayN.pointer().setListener(null);

		if (iface != null) {
			iface.destroyRoot(iroot);
			iface = null;
		}

		setMusicOnOff(false);
		worldLoaded = false;

		if (worldLayer != null) worldLayer.destroy();
		if (backgroundLayer != null) backgroundLayer.destroy();
		if (menulayer != null) menulayer.destroy();
		if (triplebuttons != null) triplebuttons.destroy();
		worldLayer = null;
		world = null;
		backgroundLayer = null;
		menulayer = null;
		triplebuttons = null;
		worldLoaded = false;
	}

	// ================================================================
	// World controls

	public void paint(Clock clock) {
		// The world paints before the base class, so anything the base draws comes after it.
		if (worldLoaded) world.paint(clock);
		super.paint(clock);
	}

	@Override
	public void update(int delta) {
		if (worldLoaded) world.update(delta);
		super.update(delta);
	}

	// ================================================================
	// Menu Controls

	protected void CreateMenu() {
		// button overlay layer
		triplebuttons = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(triplebuttons);

		// widget creation area
		iface = new Interface();
		Stylesheet rootSheet = Stylesheet.builder().create();
		// The interface root spans the whole screen and its layer sits in the top overlay, and the
		// stretched root group is added inside it.
		iroot = iface.createRoot(AxisLayout.horizontal().offStretch(), rootSheet);
		iroot.setBounds(0, 0, PlayN.graphics().width(), PlayN.graphics().height());
		iroot.setSize(PlayN.graphics().width(), PlayN.graphics().height());
		triplebuttons.add(iroot.layer);

		root = new Group(new AxisLayout.Vertical().offStretch());
		root.setConstraint(AxisLayout.stretched());
		iroot.add(this.root);
	}

	@Override
	public Keyboard.Listener keyboardListener() {
		// Casts the world to a keyboard listener, which throws ClassCastException if it isn't one;
		// with no world it returns whichever listener was cached last.
		if (world != null) keylistener = (Keyboard.Listener) world;
		return keylistener;
	};

}
