/*
 * Registers this game's images, music and sound with the shared loading screen and sends its own
 * asset names to a game-specific folder; the constructor fills the inherited lists that
 * GetSourceFolder is later asked about.
 */
package evdevik.masterbait.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.LoadCoreScreen;

public class LoadMasterBait extends LoadCoreScreen {

	protected List<String> masterbaitassets = new ArrayList<String>(Arrays.asList("blinking-fish",
			"nom"));

	protected List<String> masterbaitimages = new ArrayList<String>(Arrays.asList("worm1.png",
			"worm2.png", "worm3.png", "worm4.png", "worm5.png", "worm6.png", "worm7.png",
			"worm8.png", "worm9.png", "fishpiranha.png", "fishhappy.png", "fishungry.png",
			"fishpike.png", "fishflat.png", "fishmad.png", "fishgreen.png", "shark.png"));

	public LoadMasterBait(GameController showcase) {
		super(showcase);
		ImageAssets.addAll(masterbaitimages);
		musicAssets.add("blinking-fish");
		soundAssets.add("nom");
		criticalSounds.add("nom");
		// Images join the name list so GetSourceFolder routes them too.
		masterbaitassets.addAll(masterbaitimages);
	}

	@Override
	protected String GetSourceFolder(String type, String name) {
		// Listed names, e.g. worm1.png with type T, resolve to mbait/T/; others fall back to
		// GetCoreFolder.
		return masterbaitassets.contains(name) ? "mbait/" + type + "/" : GetCoreFolder(type, name);
	}

	@Override
	public String LoadLabel() {
		return "Bait Escape";
	}
}
