/*
 * Loads the core button images and sound effects into the GameController's asset cache while
 * LoadScreen shows progress. LoadAssets starts every image load at once; each image success,
 * failure or exception counts one report. The last image report calls LoadSounds, and the last
 * sound report calls Finish, which fills the meter and hands off to InitStartup. imagesDone and
 * soundsDone are the shared counters that decide when each stage ends, and only images named in
 * gameAssets are scaled by CreateAsset and cached.
 */
package evdevik.game.core.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Image;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;

public class LoadCoreScreen extends LoadScreen
{
	static protected int OFFWHITE = Color.rgb(242, 242, 242);
	static protected float ButtonAlpha = 1;
	/**
	 * Length in pixels of the longer side of each cached button image; LoadAssets resets it from
	 * the screen height before any image loads.
	 */
	protected float ButtonNewWidth = 50;

	/**
	 * How many images and sounds have reported so far, loaded or failed.
	 */
	private int imagesDone, soundsDone;

	protected List<String> ImageAssets = new ArrayList<String>(Arrays.asList("angle.png",
			"addworm.png", "badge.png", "bomb.png", "cactus.png", "cash.png", "death.png",
			"delete.png", "down.png", "download.png", "facebooklogin.png", "fireball.png",
			"flag.png","gear.png", "googlelogin.png", "gift.png", "gun.png", "headphones.png",
			"help.png", "home.png", "id.png", "left.png", "lightning.png", "like.png","lock.png",
			"magnet.png", "megaphone.png", "money.png", "move.png", "movie.png", "music.png",
			"paintbrush.png", "pause.png", "picture.png", "play.png", "plus.png", "potion.png",
			"power.png", "powermeter.png", "powermeterdown.png", "publish.png", "restart.png",
			"right.png","rocket.png", "rotateleft.png", "rotateright.png", "save.png", "share.png",
			"shirt.png","shopping.png", "star.png", "staron.png", "talk.png", "target.png",
			"tools.png", "trash.png", "trophy.png", "unlock.png","up.png", "weight.png",
			"world.png", "zoom.png", "zoomin.png", "zoomout.png","gplaylevels.png",
			"facebook.png", "play_games_badge.png", "games_achievements.png", "coin.png",
			"coins.png", "coinstack.png","moneybag.png", "HighScore.png"));

	/**
	 * Base names, without ".png", of the images that become cached assets; an ImageAssets entry
	 * whose base name is missing here still loads and counts toward progress but is not cached.
	 */
	protected List<String> gameAssets = new ArrayList<String>(Arrays.asList("angle",
			"addworm", "badge", "bomb", "cactus", "cash", "death", "delete",
			"down", "download",  "fireball", "flag", "gear",
			"gift", "gun", "headphones", "help", "home", "id", "left",
			"lightning", "like", "lock", "magnet", "megaphone", "money", "move",
			"movie", "music", "paintbrush", "pause", "picture", "play", "plus",
			"potion", "power", "powermeter", "powermeterdown", "publish", "restart",
			"right", "rocket", "rotateleft", "rotateright", "save", "share", "shirt",
			"shopping", "star", "staron", "talk", "target", "tools", "trash",
			"trophy", "unlock", "up", "weight", "world", "zoom",
			"zoomin", "zoomout", "facebook", "play_games_badge", "games_achievements"));

	protected List<String> soundAssets = new ArrayList<String>(Arrays.asList(
			"explosion","coins","success","canon",	"hit", "bonus"));

	public List<String> criticalSounds = new ArrayList<String>(Arrays.asList(
			"explosion", "canon", "hit"));
	
	public List<String> musicAssets = new ArrayList<String>(Arrays.asList(
			"meadow"));

	public LoadCoreScreen(GameController showcase)
	{
		super(showcase);
	}

	protected String GetCoreFolder(String type, String name)
	{
		return "core/" + type + "/";
	}

	/**
	 * Every load path is built here, and name plays no part: "images" with "bomb.png" gives
	 * "core/images/bomb.png".
	 */
	protected String GetSourceFolder(String type, String name)
	{
		return "core/" + type + "/";
	}

	@Override
	protected void LoadAssets()
	{
		// Example: a screen 900 high gives buttons 100 pixels on their longer side.
		ButtonNewWidth = Math.round(PlayN.graphics().height() / 9);
		// The extra one keeps UpdateStatus from reaching the total by itself: images and sounds
		// together report one less than the total, so Finish runs once, from ProcessStep(3), after
		// the last sound.
		SetTotal(ImageAssets.size() + soundAssets.size() + 1);

		// -------------------- Create Images for Buttons ---------------------

		SetStatus("Loading Images");
		// Each load finishes on its own callback, in any order. Sounds start once every image
		// has reported.
		for (int i=0; i < ImageAssets.size(); i++)
		{
			try
			{
				// Stripping the extension lets "bomb.png" match "bomb" in gameAssets.
				final String imgName = ImageAssets.get(i).replace(".png","");
				Image img = AssetCache().getImage(GetSourceFolder("images", ImageAssets.get(i)) + ImageAssets.get(i));
				img.addCallback(new Callback<Image>() 
				{

					@Override
					public void onSuccess(Image result)
					{					
						UpdateStatus();
						// Images such as the login buttons are not in gameAssets, so they only
						// advance progress.
						if (gameAssets.contains(imgName))
							showcase.addCachedAsset(CreateAsset(imgName.toLowerCase(), result));
						// The last image to report moves on to the sounds, whether the load
						// succeeded or not.
						if (++imagesDone >= ImageAssets.size())
							ProcessStep(2);
					}

					@Override
					public void onFailure(Throwable cause)
					{
						// A failed image still advances progress, and the last to report still
						// starts the sounds, so a missing file does not stall loading.
						UpdateStatus();
						PlayN.log().info("Unable to load Asset. " + cause.getMessage());
						if (++imagesDone >= ImageAssets.size())
							ProcessStep(2);
					}

				});
			}
			catch (Exception e)
			{
				// An exception while starting the load counts as that image's report, so the image
				// count can still reach the list size.
				UpdateStatus();
				if (++imagesDone >= ImageAssets.size())
					ProcessStep(2);
			}
		}
	}

	/**
	 * Step 2 follows the last image report and step 3 the last sound report; any other value does
	 * nothing.
	 */
	private void ProcessStep(int step)
	{
		switch (step)
		{
			case 2:
				LoadSounds();
				break;
			case 3:
				Finish();
				break;
		}		
	}

	public void LoadSounds()
	{
		SetStatus("Loading Sounds");

		for (int i=0; i < soundAssets.size(); i++)
		{
			try
			{
				final String soundname = soundAssets.get(i);

				Sound clip = PlayN.assets().getSound(GetSourceFolder("music", soundname) + soundname);
				clip.addCallback(new Callback<Sound>()
				{
					@Override
					public void onSuccess(Sound result)
					{
						// The sound is prepared before it is cached, so it is ready when code that
						// finds it in the cache plays it.
						result.prepare();
						GameAsset asset = new GameAsset();
						asset.setType(GameAsset.SOUND);
						asset.setSound(result);					
						asset.setName(soundname);
						showcase.addCachedAsset(asset);
						UpdateStatus();
						// The last sound to report, loaded or not, ends loading; with an empty
						// sound list this step is never reached.
						if (++soundsDone >= soundAssets.size())
							ProcessStep(3);
					}

					@Override
					public void onFailure(Throwable cause)
					{
						UpdateStatus();
						if (++soundsDone >= soundAssets.size())
							ProcessStep(3);
					}
				});
			}
			catch (Exception  e)
			{				
				UpdateStatus();	
				if (++soundsDone >= soundAssets.size())
					ProcessStep(3);
			}
		}
	}

	/**
	 * Loads looping background music at half volume. Its reports advance the same count that
	 * UpdateStatus checks, but no report here starts another stage.
	 */
	public void LoadMusic()
	{
		SetStatus("Loading Music");
		for (int i=0; i < musicAssets.size(); i++)
		{
			try
			{
				final String soundname = musicAssets.get(i);

				Sound clip = AssetCache().getMusic(GetSourceFolder("music", soundname) + soundname);
				clip.addCallback(new Callback<Sound>()
				{
					@Override
					public void onSuccess(Sound result)
					{
						result.setVolume(0.5f);
						result.setLooping(true);
						GameAsset asset = new GameAsset();
						asset.setType(GameAsset.MUSIC);
						asset.setSound(result);					
						asset.setName(soundname);
						showcase.addCachedAsset(asset);						
						UpdateStatus();
					}

					@Override
					public void onFailure(Throwable cause)
					{
						UpdateStatus();							
					}
				});
			}
			catch (Exception e)
			{
				UpdateStatus();	
			}
		}
	}

	/**
	 * Scales the image so its longer side equals ButtonNewWidth, keeping its aspect ratio, and
	 * draws it at ButtonAlpha onto a new canvas. With ButtonNewWidth 100, a 200x100 image gives
	 * newheight 50 and a 100x50 canvas. A 100x200 image or a square takes the else branch and
	 * gives 50x100 or 100x100.
	 */
	private GameAsset CreateAsset(String name, Image result)
	{
		GameAsset gameasset = new GameAsset();
		gameasset.setType(GameAsset.IMAGE);
		gameasset.setName(name);

		float newheight =  result.height() / result.width() * ButtonNewWidth;
		float newwidth = result.width() / result.height() * ButtonNewWidth;
		if (result.width() > result.height())
		{
			CanvasImage bgcav = PlayN.graphics().createImage(ButtonNewWidth, newheight);
			bgcav.canvas().setAlpha(ButtonAlpha);
			bgcav.canvas().drawImage(result, 0, 0, ButtonNewWidth, newheight);
			gameasset.setImage(bgcav);
		}
		else
		{
			CanvasImage bgcav = PlayN.graphics().createImage(newwidth, ButtonNewWidth);
			bgcav.canvas().setAlpha(ButtonAlpha);
			bgcav.canvas().drawImage(result, 0, 0, newwidth, ButtonNewWidth);
			gameasset.setImage(bgcav);
		}
		return gameasset;
	}

	@Override
	public String LoadLabel()
	{
		return "Demo Game";
	}

	/**
	 * Replaces the base Finish, so the game moves to showcase.InitStartup instead of the menu;
	 * StatusDone first shows the meter as full.
	 */
	@Override
	protected void Finish()
	{
		System.out.println("Finish Loading Assets");
		StatusDone();
		showcase.InitStartup();
	}
}
