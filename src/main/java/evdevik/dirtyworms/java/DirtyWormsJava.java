package evdevik.dirtyworms.java;

import java.util.prefs.Preferences;

import evdevik.dirtyworms.game.DirtyWormsController;

import playn.core.PlayN;
import playn.java.JavaPlatform;

/**
 * Desktop start of Dirty Worms on PlayN's Java backend.
 */
public class DirtyWormsJava {

	public static void main(String[] args) {
		JavaPlatform.Config config = new JavaPlatform.Config();
		// PlayN's Java storage counts as persisted only once its preferences node exists, which
		// its first write makes; until then the game stores nothing. The node is made here.
		Preferences.userRoot().node(config.storageFileName);
		// The platform is registered before the controller is built: its constructors read
		// PlayN.graphics().
		JavaPlatform.register(config);
		PlayN.run(new DirtyWormsController(25));
	}
}
