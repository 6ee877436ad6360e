/*
 * Runs one game screen that builds scaled layers and a menu root, asks WormLoader to build the
 * world asynchronously, and then forwards pointer input, keys, painting and updates to that world.
 * Every handler and the paint and update methods check worldLoaded, so nothing reaches the world
 * before the loader's success callback has stored it. Music goes through two paths: one looping
 * tune kept in MusicRock, and ambient tracks collected in BackGroundMusic. shutdown undoes init:
 * it clears the listener, stops the sounds, destroys the layers and resets the world state.
 */
package evdevik.dirtyworms.worms.world;

import java.util.ArrayList;
import java.util.List;

import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameWorldBox2D;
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
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

/**
 * Implements the main game logic of the Dirty Worms game.
 */
public class WormGame extends EvdevikGame
{
	/**
	 * The game layers are scaled by the reciprocal of this value, so one physics unit draws as
	 * 1/physUnitPerScreenUnit screen units.
	 */
	public static float physUnitPerScreenUnit = 0.037499998f;
	public static float UnitsPerScreen = 26.666668f;
	public static float mobilephysUnitPerScreenUnit = 0.074999996f;
	/**
	 * Set only in PlayTune's load callback, so it stays null until the tune has loaded, and
	 * setMusicOnOff does nothing before that.
	 */
	Sound MusicRock;
	/**
	 * Filled by PlayMusic, either at once from the controller's cache or later from a load
	 * callback; setAmbientOff walks it.
	 */
	List<Sound> BackGroundMusic= new ArrayList<Sound>();

	ImageLayer bgLayer;
	GroupLayer backgroundLayer;
	GroupLayer worldLayer;
	GroupLayer menulayer;
	
	GroupLayer triplebuttons;
	Keyboard.Listener keylistener;
	ControllerListener controllerlistener;
	Touch.Listener touchlistener;
	
	/**
	 * The controller supplies the music on/off setting and the cache of loaded music.
	 */
	public WormGame(GameController control)
	{
		GameControl = control;
	}
	
	@Override
	public String name() 
	{
		return "WormGame";	
	}
	
	public void setMusicOnOff(boolean onoff)
	{
		Sound BackMusic = MusicRock;
		if (BackMusic != null)
		{
			if(onoff)
			{
				BackMusic.play();
			}
			else
			{
				BackMusic.stop();
			}
		}
	}
	/**
	 * A true argument plays every collected track and false stops them; null entries are skipped.
	 */
	public void setAmbientOff(boolean onoff)
	{
		for(int i = 0; i < BackGroundMusic.size(); i++)
		{
		Sound BackMusic = BackGroundMusic.get(i);
		if (BackMusic != null)
		{
			if(onoff)
			{
				BackMusic.play();
			}
			else
			{
				BackMusic.stop();
			}
		}
		 }
	}
	
	/**
	 * The button layer is added to the root after the three scaled layers and is not scaled
	 * itself, so the UI root is sized in plain screen pixels to fill the display.
	 */
	protected void CreateMenu()
	{
		triplebuttons = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(triplebuttons);
		
		iface = new Interface(); // make a UI
		Stylesheet rootSheet = Stylesheet.builder().create();
		 iroot = iface.createRoot(AxisLayout.horizontal().offStretch(), rootSheet);
		 iroot.setBounds(0, 0, PlayN.graphics().width(), PlayN.graphics().height());
		 iroot.setSize(PlayN.graphics().width(), PlayN.graphics().height());
		 triplebuttons.add(iroot.layer);
		    
		    root = new Group(new AxisLayout.Vertical().offStretch());
		    root.setConstraint(AxisLayout.stretched());
		    iroot.add(root);
	}

	@Override
	public void init() 
	{
		Level.getBackground();
		// Clearing first removes any pointer listener left by an earlier screen before this one is
		// set.
		PlayN.pointer().setListener(null);
		PlayN.pointer().setListener(new Pointer.Listener() 
		{
			public void onPointerStart(Pointer.Event event) 
			{
					if (worldLoaded)
					{
						world.UpdateMovePhyPos(event.x(),event.y());
					}
			}
			public void onPointerEnd(Pointer.Event event) 
			{
				System.out.println("PointerEnd");
						if (worldLoaded)
						{
							world.UpdateMovePhyPos(event.x(),event.y());
							world.MouseDrag(false);
							// A cancel only ends the drag, while a real release also reports a
							// click end at the final position.
							world.OnMouseClickEnd(event.x(),event.y());
						}
			}
			public void onPointerDrag(Pointer.Event event) 
			{
						if (worldLoaded)
						{
							world.UpdateMovePhyPos(event.x(),event.y());
							world.MouseDrag(true);
						}
			}
			@Override
			public void onPointerCancel(Pointer.Event event) 
			{
					if (worldLoaded)
					{
						world.MouseDrag(false);
					}
			}
		});
		// The three layers are added in this order, which sets their drawing order, and they share
		// the same physics-to-screen scale.
		backgroundLayer = PlayN.graphics().createGroupLayer();
		backgroundLayer.setScale(1f/physUnitPerScreenUnit);
		PlayN.graphics().rootLayer().add(backgroundLayer);
		
		worldLayer = PlayN.graphics().createGroupLayer();
		worldLayer.setScale(1f/physUnitPerScreenUnit);
		PlayN.graphics().rootLayer().add(worldLayer);
		menulayer = PlayN.graphics().createGroupLayer();
		menulayer.setScale(1f/physUnitPerScreenUnit);
		PlayN.graphics().rootLayer().add(menulayer);
		CreateMenu();
		
		final EvdevikGame game = this;	

		
		// Loading runs asynchronously; until onSuccess runs, worldLoaded stays false and all input
		// and drawing skip the world.
		WormLoader.CreateWorld(Level, this,worldLayer,menulayer,backgroundLayer, new Callback<WormWorld>()
		{
			@Override
			public void onSuccess(WormWorld Aworld) 
			{
				world = Aworld;
				worldLoaded = true;
				// The level's own music is tried first, with the named default as a fallback, and
				// the ambient track then plays at a higher volume.
				PlayTune(Level.getMusic(),"some-will-rise",.2f);	
				PlayMusic("peas/music/meadow",null,.8f);	

				if(onLoaded != null)
					onLoaded.onSuccess(game);
				
			}
			
			@Override
			public void onFailure(Throwable err) 
			{
				PlayN.log().error("Error loading dirty worms world: " + err.getMessage());
			}
		});
		keylistener = new Keyboard.Listener() 
		{
			@Override
			public void onKeyDown(Keyboard.Event event) 
			{
				// Like the pointer handlers, keys wait for the world to load.
				if (!worldLoaded)
					return;
				event.key();
				// RIGHT and LEFT repeat the PAGE_UP and PAGE_DOWN power actions.
				if (event.key() == Key.UP)
				{
					world.AimUp(true);
				}
				else if (event.key() == Key.DOWN)
				{
					world.AimDown(true);
				}
				else if (event.key() == Key.PAGE_UP)
				{
					world.PowerUp(true);
				}
				else if (event.key() == Key.PAGE_DOWN)
				{
					world.PowerDown(true);
				}
				else if (event.key() == Key.RIGHT)
				{
					world.PowerUp(true);
				}
				else if (event.key() == Key.LEFT)
				{
					world.PowerDown(true);
				}
				else if (event.key() == Key.SPACE)
				{
					DirtyWormWorld dworld = (DirtyWormWorld)world;
					GameWorldBox2D bworld = (GameWorldBox2D)world;
					// While the active worm is already in flight, space triggers its special
					// action one unit to the right of its body centre. Otherwise space launches
					// it.
					if(dworld.ActiveCharacter().getState() == Worm.ENTITY_FIRED)
					{
						world.UseSpecialAction(bworld.ActiveCharacterBody().getWorldCenter().x+1f,15f);
					}
					else
						world.LaunchActiveBody();
				}else if (event.key() == Key.BACKSPACE)
				{
					
					world.ResetLaunch();
				}
			}
				

			@Override
			public void onKeyUp(Keyboard.Event event) 
			{
				if (!worldLoaded)
					return;
				// Any key release clears all four aim and power flags, not just the one tied to
				// the key that was released.
				world.AimUp(false);
				world.AimDown(false);
				world.PowerUp(false);
				world.PowerDown(false);
			}

			@Override
			public void onKeyTyped(Keyboard.TypedEvent event) 
			{
				
			}
		};
	}



	/**
	 * A non-empty filename wins; otherwise the default name is looked up under peas/music/, and
	 * with neither the method returns without playing.
	 */
	public void PlayTune(String filename, String filedefault, float vol)
	{
		try
		{
			Sound BackMusic;
			if( (filename != null)&&(filename.length() > 0))
			{
				BackMusic = PlayN.assets().getMusic(filename);
			}
			else if( filedefault != null )
			{
				BackMusic = PlayN.assets().getMusic("peas/music/" + filedefault);
			}
			else
				return;;
			Sound sound = BackMusic;
			sound.addCallback(new Callback<Sound>() 
			{
				@Override
				public void onSuccess(Sound resource) 
				{
					PlayN.log().debug("Sound Loaded");
					sound.setVolume(vol);
					sound.setLooping(true);
					MusicRock = sound;
				}

				@Override
				public void onFailure(Throwable err) 
				{
					PlayN.log().error("Sound Failed to load", err);
				}
			});
			// The tune starts only if the controller has music turned on, but volume and looping
			// are applied only once loading succeeds.
			if(GameControl.getMusicOnOff())
			{
			BackMusic.play();
			}
		}
		catch(Exception e)
		{
			System.out.println("Error Loading Music");
		}
	 }
	/**
	 * Ambient tracks ignore the controller's music setting and always start playing; a cached
	 * sound is reused at once instead of being loaded again.
	 */
	public void PlayMusic(String filename, String filedefault,float vol)
	{
			Sound BackMusic;
			Sound  cachedsound = GameControl.getCachedMusic(filename);
			if(cachedsound != null)
			{
				cachedsound.setVolume(vol);
				cachedsound.play();;
				BackGroundMusic.add(cachedsound);
			}
			else
			{
				try
				{
				if( (filename != null)&&(filename.length() > 0))
				{
					BackMusic = PlayN.assets().getMusic(filename);
				}
				else if( filedefault != null )
				{
					BackMusic = PlayN.assets().getMusic("peas/music/" + filedefault);
				}
				else
					return;
				Sound sound = BackMusic;
				sound.addCallback(new Callback<Sound>() 
				{
					
					@Override
					public void onSuccess(Sound resource) 
					{
						PlayN.log().debug("Sound Loaded");
						sound.setVolume(vol);
						sound.setLooping(true);
						BackGroundMusic.add(sound);
					}

					@Override
					public void onFailure(Throwable err) 
					{
						PlayN.log().error("Sound Failed to load", err);
					}
				});
				
				// Play is called before the load callback runs, so the volume and looping set
				// there take effect only after the sound has loaded.
				BackMusic.play();
			}
			catch(Exception e)
			{
				System.out.println("Error Loading Music");
			}
		}
	 }
	
	
	/**
	 * Once the world exists, the world itself serves as the keyboard listener, replacing the one
	 * built in init.
	 */
	public Keyboard.Listener keyboardListener()
	{
		if(world != null)
			keylistener = (Keyboard.Listener)world;
		 
		return keylistener;
	}
	 
	 /**
	  * Works like keyboardListener: the world serves as the controller listener once it exists.
	  */
	 public ControllerListener controllerListener()
	 {
		 if(world!= null)
			 controllerlistener = (ControllerListener)world;
		 
		 return controllerlistener;
	 }
	 
	/**
	 * The sounds are stopped before the layers are destroyed, and the world is cleared last so
	 * that paint and update stop forwarding to it.
	 */
	public void shutdown() 
	{
		PlayN.pointer().setListener(null);

		if(iface != null)
		{
			iface.destroyRoot(iroot);
			iface = null;
		}
		setMusicOnOff(false);
		setAmbientOff(false);
		if(bgLayer != null)
			bgLayer.destroy();
		bgLayer = null;

		if(worldLayer != null)
			worldLayer.destroy();
		
		if(backgroundLayer != null)
			backgroundLayer.destroy();
		// init creates the menu and button layers again on the next show.
		if(menulayer != null)
			menulayer.destroy();
		if(triplebuttons != null)
			triplebuttons.destroy();
		backgroundLayer = null;
		worldLayer = null;
		menulayer = null;
		triplebuttons = null;
		world = null;
		worldLoaded = false;
		
	}
	
	/**
	 * The world is painted before the superclass paint, and only after loading has finished.
	 */
	@Override
	public void paint (Clock clock) 
	{
	    if(worldLoaded)
	    	world.paint(clock);
	    super.paint(clock);
	}
	@Override
	public void update(int delta) 
	{
		if(worldLoaded)
			world.update(delta);
		super.update(delta);
	}
}
