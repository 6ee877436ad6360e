/*
 * Generates a level from the open designer world, loads it into the WormDesigner screen, and
 * generates it again from the loaded world. Both entity lists must match in length and type. Each
 * of x, y, a, w, h and t must agree within 0.05.
 */
package evdevik.dirtyworms.designer;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import evdevik.dirtyworms.game.Play;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameWorld;

import playn.core.Json;

public class WormDesignSaverTest {

	@Test
	public void aSavedLevelLoadsBackWithTheSameTypesPlacesAnglesSizesAndSubtypes() {
		Screens.start();
		WormDesignWorld world = Screens.openDesigner();
		GameLevel saved = new WormDesignSaver(world).GenerateLevel(Play.active().getLevel());

		// Read back as soon as it is loaded, before the world's gravity moves anything.
		Play.game.activateGame("WormDesigner", saved);
		Play.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Play.active().worldLoaded;
			}
		});
		EvdevikGame designer = Play.active();
		Json.Array again = new WormDesignSaver((GameWorld) designer.world).GenerateLevel(saved).Entities;

		assertEquals(saved.Entities.length(), again.length());
		for (int i = 0; i < again.length(); i++) {
			Json.Object a = saved.Entities.getObject(i), b = again.getObject(i);
			String type = a.getString("type");
			assertEquals(type, b.getString("type"));
			// The message joins type and key, so a failure names the entity type and the field
			// that moved.
			for (String key : new String[] { "x", "y", "a", "w", "h", "t" })
				assertEquals(type + " " + key, a.getNumber(key), b.getNumber(key), 0.05);
		}
	}
}
