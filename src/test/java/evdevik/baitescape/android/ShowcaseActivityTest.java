/*
 * Robolectric tests that start ShowcaseActivity and drive the masterbait game with touches and key
 * events, reading its state by reflection on the activity's game field and the controller's
 * activeGame and activeMessage. Every test begins with start(), which steps the main looper until
 * WormRace has loaded; run and until then advance the looper clock, so movement checks depend on
 * how many milliseconds are idled. Widgets are found by text in the tripleplay widget tree, and
 * taps are aimed at their centres in screen coordinates.
 */
package evdevik.baitescape.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.games.Games;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.SocialInterface.SOCIALTYPE;
import evdevik.masterbait.game.MasterBaitController;
import evdevik.masterbait.world.WormRaceWorld;

import playn.core.Layer;
import playn.core.util.Callback;
import pythagoras.f.Point;
import tripleplay.ui.Button;
import tripleplay.ui.Container;
import tripleplay.ui.Element;
import tripleplay.ui.Label;
import tripleplay.ui.Root;

/**
 * The masterbait game as its Android activity starts it, under Robolectric: frames run on the
 * main looper by Robolectric's clock, so game time passes as the tests advance it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseActivityTest {

	/**
	 * Kept so a test can pause and resume the activity after start().
	 */
	private ActivityController<ShowcaseActivity> controller;
	private ShowcaseActivity activity;
	/**
	 * Last pointer y sent: press sets it, and drag and release continue from it, so drag must
	 * follow a press.
	 */
	private float pointerY;

	@Test
	public void startShowsDefaultBannerAndOpensWormRace() throws Exception {
		start();
		ViewGroup layout = (ViewGroup) activity.gameView().getParent();
		assertEquals(3, layout.getChildCount());
		assertEquals(234, layout.getChildAt(1).getId());
		// The banner must be VISIBLE, actually shown and have a drawable, so a banner hidden by an
		// ancestor fails isShown.
		ImageView banner = (ImageView) layout.getChildAt(2);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.isShown());
		assertNotNull(banner.getDrawable());
		assertEquals("WormRace", active().name());
		assertNotNull(widget(active(), "Fun Play"));
		assertNotNull(widget(active(), "Extreme"));
	}

	@Test
	public void playMovesTheWormUntilAFishBitesIt() throws Exception {
		WormRaceWorld world = startRun("Fun Play");
		assertEquals(1, world.gameMode());

		// All within the first few seconds, before the first fish can reach the worm.
		press();
		// Holding the pointer for 300 ms moves the worm; after release, two readings 300 ms apart
		// must match, so movement has stopped.
		run(300);
		float moved = world.GetCharacterMovedY();
		assertTrue(moved > 0);
		release();
		run(300);
		moved = world.GetCharacterMovedY();
		run(300);
		assertEquals(moved, world.GetCharacterMovedY(), 0);

		press();
		drag(10);
		// Each of the ten drag steps adds 0.02: 10 * 0.02 = 0.2. drag runs no frames, so the
		// change comes from the move events themselves.
		assertEquals(moved + 10 * 0.02f, world.GetCharacterMovedY(), 0.001f);
		release();
		run(300);

		moved = world.GetCharacterMovedY();
		// Holding down for 300 ms shows worm1 and leaves the distance as it was; holding up then
		// shows worm9 and adds 8 * 0.1 = 0.8.
		key(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		assertEquals(game().getImageByName("worm1"), world.GetMyWorm().getLayer().image());
		assertEquals(moved, world.GetCharacterMovedY(), 0);
		key(KeyEvent.KEYCODE_DPAD_UP, 300);
		assertEquals(game().getImageByName("worm9"), world.GetMyWorm().getLayer().image());
		assertEquals(moved + 8 * 0.1f, world.GetCharacterMovedY(), 0.001f);
		// The feet moved show as a zero-padded three-digit label, e.g. 7 as 007; the game-over
		// panel later shows them unpadded.
		assertNotNull(widget(active(), String.format("%03d", world.GetMyWorm().FeetMoved())));

		endRun(world);
		assertNotNull(widget(active(), "Restart"));
		assertNotNull(widget(active(), Long.toString(world.GetMyWorm().FeetMoved())));
	}

	@Test
	public void restartStartsANewRun() throws Exception {
		WormRaceWorld ended = startRun("Fun Play");
		endRun(ended);
		tap("Restart");
		// Restart replaces the world, so the new one is read from the active screen and checked to
		// differ from the ended one.
		final WormRaceWorld world = (WormRaceWorld) active().world;
		assertTrue(world != ended && !world.IsGameOver());
		tap("Fun Play");
		press();
		until(2000, () -> world.GetCharacterMovedY() > 0);
	}

	@Test
	public void scoresAndAwardsGoThroughTheSignInStandIn() throws Exception {
		WormRaceWorld world = startRun("Extreme");
		// The sign-in answered with the Local Player user, and the message screen greets that
		// name.
		assertEquals("Local Player", game().getUser().getName());
		assertNotNull(widget(message(), "Welcome Back Local Player"));

		press();
		drag(1000); // boosts the worm past 20 feet, the first award
		endRun(world);
		// Ids come from the app's string resources; the Games class records posted scores per
		// leaderboard as a list, plus unlocked awards and incremented steps.
		List<Long> extreme = Games.Leaderboards.getScores().get(activity.getString(R.string.BE_leaderboard_extreme));
		assertEquals(active().getScore().getScore(), extreme.get(extreme.size() - 1));
		assertTrue(Games.Achievements.getUnlocked().contains(activity.getString(R.string.BE_achievement_beginner)));
		assertTrue(Games.Achievements.getSteps().get(activity.getString(R.string.BE_achievement_death_wish)) > 0);

		tap("Score");
		// Score and Awards report those records in a toast, so the latest toast text is searched.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("leaderboard_extreme: ["));
		tap("Awards");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("achievement_beginner"));
	}

	@Test
	public void noScoreGoesOutBeforeSignInAndAutoLoginKeepsTheUser() throws Exception {
		start();
		// The scores are compared as strings before and after: PostScore right after start must
		// leave them unchanged.
		String scores = Games.Leaderboards.getScores().toString();
		GameScore score = new GameScore();
		score.setScore(5L);
		((SocialService) field(activity, ShowcaseActivity.class, "social")).PostScore(score);
		assertEquals(scores, Games.Leaderboards.getScores().toString());

		final List<GameUser> reported = new ArrayList<GameUser>();
		game().AutoSocialUser(SOCIALTYPE.gplus, new Callback<GameUser>() {
			public void onSuccess(GameUser user) {
				reported.add(user);
			}

			public void onFailure(Throwable cause) {
			}
		});
		// The callback runs on the looper, so 100 ms are idled first; reported.get(0) throws if it
		// never ran.
		run(100);
		assertEquals("Local Player", reported.get(0).getName());
		assertEquals("Local Player", game().getUser().getName());
	}

	@Test
	public void pauseAndResumeReachTheGame() throws Exception {
		WormRaceWorld world = startRun("Fun Play");
		press();
		run(500);
		// While paused, 1000 ms of looper time must not move the worm; after resume, 500 ms must.
		controller.pause();
		float moved = world.GetCharacterMovedY();
		run(1000);
		assertEquals(moved, world.GetCharacterMovedY(), 0);
		controller.resume();
		run(500);
		assertTrue(world.GetCharacterMovedY() > moved);
	}

	/** The activity through create, start and resume, until the loading screen opens WormRace. */
	private void start() throws Exception {
		controller = Robolectric.buildActivity(ShowcaseActivity.class).create().start().resume().visible();
		activity = controller.get();
		// Each check reads through the one before: the game field, then the WormRace screen, then
		// its worldLoaded flag, within 20 seconds of looper time.
		until(20000, () -> game() != null && active().name().equals("WormRace") && active().worldLoaded);
	}

	/** Starts a run with the named button, once the sign-in stand-in has answered. */
	private WormRaceWorld startRun(String button) throws Exception {
		start();
		final WormRaceWorld world = (WormRaceWorld) active().world;
		tap(button);
		// A game time above zero shows that the tapped button started the run.
		until(2000, () -> world.getGameTime() > 0);
		return world;
	}

	/** Keeps the worm swimming until a fish bites it and the game-over panel shows. */
	private void endRun(WormRaceWorld world) throws Exception {
		press();
		// Only a fish bite ends the run, so up to 300 seconds of looper time are allowed; the
		// Restart panel may follow up to 7 seconds later.
		until(300000, () -> world.IsGameOver());
		until(7000, () -> widget(active(), "Restart") != null);
	}

	private void run(int millis) {
		// Advances the looper clock and runs everything scheduled in that span, including the
		// game's frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs frames until the condition holds; sound loads finish on their own threads. */
	private void until(int maxMillis, Callable<Boolean> done) throws Exception {
		// Steps in 100 ms slices, so the wait can overshoot by up to one slice; the short sleep
		// gives the sound threads a turn. The final assert fails the test on timeout.
		for (int t = 0; t < maxMillis && !done.call(); t += 100) {
			run(100);
			Thread.sleep(0, 100);
		}
		assertTrue(done.call());
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; the event goes straight to the game
		// view.
		activity.gameView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Presses the pointer on the water, away from the buttons. */
	private void press() {
		pointerY = 100;
		touch(MotionEvent.ACTION_DOWN, 120, pointerY);
	}

	/** Drags the pointer down a little, the given number of times. */
	private void drag(int times) {
		for (int i = 0; i < times; i++)
			touch(MotionEvent.ACTION_MOVE, 120, pointerY += 0.1f);
	}

	private void release() {
		touch(MotionEvent.ACTION_UP, 120, pointerY);
	}

	/** Holds the key down for a while. */
	private void key(int keyCode, int millis) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(millis);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// The extra 100 ms lets the key release take effect before the caller reads state.
		run(100);
	}

	/** Taps the shown widget with that text and runs a frame. */
	private void tap(String text) throws Exception {
		Element<?> e = widget(active(), text);
		assertNotNull(text, e);
		// The widget's centre in its own layer, converted to the screen coordinates that touches
		// use.
		Point p = Layer.Util.layerToScreen(e.layer, e.size().width() / 2, e.size().height() / 2);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
		run(100);
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		// Lets the tests read private fields of the activity and the controller.
		f.setAccessible(true);
		return f.get(owner);
	}

	private MasterBaitController game() throws Exception {
		return (MasterBaitController) field(activity, ShowcaseActivity.class, "game");
	}

	private EvdevikGame active() throws Exception {
		return (EvdevikGame) field(game(), MasterBaitController.class, "activeGame");
	}

	/** The toast the game shows. */
	private EvdevikGame message() throws Exception {
		return (EvdevikGame) field(game(), MasterBaitController.class, "activeMessage");
	}

	/** A shown button or label of the screen with that text. */
	private static Element<?> widget(EvdevikGame screen, String text) {
		// A null screen or one with no interface gives null, so widget can be polled before the
		// screen is ready.
		if (screen != null && screen.iface != null)
			for (Root root : screen.iface.roots()) {
				Element<?> found = find(root, text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Element<?> find(Element<?> e, String text) {
		// A hidden element is skipped with its whole subtree, so only a shown widget matches.
		if (!e.isShowing())
			return null;
		// && binds tighter than ||, so this reads as a Label with that text or a Button with that
		// text; the search is depth-first, and the first match in tree order wins.
		if (e instanceof Label && text.equals(((Label) e).text.get())
				|| e instanceof Button && text.equals(((Button) e).text.get()))
			return e;
		if (e instanceof Container)
			for (int i = 0; i < ((Container<?>) e).childCount(); i++) {
				Element<?> found = find(((Container<?>) e).childAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
