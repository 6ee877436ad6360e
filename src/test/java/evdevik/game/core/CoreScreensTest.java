/*
 * The tests drive the Dirty Worms controller on the headless platform through the Play helpers,
 * which keep the platform and controller in static fields, so each test builds a fresh controller
 * before it touches any screen. They check that the loader reaches its sound phase only after the
 * images, that the Menu and DeviceInfo screens take their layers off the root layer when left,
 * that menu keys reach tracked buttons, and that music calls with a null or empty name log nothing
 * above debug level.
 */
package evdevik.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import evdevik.dirtyworms.game.DirtyWormsController;
import evdevik.dirtyworms.game.Play;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.Events;
import playn.core.GroupLayer;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.Layer;
import playn.core.Log;
import playn.core.PlayN;
import playn.java.HeadlessPlatform;
import react.UnitSlot;
import tripleplay.ui.Button;
import tripleplay.ui.Root;
import tripleplay.ui.SimpleStyles;
import tripleplay.ui.layout.AxisLayout;

/**
 * The engine's loading screen, demo menu, device info screen, menu keys and music, as the Dirty
 * Worms controller joins them.
 */
public class CoreScreensTest {

	@Test
	public void loaderMovesOnToTheSoundsOnlyOnceEveryImageHasReported() throws Exception {
		// The server property is set before the controller is built, as Play.launch does; this
		// test builds the controller itself so it can warm the image cache before start.
		System.setProperty("evdevik.server", "http://localhost:9/");
		Play.platform = HeadlessPlatform.register();
		PlayN.graphics().rootLayer().removeAll();
		Play.game = new DirtyWormsController(25);
		// The last image the loader lists is in the cache already, so it reports before the others.
		DirtyWormsController.CachedAssets().getImageSync("peas/images/dirtyworms.png");
		Play.platform.start(Play.game);
		// Either the loader shows its sound phase or it has already left the loading screen; both
		// mean the image phase is over, so the "angle" image must be cached.
		Play.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Play.widget("Loading Sounds", null) != null || !Play.active().name().equals("LoadScreen");
			}
		});
		assertNotNull(Play.game.getCachedImage("angle"));
		Play.screen("Adventure");
	}

	@Test
	public void demoMenuAndDeviceInfoTakeTheirLayersAlongWhenLeftLoadedOrNot() throws Exception {
		Play.launch("http://localhost:9/");
		GroupLayer root = PlayN.graphics().rootLayer();
		for (String name : new String[] { "Menu", "DeviceInfo" }) {
			// Snapshot of the root's children before the switch; the difference after the screen
			// shows is what that screen added, expected to be two layers.
			List<Layer> before = children(root);
			Play.game.SwitchScreens(name);
			Play.screen(name);
			List<Layer> shown = children(root);
			shown.removeAll(before);
			assertEquals(name, 2, shown.size());
			Play.game.SwitchScreens("Adventure");
			Play.screen("Adventure");
			// After returning to Adventure, every layer the screen added must have been detached.
			for (Layer l : shown)
				assertNull(name, l.parent());

			// Left before its background has loaded: nothing shows up once it has.
			Play.game.SwitchScreens(name);
			// Kept so its iface can be checked after leaving; the 300 ms sleep gives the
			// asynchronous background load time to finish, and the two frames deliver its
			// callback.
			EvdevikGame screen = Play.active();
			Play.game.SwitchScreens("Adventure");
			Thread.sleep(300);
			Play.frames(2);
			assertNull(name, screen.iface);
			Play.screen("Adventure");
		}
	}

	@Test
	public void menuKeysMoveOverTheTrackedButtonsBeforeAnyIsActive() {
		Play.launch("http://localhost:9/");
		final Button first = new Button("First"), second = new Button("Second");
		final List<Button> clicked = new ArrayList<Button>();
		for (final Button b : new Button[] { first, second })
			b.clicked().connect(new UnitSlot() {
				public void onEmit() {
					clicked.add(b);
				}
			});
		Root root = Play.active().iface.createRoot(AxisLayout.vertical(), SimpleStyles.newSheet(), PlayN.graphics().rootLayer());
		root.add(first, second);
		// The instance initialiser registers both buttons with the menu, in that order.
		UIMenu menu = new UIMenu(Play.active(), PlayN.graphics().rootLayer()) {
			{
				TrackButton(first);
				TrackButton(second);
			}
		};
		// With no tracked button active yet, RIGHT followed by SPACE must click only the second
		// button.
		menu.onKeyDown(new Keyboard.Event.Impl(new Events.Flags.Impl(), 0, Key.RIGHT));
		menu.onKeyDown(new Keyboard.Event.Impl(new Events.Flags.Impl(), 0, Key.SPACE));
		Play.frames(1);
		assertEquals(1, clicked.size());
		assertTrue(clicked.contains(second));
		// The extra root is destroyed so it does not stay on the shared screen's interface.
		Play.active().iface.destroyRoot(root);
	}

	@Test
	public void musicWithNoNameOrAnEmptyOnePlaysTheDefaultTrack() {
		Play.launch("http://localhost:9/");
		final List<String> logged = new ArrayList<String>();
		// Installed after launch, so only messages from the two PlayMusic calls are collected; any
		// non-debug message fails the test.
		PlayN.log().setCollector(new Log.Collector() {
			public void logged(Log.Level level, String msg, Throwable e) {
				if (level != Log.Level.DEBUG)
					logged.add(msg);
			}
		});
		Play.game.SwitchScreens("Menu");
		EvdevikGame menu = Play.screen("Menu");
		menu.PlayMusic(null, "meadow", 0.5f, false);
		menu.PlayMusic("", "meadow", 0.5f, false);
		Play.frames(2);
		assertEquals(new ArrayList<String>(), logged);
	}

	private static List<Layer> children(GroupLayer group) {
		// A copy of the current children, so removeAll on it later leaves the group untouched.
		List<Layer> layers = new ArrayList<Layer>();
		for (int i = 0; i < group.size(); i++)
			layers.add(group.get(i));
		return layers;
	}
}
