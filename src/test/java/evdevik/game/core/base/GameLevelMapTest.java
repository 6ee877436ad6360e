/*
 * Parses a two-level map in ENCODED form, checks its ID, level keys, play count and entities, then
 * parses getJsonString's output again and expects the same levels and byte-identical JSON.
 */
package evdevik.game.core.base;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import playn.java.HeadlessPlatform;
import playn.core.PlayN;

public class GameLevelMapTest {

	/**
	 * PlayN.json() needs a platform set, so the headless one is registered once for the class.
	 */
	@BeforeClass
	public static void platform() {
		HeadlessPlatform.register();
	}

	@Test
	public void encodedMapParsesLevelsAndWritesThemBack() {
		String text = "{\"id\":\"Shared\",\"game\":\"WormGame\",\"levelsource\":\"ENCODED\",\"Levels\":["
				+ "{\"key\":\"101\",\"id\":\"One\",\"game\":\"WormGame\",\"background\":\"bgsky.png\",\"numplays\":\"7\","
				+ "\"Entities\":[{\"type\":\"Canon\",\"x\":8,\"y\":15,\"a\":0},{\"type\":\"Worm\",\"x\":0,\"y\":0,\"a\":0}]},"
				+ "{\"key\":\"102\",\"id\":\"Two\",\"game\":\"WormGame\",\"background\":\"bgsky.png\","
				+ "\"Entities\":[{\"type\":\"Bird\",\"x\":30,\"y\":15,\"a\":0}]}]}";
		GameLevelMap map = new GameLevelMap(PlayN.json().parse(text));

		assertEquals("Shared", map.getID());
		assertEquals(2, map.LevelCount());
		// Keys and numplays given as strings ("101", "7") come back as Long values.
		assertEquals(Long.valueOf(101), map.getLevel(0).getKey());
		assertEquals(Long.valueOf(7), map.getLevel(0).getNumOfPlay());
		assertEquals(2, map.getLevel(0).Entities.length());
		assertEquals("Canon", map.getLevel(0).Entities.getObject(0).getString("type"));
		assertEquals(Long.valueOf(102), map.getLevel(1).getKey());

		GameLevelMap again = new GameLevelMap(PlayN.json().parse(map.getJsonString()));
		assertEquals(2, again.LevelCount());
		assertEquals(Long.valueOf(102), again.getLevel(1).getKey());
		assertEquals("Bird", again.getLevel(1).Entities.getObject(0).getString("type"));
		// Comparing both JSON strings checks that writing is stable across a round trip, not only
		// that the data survives.
		assertEquals(map.getJsonString(), again.getJsonString());
	}
}
