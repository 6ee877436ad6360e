/*
 * Top-level game object that stacks background, world and menu layers, then a UI layer built in
 * CreateMenu. Because all are added to the root in that order, later ones draw on top. init
 * creates the FoodFlightWorld, and update and paint forward to it only while worldLoaded is true,
 * before the base class handles its UI. shutdown reverses init: it clears the pointer listener,
 * destroys the UI root, stops music, destroys the layers and nulls the references.
 * keyboardListener hands out the world cast to a keyboard listener.
 */
package evdevik.foodflight.world;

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

public class FoodFlightGame extends EvdevikGame
{

    /**
     * 0.0375 × 26.666668 is about 1.0, and the mobile value is twice the first.
     */
    public static float physUnitPerScreenUnit = 0.037499998f;

    public static float UnitsPerScreen = 26.666668f;
    public static float mobilephysUnitPerScreenUnit = 0.074999996f;
    GroupLayer triplebuttons;
    GroupLayer backgroundLayer;
    GroupLayer worldLayer;
    GroupLayer menulayer;
    Keyboard.Listener keylistener;
    Touch.Listener touchlistener;
    public Stylesheet rootSheet;
    private Root iroot;

    public FoodFlightGame(GameController control) {
        // Kept false until init finishes so that update and paint skip the world.
        worldLoaded = false;
        GameControl = control;
    }

    @Override
    public String name() {
        return "WormRace";
    }

    @Override
    public void init()
    {
        backgroundLayer = PlayN.graphics().createGroupLayer();
        PlayN.graphics().rootLayer().add(backgroundLayer);

        worldLayer = PlayN.graphics().createGroupLayer();
        PlayN.graphics().rootLayer().add(worldLayer);
        menulayer = PlayN.graphics().createGroupLayer();
        PlayN.graphics().rootLayer().add(menulayer);

        // Build and add the menu.
        CreateMenu();

        // The world is created after the menu and receives the world, menu and background layers.
        world = new FoodFlightWorld(this, worldLayer, menulayer, backgroundLayer);

        worldLoaded = true;

        // Music starts only after the world exists and worldLoaded is set.
        this.PlayMusic("blinking-fish", null, 0.6f, true);

    }


    @Override
    public void shutdown() {
        PlayN.pointer().setListener(null);
        if (iface != null) {
            // Nulling iface afterwards makes a repeated shutdown skip the destroyRoot call.
            iface.destroyRoot(iroot);
            iface = null;
        }
        this.setMusicOnOff(false);
        worldLoaded = false;

        // The null checks let shutdown run before init or more than once.
        if (worldLayer != null)
            worldLayer.destroy();
        if (backgroundLayer != null)
            backgroundLayer.destroy();
        if (menulayer != null)
            menulayer.destroy();
        if (triplebuttons != null)
            triplebuttons.destroy();

        worldLayer = null;
        world = null;
        backgroundLayer = null;
        menulayer = null;
        triplebuttons = null;
        worldLoaded = false;
    }


    @Override
    public void paint(Clock clock) {
        // The world paints before the base class, so base-class drawing happens after it each
        // frame.
        if (worldLoaded)
            this.world.paint(clock);
        super.paint(clock);
    }

    @Override
    public void update(int delta) {
        if(worldLoaded) {
            // The world is updated before the base class's update on each tick.
            this.world.update(delta);
        }
        // Update the baseclass tripleplay stuff.
        super.update(delta);
    }


    protected void CreateMenu()
    {
        triplebuttons = PlayN.graphics().createGroupLayer();
        PlayN.graphics().rootLayer().add(triplebuttons);

        iface = new Interface();

        Stylesheet rootSheet = Stylesheet.builder().create();
        iroot = iface.createRoot(AxisLayout.horizontal().offStretch(), rootSheet);
        // The UI root covers the whole screen.
        iroot.setBounds(0, 0, PlayN.graphics().width(), PlayN.graphics().height());
        iroot.setSize(PlayN.graphics().width(), PlayN.graphics().height());

        triplebuttons.add(iroot.layer);

        // create the root layout for our buttons
        this.root = new Group(new AxisLayout.Vertical().offStretch());

        // center the root layout in the root
        this.root.setConstraint(AxisLayout.stretched());

        iroot.add(this.root);

    }


    @Override
    public Keyboard.Listener keyboardListener() {
        // The world must implement Keyboard.Listener for this cast. When the world is null, the
        // previously cached listener, or null, is returned.
        if (world != null)
            keylistener = (Keyboard.Listener) this.world;

        return keylistener;
    }

}
