/*
 * Drives a DirtyWormsController on PlayN's headless platform against an in-process GameServerStub,
 * through the account, publish, list, rating, score and coin flows. One server, platform and
 * controller live in static fields, built once in start and torn down in stop, so tests share
 * server data. Each test registers its own user with a fresh email. Helpers read private fields by
 * reflection, collect the shown tripleplay widgets to find texts and buttons, and run frames
 * through platform.until until a condition holds. Asynchronous server calls are made blocking by
 * call, which waits for the callback's first result.
 */
package evdevik.dirtyworms.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.world.WormWorld;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameScore;
import evdevik.gameserver.GameServerStub;

import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Layer;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.java.HeadlessPlatform;
import pythagoras.f.Point;
import tripleplay.ui.Button;
import tripleplay.ui.Container;
import tripleplay.ui.Element;
import tripleplay.ui.Field;
import tripleplay.ui.Label;
import tripleplay.ui.Root;

/**
 * The account, shared level, rating, score and coin jobs of the dirtyworms start against the game
 * server stand-in, run in-process on a free port that -Devdevik.server names.
 */
public class GameServerJobsTest {

	/** A designed level: two worms on dirt by the canon, a bird on a block. */
	private static final String LEVEL = "{\"game\":\"WormGame\",\"background\":\"bgsky.png\",\"Entities\":["
			+ "{\"type\":\"Canon\",\"x\":8,\"y\":15},{\"type\":\"Worm\"},{\"type\":\"WormGunner\"},"
			+ "{\"type\":\"BlockDirt\",\"x\":3,\"y\":17},{\"type\":\"BlockDirt\",\"x\":5,\"y\":17},"
			+ "{\"type\":\"BlockDirt\",\"x\":7,\"y\":17},{\"type\":\"Block\",\"x\":30,\"y\":17},{\"type\":\"Bird\",\"x\":30,\"y\":15}]}";

	private static GameServerStub server;
	private static HeadlessPlatform platform;
	private static DirtyWormsController game;
	/**
	 * Appended to each registered email, so every register call makes a new account on the shared
	 * server whatever order the tests run in.
	 */
	private static int users;

	@BeforeClass
	public static void start() throws IOException {
		// Port 0 lets the stub bind a free port, which port() then reports for the property.
		server = new GameServerStub(0);
		// Set before startGame, so the controller built there can reach this server through it.
		System.setProperty("evdevik.server", "http://localhost:" + server.port() + "/");
		// Registered before storage is touched, so PlayN.storage() and all later frames and clicks
		// go through this headless platform.
		platform = HeadlessPlatform.register();
		// PlayN's Java storage counts as persisted once it has been written, as on any run after
		// the first; here nobody is stored yet.
		PlayN.storage().setItem("CURRENTUSER", "");
		game = startGame();
	}

	@AfterClass
	public static void stop() {
		// Removing CURRENTUSER keeps a user registered here from being logged in again on a later
		// run.
		PlayN.storage().removeItem("CURRENTUSER");
		System.clearProperty("evdevik.server");
		server.stop();
	}

	@Test
	public void registerLogOutAndLogInWithThePassword() {
		String email = register("Ann");

		// Registering the same email again must fail and leave Ann as the user.
		game.registrationDialog();
		fill("Email:", email);
		fill("Password:", "other");
		fill("ScreenName:", "Another");
		click(dialog(), "Register", null);
		waitFor(shown("Failed: Email already registered"));
		assertEquals("Ann", game.getUser().getName());

		game.loginDialog();
		click(dialog(), "LogOut", null);
		assertFalse(game.Server().isLoggedIn());

		game.loginDialog();
		fill("Email:", email);
		click(dialog(), "Login", null);
		// Checked right after the click with no wait, so this failure shows up within the frame
		// that click runs.
		assertTrue(texts(dialog()).contains("Failed: Password required"));
		fill("Password:", "wrong");
		click(dialog(), "Login", null);
		waitFor(shown("Failed: Wrong password"));
		fill("Password:", "secret");
		click(dialog(), "Login", null);
		waitFor(loggedIn("Ann"));
		// A successful login closes the dialog, leaving it with no interface.
		assertNull(dialog().iface);

		// the welcome toast fades out in the last of its three seconds
		Object toast = get(game, "activeMessage");
		// Advancing 2500 ms puts the toast in its last second; one frame then applies the lowered
		// alpha.
		platform.advance(2500);
		platform.frames(game, 1);
		assertTrue((Integer) get(toast, "_alpha") < 100);
	}

	@Test
	public void publishADesignedLevel() {
		register("Bea");
		game.activateGame("WormDesigner", level("Bea's Yard"));
		final EvdevikGame designer = waitForScreen("WormDesigner");
		// The publish button has no text, so it is found by its cached PUBLISH icon.
		click(designer, null, "PUBLISH");
		fill("Level Name", "Bea's Burrow");
		click(dialog(), "Publish", null);
		// The key is set only once the server has stored the level, so it also marks that Publish
		// finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getLevel().getKey() != null;
			}
		});
		GameLevel stored = fetch(designer.getLevel().getKey());
		assertEquals("Bea's Burrow", stored.getID());
		assertEquals("Bea", stored.getAuthor().getName());
	}

	@Test
	public void playPlusListsThePublishedLevelsAndPlaysOne() {
		register("Cid");
		final GameLevel one = publish("Cid One");
		GameLevel two = publish("Cid Two");
		// Two plays of Cid One give it a play count of 2; the wait below confirms the server
		// counted both before the dialog opens.
		game.Server().PlayLevel("WormGame", one);
		game.Server().PlayLevel("WormGame", one);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fetch(one.getKey()).getNumOfPlay() == 2;
			}
		});
		// A 5.0 rating lets Top Rated put Cid Two above Cid One.
		rate(two, 5.0);

		game.levelsDialog();
		waitFor(shown("Cid One"));
		// Each row has four cells: name, author, plays and rating.
		assertEquals(list("Cid One", "Cid", "2", "0.0"), rows(4));
		click(dialog(), "Top Rated", null);
		waitFor(shown("Cid Two"));
		assertEquals(list("Cid Two", "Cid", "0", "5.0"), rows(4));
		click(dialog(), "Recent", null);
		waitFor(shown("Cid One"));
		// Recent lists Cid Two, published second, above Cid One.
		assertEquals(list("Cid Two", "Cid", "0", "5.0", "Cid One", "Cid", "2", "0.0"), rows(8));

		click(dialog(), "Cid One", null);
		EvdevikGame level = waitForScreen("WormGame");
		assertEquals(one.getKey(), level.getLevel().getKey());
		// The level takes the keys at once: Space fires its worm.
		platform.key(Key.SPACE, true);
		platform.key(Key.SPACE, false);
		platform.frames(game, 2);
		assertEquals(Worm.ENTITY_FIRED, ((WormWorld) level.world).ActiveWorm.getState());
	}

	@Test
	public void rateALevel() {
		register("Dee");
		GameLevel level = publish("Dee's Hill");
		game.activateGame("WormGame", level);
		// A one-element array, because the anonymous callback can only write to an outer variable
		// through an object.
		final GameLevel[] rated = { null };
		// as the Game Over menu's Rate Level does
		game.RateLevel(waitForScreen("WormGame"), level, new Callback<GameLevel>() {
			public void onSuccess(GameLevel result) {
				rated[0] = result;
			}

			public void onFailure(Throwable cause) {
			}
		});
		List<Button> stars = get(dialog(), "stars");
		// The fourth star, index 3, gives the rating of 4.0 checked below.
		click(stars.get(3));
		click(dialog(), "Rate", null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rated[0] != null;
			}
		});
		assertEquals(4.0, rated[0].getRating(), 0);
		assertEquals(4.0, fetch(level.getKey()).getRating(), 0);
	}

	@Test
	public void postAScoreAndSeeTheLeadersBoard() {
		register("Fay");
		GameLevel level = publish("Fay's Field");
		final GameScore low = new GameScore();
		low.setLevel(level);
		low.setScore(1L);
		call(new Request<GameScore>() {
			void send(Callback<GameScore> back) {
				// Fay's score of 1 is posted directly, so Eve's later score has someone to beat on
				// the board.
				game.Server().PostScore(null, low, back);
			}
		});
		register("Eve");
		WormWorld world = passLevel(level);

		// after the coins the score is posted, and a new best opens the board with the award
		click(screen(game), "Ok", null);
		waitFor(shown("Leaders Board", "Fay"));
		assertNotNull(get(dialog(), "highscoreaward"));
		String score = String.valueOf(screen(game).getScore().getScore());
		// Each row has three cells: rank, name and score. Eve's score ranks first and Fay's 1
		// second.
		assertEquals(list("1", "Eve", score, "2", "Fay", "1"), rows(6));

		// the Game Over menu's Post Score posts it again: not a new best
		click(dialog(), "Cancel", null);
		// The Game Over menu's postscore button sends Eve's score a second time, adding a third
		// row with no award.
		click(get(get(world, "GOMenu"), "postscore"));
		waitFor(shown("3"));
		assertNull(get(dialog(), "highscoreaward"));
		assertEquals(list("1", "Eve", score, "2", "Eve", score, "3", "Fay", "1"), rows(9));
	}

	@Test
	public void passingALevelCreditsTenAndFivePerRemainingWorm() {
		register("Gil");
		final GameLevel level = publish("Gil's Garden");
		assertFalse(game.Server().IsLevelPassed(level));
		WormWorld world = passLevel(level);
		// Two worms left gives 10 + 2 × 5 = 20.0, the balance waited for below.
		assertEquals(2, world.Worms.size());
		final Button balance = get(get(world, "Accountmenu"), "account");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "20.0".equals(balance.text.get());
			}
		});
		// The balance must agree on the user object the client holds, not only on the button.
		assertEquals(20.0, game.Server().LoggedInUser().getAccountBalance(), 0);
		// the score posted after the coins marks the level passed
		click(screen(game), "Ok", null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return game.Server().IsLevelPassed(level);
			}
		});
	}

	@Test
	public void aFreshStartLogsTheStoredUserInAgain() {
		register("Hal");
		// a new controller, with its own client, as the next run of the start builds it
		game = startGame();
		waitFor(loggedIn("Hal"));
	}

	private static DirtyWormsController startGame() {
		final DirtyWormsController c = new DirtyWormsController(25);
		platform.start(c);
		// Returns only when the Adventure screen is active and its interface is built, so dialogs
		// and clicks have a screen to act on.
		assertTrue(platform.until(c, 500, new Callable<Boolean>() {
			public Boolean call() {
				return screen(c).name().equals("Adventure") && screen(c).iface != null;
			}
		}));
		return c;
	}

	/** Registers a new user in the Register dialog, with the password "secret"; its email. */
	private static String register(String name) {
		// The name is lower-cased and the counter is added, so two tests using one name still get
		// different emails.
		String email = name.toLowerCase() + (++users) + "@mail.example";
		game.registrationDialog();
		fill("Email:", email);
		fill("Password:", "secret");
		fill("ScreenName:", name);
		click(dialog(), "Register", null);
		waitFor(loggedIn(name));
		return email;
	}

	private static Callable<Boolean> loggedIn(final String name) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The name check matters when a test registers while another user is still logged
				// in: the wait ends only when the new user has replaced them.
				return game.Server().isLoggedIn() && name.equals(game.Server().LoggedInUser().getName());
			}
		};
	}

	private static GameLevel level(String id) {
		// Built with no map, so the level belongs to none of the adventure maps.
		GameLevel level = new GameLevel(null, PlayN.json().parse(LEVEL));
		level.setID(id);
		return level;
	}

	/** Publishes a level as the logged-in user, as PublishUI does. */
	private static GameLevel publish(String id) {
		return call(new Request<GameLevel>() {
			void send(Callback<GameLevel> back) {
				game.Server().PublishLevel(null, level(id), back);
			}
		});
	}

	private static GameLevel rate(final GameLevel level, double rating) {
		// The rating travels on the level object itself, so it is set before the level is sent.
		level.setRating(rating);
		return call(new Request<GameLevel>() {
			void send(Callback<GameLevel> back) {
				game.Server().RateLevel(null, level, back);
			}
		});
	}

	private static GameLevel fetch(final Long key) {
		return call(new Request<GameLevel>() {
			void send(Callback<GameLevel> back) {
				game.Server().GetLevel(key, back);
			}
		});
	}

	/**
	 * Wraps one asynchronous server method, so call can run any of them with its own waiting
	 * callback.
	 */
	private abstract static class Request<T> {
		abstract void send(Callback<T> back);
	}

	private static <T> T call(Request<T> request) {
		// The list stays empty until the callback succeeds, which is what the wait below tests.
		final List<T> answer = new ArrayList<T>();
		request.send(new Callback<T>() {
			public void onSuccess(T result) {
				answer.add(result);
			}

			public void onFailure(Throwable cause) {
				// A server error becomes an AssertionError instead of leaving the wait to time out
				// unanswered.
				throw new AssertionError(cause);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !answer.isEmpty();
			}
		});
		return answer.get(0);
	}

	/** Plays the level until it is won: its bird dies, and the coins for the worms left are counted. */
	private static WormWorld passLevel(GameLevel level) {
		game.activateGame("WormGame", level);
		final WormWorld world = (WormWorld) waitForScreen("WormGame").world;
		// Loops over a copy, so the loop does not depend on when the world removes dead birds from
		// Birds.
		for (Bird bird : new ArrayList<Bird>(world.Birds))
			bird.KillEntitySafe();
		final Object coins = get(world, "Accountmenu");
		assertTrue(platform.until(game, 2000, new Callable<Boolean>() {
			public Boolean call() {
				// Each check moves the clock 100 ms, so the coin count runs forward as well as the
				// frames. The loop ends when the level is passed, the account menu is visible and
				// UpdateMoney is no longer true.
				platform.advance(100);
				return world.IsLevelPassed() && Boolean.TRUE.equals(get(coins, "_visible"))
						&& !Boolean.TRUE.equals(get(coins, "UpdateMoney"));
			}
		}));
		return world;
	}

	private static EvdevikGame waitForScreen(final String name) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The screen's name changes before its world is ready, so both are needed before
				// the world is used.
				return screen(game).name().equals(name) && screen(game).worldLoaded;
			}
		});
		return screen(game);
	}

	private static EvdevikGame screen(DirtyWormsController c) {
		return get(c, "activeGame");
	}

	private static EvdevikGame dialog() {
		return get(game, "activeDialog");
	}

	private static void waitFor(Callable<Boolean> done) {
		// On timeout the dialog's texts go into the message to show what was on screen instead.
		if (!platform.until(game, 500, done))
			throw new AssertionError("Dialog shows " + texts(dialog()));
	}

	private static Callable<Boolean> shown(final String... texts) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// containsAll ignores order and other texts, so one call can wait for a title and
				// a name together.
				return texts(dialog()).containsAll(list(texts));
			}
		};
	}

	private static List<String> list(String... texts) {
		return java.util.Arrays.asList(texts);
	}

	/** The first cells of the dialog's table, after its last header cell. */
	private static List<String> rows(int cells) {
		List<String> texts = texts(dialog());
		// Level tables end their header with Rating and the leaders board with Score. If neither
		// is present, indexOf gives -1, so the rows start at index 0.
		int start = texts.indexOf(texts.contains("Rating") ? "Rating" : "Score") + 1;
		return texts.subList(start, start + cells);
	}

	/** The texts of the widgets shown on a screen or dialog, in order. */
	private static List<String> texts(EvdevikGame screen) {
		// Only labels and buttons add text; typed field contents are not included.
		List<String> texts = new ArrayList<String>();
		for (Element<?> e : widgets(screen))
			if (e instanceof Label)
				texts.add(((Label) e).text.get());
			else if (e instanceof Button)
				texts.add(((Button) e).text.get());
		return texts;
	}

	private static List<Element<?>> widgets(EvdevikGame screen) {
		List<Element<?>> all = new ArrayList<Element<?>>();
		// A screen with no interface yet gives an empty list.
		if (screen.iface != null)
			for (Root root : screen.iface.roots())
				collect(root, all);
		return all;
	}

	private static void collect(Element<?> e, List<Element<?>> all) {
		// A hidden element is skipped along with all its children, so only what the player could
		// see is searched.
		if (!e.isShowing())
			return;
		all.add(e);
		if (e instanceof Container)
			for (int i = 0; i < ((Container<?>) e).childCount(); i++)
				collect(((Container<?>) e).childAt(i), all);
	}

	/** Types into the dialog's field that follows the label. */
	private static void fill(String label, String value) {
		// Relies on the field coming right after its label in the depth-first order collect
		// produces; anything else there fails the cast to Field.
		List<Element<?>> all = widgets(dialog());
		for (int i = 0; i + 1 < all.size(); i++)
			if (all.get(i) instanceof Label && label.equals(((Label) all.get(i)).text.get())) {
				((Field) all.get(i + 1)).text.update(value);
				return;
			}
		throw new AssertionError("No field " + label);
	}

	/** Clicks, with the pointer, the shown button of that text or with that cached icon. */
	private static void click(EvdevikGame screen, String text, String icon) {
		// One frame first, so widgets shown by the last action are laid out and showing.
		platform.frames(game, 1);
		for (Element<?> e : widgets(screen))
			if (e instanceof Button && (text != null ? text.equals(((Button) e).text.get())
					: ((Button) e).icon.get() != null
							&& ((ImageLayer) ((Button) e).icon.get().render()).image() == game.getCachedImage(icon))) {
				click(e);
				return;
			}
		throw new AssertionError("No button " + (text != null ? text : icon) + " in " + texts(screen));
	}

	/**
	 * The last element clicked, kept to spot a repeat click on the same button.
	 */
	private static Element<?> clicked;

	/** Clicks the widget's centre with the pointer (a button takes a second click after half a second). */
	private static void click(Element<?> e) {
		// Only a repeat on the same element waits; clicks on different widgets go through at once.
		if (e == clicked)
			sleep(500);
		clicked = e;
		platform.frames(game, 1);
		// The widget's centre, converted from its layer's coordinates to screen coordinates for
		// the pointer.
		Point at = Layer.Util.layerToScreen(e.layer, e.size().width() / 2, e.size().height() / 2);
		platform.click(at.x, at.y);
		// One frame after the click, so its effects have run before the caller checks them.
		platform.frames(game, 1);
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object owner, String field) {
		// Walks up the class chain, so fields declared in a superclass are found. A field in a
		// subclass hides one of the same name higher up.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				// The unchecked cast only fails where the caller assigns the result, as a
				// ClassCastException there.
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		// Reached only when no class in the chain declares the field.
		throw new AssertionError("No field " + field);
	}
}
