/*
 * Runs the worm level designer. init stacks three scaled game layers and a full-screen UI root on
 * the PlayN root layer. It then starts an asynchronous world load whose callback stores the world,
 * sets worldLoaded and starts looping music. Keyboard, pointer, paint and update reach the world
 * only once worldLoaded is true, so input that arrives earlier is dropped. shutdown releases the
 * same layers, UI root, music and pointer listener, clears the world, and needs init to have run
 * first.
 */
package evdevik.dirtyworms.designer;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.EvdevikGame;

import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.Pointer;
import playn.core.Sound;
import playn.core.Touch;
import playn.core.util.Callback;
import playn.core.util.Clock;

import tripleplay.ui.Group;
import tripleplay.ui.Interface;
import tripleplay.ui.Root;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

public class WormDesign extends EvdevikGame {

	Sound BackMusic;
	
	/**
	 * The game layers scale by the inverse of this ratio, about 26.7, so one physics unit draws as
	 * roughly 26.7 screen pixels.
	 */
	public static float physUnitPerScreenUnit = 0.037499998F;
	private boolean DebugObjects = true;

	private Root iroot;
	GroupLayer backgroundLayer,worldLayer,menulayer,triplebuttons;
	
	ImageLayer bgLayer;
	public Stylesheet rootSheet;
	
	Keyboard.Listener keylistener;
	Touch.Listener touchlistener;
	
	public WormDesign(GameController control) {
		this.GameControl = control;
	}

	@Override
	public String name() {
		return "WormDesigner";
	}

	@Override
	public void setMusicOnOff(boolean onoff)
	{
		// BackMusic stays null until the world load callback assigns it, so toggling music before
		// then does nothing.
		if (BackMusic!=null)
		{
			if (onoff==true)
			{
				BackMusic.play();
			}
			else
			{
				BackMusic.stop();
			}
		}
	}
	
	protected void CreateMenu()
	{
		// Unlike the game layers, this layer is left unscaled, so the interface is laid out in
		// screen pixels.
		triplebuttons = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(triplebuttons);
		
		iface = new Interface();
		Stylesheet rootSheet = Stylesheet.builder().create();
		iroot = iface.createRoot(AxisLayout.horizontal().offStretch(), rootSheet);

		iroot.setBounds(0, 0, PlayN.graphics().width(), PlayN.graphics().height());
		iroot.setSize(PlayN.graphics().width(), PlayN.graphics().height());
		
		triplebuttons.add(iroot.layer);
		
		// root and iface are inherited fields. The group stretches across iroot horizontally, and
		// shutdown uses iface to destroy iroot.
		this.root = new Group(new AxisLayout.Horizontal().offStretch());
		this.root.setConstraint(AxisLayout.stretched());
		iroot.add(this.root);
	}
	
	@Override
	public void init() {

		//BACKGROUND GROUP
		backgroundLayer = PlayN.graphics().createGroupLayer();
		// Scaling by the inverse ratio lets children be placed in physics units. All three game
		// layers share this factor and therefore one coordinate space.
		backgroundLayer.setScale(1/physUnitPerScreenUnit);
		PlayN.graphics().rootLayer().add(backgroundLayer);
		
		//WORLD GROUP
		worldLayer = PlayN.graphics().createGroupLayer();
		worldLayer.setScale(1/physUnitPerScreenUnit);
		PlayN.graphics().rootLayer().add(worldLayer);
		
		//MENU GROUP
		menulayer = PlayN.graphics().createGroupLayer();
		menulayer.setScale(1/physUnitPerScreenUnit);
		PlayN.graphics().rootLayer().add(menulayer);
        
		CreateMenu();
		
        // The result arrives later through onSuccess. Until then world is unset and worldLoaded is
        // false, which every handler checks.
        WormDesignLoader.CreateWorld(Level, this, worldLayer, menulayer, backgroundLayer, new Callback<WormDesignWorld>() {
            @Override
            public void onSuccess(WormDesignWorld resource) {
            	world = resource;
            	worldLoaded = true;
            	try {
            		// Music is requested only after the world loads. Its own callback enables
            		// looping and plays the music only when the controller's music setting is on.
            		BackMusic = PlayN.assets().getMusic("peas/music/meadow");
		            BackMusic.addCallback(new Callback<Sound>() {
						@Override
						public void onFailure(Throwable err) {
							PlayN.log().error("Sound Failed to load", err);
						}
		
						@Override
						public void onSuccess(Sound resource) {
							PlayN.log().debug("Sound Loaded");
							BackMusic.setLooping(true);
							if (GameControl.getMusicOnOff()==true){
								if (!BackMusic.play()){
									System.out.println("Sound Failed to play");
								}
							}
						}
		            });
	            } catch (Exception e){
					System.out.println("Error Loading Music");
				}
            }
            @Override
            public void onFailure(Throwable err) {
            	// worldLoaded stays false here, so the designer keeps running but never touches
            	// the world.
            	PlayN.log().error("Error loading dirty worms world: " + err.getMessage());
            }
          });
        
		keylistener = new Keyboard.Listener() {
			@Override
			public void onKeyUp(Keyboard.Event event) {

			} 
			@Override
			public void onKeyDown(Keyboard.Event event) {	 
		 		// Keys wait for the world, as the pointer handlers do.
		 		if (!worldLoaded) return;
		 		// Right and Left pan by 0.2 per press, Space launches the active body and
		 		// Backspace resets the launch. Other keys do nothing.
		 		if (event.key()== Key.RIGHT )
				{
					world.PanRight(.2f);
				}
				else if (event.key()== Key.LEFT )
				{
					world.PanLeft(.2f);
				}
				else if (event.key()== Key.SPACE )
				{
					world.LaunchActiveBody();
				}
				else if (event.key()== Key.BACKSPACE )
				{
					world.ResetLaunch();
				}
			}
			@Override
			public void onKeyTyped(Keyboard.TypedEvent event) {
			}
		};
		
		if (DebugObjects==true)
		{
			// This replaces any previous pointer listener. Every event first passes the pointer
			// position to UpdateMovePhyPos. A drag then sets the drag flag, and a release clears
			// it before reporting where the click ended.
			PlayN.pointer().setListener(new Pointer.Adapter() {
				@Override public void onPointerStart(Pointer.Event event) {
					if (worldLoaded){
						world.UpdateMovePhyPos(event.x(),event.y());
					}
				}
				@Override public void onPointerEnd(Pointer.Event event) {
					if (worldLoaded){
						world.UpdateMovePhyPos(event.x(),event.y());
						world.MouseDrag(false);
						world.OnMouseClickEnd(event.x(),event.y());
					}
				}
				@Override public void onPointerDrag(Pointer.Event event) {
					if (worldLoaded){
						world.UpdateMovePhyPos(event.x(),event.y());
						world.MouseDrag(true);
					}
				}
			});
		}
	}

	@Override
	public Keyboard.Listener keyboardListener() {
		return keylistener;
	} 


	@Override
	public void shutdown() {
		PlayN.pointer().setListener(null);
		if (iface!=null)
		{
			iface.destroyRoot(iroot);
			iface = null;
		}
		
		if (BackMusic!=null)
		{
			BackMusic.stop();
		}
		if (bgLayer!=null)
		{
			bgLayer.destroy();
		}
		if (backgroundLayer!=null)
		{
			backgroundLayer.destroy();
		}
		backgroundLayer = null;
		bgLayer = null;
		
		// These layers are destroyed without null checks, so shutdown must only follow init.
		worldLayer.destroy();
		worldLayer = null;
		menulayer.destroy();
		menulayer = null;
		triplebuttons.destroy();
		triplebuttons = null;
		
		// Resetting worldLoaded makes paint and update skip the world if they are called after
		// shutdown.
		world = null;
		worldLoaded = false;

	}

	@Override
	public void paint(Clock clock) {
		if (worldLoaded){
			world.paint(clock);
		}
		
		super.paint(clock);
	}
	
	@Override
	public void update(int delta) {
		if (worldLoaded){
			world.update(delta);
		}
		super.update(delta);
	}
}
