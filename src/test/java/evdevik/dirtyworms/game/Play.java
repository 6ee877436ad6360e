package evdevik.dirtyworms.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import evdevik.dirtyworms.worms.world.WormGame;
import evdevik.dirtyworms.worms.world.WormWorld;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameLevelMap;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.common.Vec2;

import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Layer;
import playn.core.Log;
import playn.core.PlayN;
import playn.java.HeadlessPlatform;
import pythagoras.f.Point;
import react.Value;
import tripleplay.ui.AbstractTextButton;
import tripleplay.ui.Container;
import tripleplay.ui.Element;
import tripleplay.ui.Icon;
import tripleplay.ui.Root;
import tripleplay.ui.Label;

/**
 * The dirtyworms controller as its desktop start builds it, driven frame by frame: which screen
 * is active, the shown button of a text, clicks and keys, and game time. The designer tests
 * drive it through here too.
 */
public class Play {

	public static HeadlessPlatform platform;
	public static DirtyWormsController game;
	/** What the game logged since the start, above debug level: failed loads and failures. */
	static final List<String> logged = new ArrayList<String>();

	/** The keys of the levels in peas/levels, in map order. */
	static final String[] KEYS = { "1001", "1002", "2001", "59001" };

	/**
	 * A new controller, through the loading screen to the Adventure map, with no level passed yet
	 * in a storage that is persisted (PlayN's Java storage counts as persisted once written to,
	 * and until then the game counts every level as passed).
	 */
	static void start() {
		platform = HeadlessPlatform.register();
		for (String key : KEYS)
			PlayN.storage().removeItem("LEVELPASS" + key);
		logged.clear();
		PlayN.log().setCollector(new Log.Collector() {
			public void logged(Log.Level level, String msg, Throwable e) {
				if (level != Log.Level.DEBUG)
					logged.add(msg + (e == null ? "" : " " + e));
			}
		});
		// No game server here: the game runs offline (a closed local port), never calling the
		// host the code names.
		launch("http://localhost:9/");
	}

	/** A new controller talking to that game server, waiting on the Adventure screen. */
	public static void launch(String server) {
		System.setProperty("evdevik.server", server);
		platform = HeadlessPlatform.register();
		PlayN.graphics().rootLayer().removeAll();
		game = new DirtyWormsController(25);
		platform.start(game);
		screen("Adventure");
		shown("Burbs");
	}

	public static EvdevikGame active() {
		return field(game, DirtyWormsController.class, "activeGame");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(Callable<Boolean> done) {
		assertTrue(platform.until(game, 300, done));
	}

	/**
	 * Waits for the named screen, with its world loaded when it has one. On a level, also for its music to
	 * play: PlayN's music player sets itself going on a thread of its own, and a stop that comes
	 * before that thread has run leaves it playing and waits for it forever.
	 */
	public static EvdevikGame screen(final String name) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				EvdevikGame g = active();
				// A screen shown again keeps its last world until the new one has loaded.
				return g.name().equals(name) && (g.world == null) == !g.name().startsWith("Worm") && (g.world == null || g.worldLoaded)
						&& (g.iface != null);
			}
		});
		final EvdevikGame screen = active();
		if (screen instanceof WormGame) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					List<?> music = field(screen, WormGame.class, "BackGroundMusic");
					return field(screen, WormGame.class, "MusicRock") != null && !music.isEmpty();
				}
			});
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return screen;
	}

	/** Runs frames of a quarter of a second of game time each until the condition holds. */
	static void runUntil(final Callable<Boolean> done) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				platform.advance(250);
				platform.frames(game, 1);
				return done.call();
			}
		});
	}

	/** Runs frames of 25 ms of game time each (one update each). */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			platform.advance(25);
			platform.frames(game, 1);
		}
	}

	/**
	 * The shown widget of the active screen with that text, or with the icon of that cached image
	 * name (buttons with an icon image show no text).
	 */
	static Element<?> widget(String text) {
		return widget(text, text);
	}

	/** A shown widget of the active screen whose text is the given one or whose icon is the named cached image. */
	public static Element<?> widget(String text, String icon) {
		Image img = icon == null ? null : game.getCachedImage(icon);
		if (active().iface != null)
			for (Root root : active().iface.roots()) {
				Element<?> found = find(root, text, img);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Element<?> find(Element<?> e, String text, Image img) {
		if (!e.isShowing())
			return null;
		boolean button = e instanceof AbstractTextButton;
		Value<String> label = e instanceof Label ? ((Label) e).text : button ? ((AbstractTextButton<?>) e).text : null;
		Value<Icon> icon = e instanceof Label ? ((Label) e).icon : button ? ((AbstractTextButton<?>) e).icon : null;
		if (label != null && text != null && text.equals(label.get()))
			return e;
		if (img != null && icon != null && icon.get() != null && ((ImageLayer) icon.get().render()).image() == img)
			return e;
		if (e instanceof Container)
			for (int i = 0; i < ((Container<?>) e).childCount(); i++) {
				Element<?> found = find(((Container<?>) e).childAt(i), text, img);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Presses and releases the pointer on the button of that text or icon once it shows, then runs a frame. */
	static void click(String text) {
		click(shown(text));
	}

	/**
	 * Clicks the widget with the pointer, once nothing covers it (a message shown over it goes
	 * after a while), and runs a frame.
	 */
	public static void click(final Element<?> b) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Layer l = PlayN.graphics().rootLayer().hitTest(at(b)); l != null; l = l.parent())
					if (l == b.layer)
						return true;
				return false;
			}
		});
		click(at(b));
	}

	/** Presses and releases the pointer on that point of the screen, then runs a frame. */
	public static void click(Point p) {
		platform.click(p.x, p.y);
		frames(1);
	}

	/** Where the widget shows on screen (its centre). */
	public static Point at(Element<?> b) {
		return Layer.Util.layerToScreen(b.layer, b.size().width() / 2, b.size().height() / 2);
	}

	/** Waits for the widget of that text or icon to show, laid out, and returns it. */
	static Element<?> shown(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return widget(text) != null && widget(text).size().width() > 0;
			}
		});
		return widget(text);
	}

	/**
	 * Clicks the card of the named map on the Adventure screen (the button under its name), once
	 * the map's level files have loaded.
	 */
	static void card(final String map) {
		Element<?> card = ((Container<?>) shown(map).parent()).childAt(1);
		loaded(map);
		click(at(card));
	}

	/** Waits on the Adventure screen until the named map's level files have loaded. */
	public static void loaded(final String map) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<GameLevelMap> maps = field(active(), AdventureMenu.class, "_adventures");
				for (GameLevelMap m : maps)
					if (map.equals(m.getID()))
						for (int i = 0; i < m.LevelCount(); i++)
							if (m.getLevel(i).getID() == null)
								return false;
				return true;
			}
		});
	}

	/**
	 * From the Adventure map to the first level of Burbs: its intro, then Skip, which starts the
	 * level with the how-to pages open.
	 */
	static EvdevikGame firstLevel() {
		card("Burbs");
		click("1. Front Yard");
		screen("Intro");
		click("Skip");
		return screen("WormGame");
	}

	/** The first level, played: Space pages through the how-to pages and closes them. */
	static WormWorld playFirstLevel() {
		EvdevikGame level = firstLevel();
		for (int i = 0; i < 4; i++)
			key(Key.SPACE);
		assertFalse(level.world.IsGamePaused());
		return (WormWorld) level.world;
	}

	/** Where a point of the world shows on screen. */
	static Point onScreen(WormWorld world, Vec2 point) {
		return Layer.Util.layerToScreen(world.GetDynamicLayer(), point.x, point.y);
	}

	/** Holds the pointer on the button of that text or icon for some frames. */
	static void hold(String text, int count) {
		Point p = at(shown(text));
		platform.press(p.x, p.y);
		frames(count);
		platform.release(p.x, p.y);
		frames(1);
	}

	/** Holds the key down for some frames. */
	static void hold(Key key, int count) {
		platform.key(key, true);
		frames(count);
		platform.key(key, false);
		frames(1);
	}

	/** How many entities of exactly that class the world holds. */
	public static int count(GameWorld world, Class<?> type) {
		int n = 0;
		for (Entity e : world.getEntities())
			if (e.getClass() == type)
				n++;
		return n;
	}

	public static void key(Key key) {
		platform.key(key, true);
		platform.key(key, false);
		frames(2);
	}
}
