package playn.java;

import playn.core.Game;
import playn.core.Key;
import playn.core.PlayN;
import playn.core.util.Callback;

/**
 * PlayN's Java backend in headless mode for tests, with frames, pointer and keys driven by the
 * test. It lives in playn.java to reach the backend's package-private input plumbing. The screen
 * size is answered from the config, since JavaGraphics reaches LWJGL's Display for it, which has
 * no natives on Arm; for the same reason start() skips the GL, mouse and keyboard set-up.
 */
public class HeadlessPlatform extends JavaPlatform {

	public static final int WIDTH = 800, HEIGHT = 480;

	private static HeadlessPlatform instance;

	public static HeadlessPlatform register() {
		if (instance == null) {
			Config config = new Config();
			config.headless = true;
			config.width = WIDTH;
			config.height = HEIGHT;
			// A fresh storage file for each test run.
			config.storageFileName = "evdevik-test-" + System.nanoTime();
			instance = new HeadlessPlatform(config);
		}
		PlayN.setPlatform(instance);
		return instance;
	}

	private HeadlessPlatform(Config config) {
		super(config);
	}

	@Override
	protected JavaGraphics createGraphics(final Config config) {
		JavaGraphics graphics = new JavaGraphics(this, config) {
			@Override
			public int screenWidth() {
				return config.width;
			}

			@Override
			public int screenHeight() {
				return config.height;
			}
		};
		graphics.ctx().setSize(config.width, config.height);
		return graphics;
	}

	@Override
	protected JavaKeyboard createKeyboard() {
		// Keys come only from key(): no LWJGL keyboard to read.
		return new JavaKeyboard() {
			@Override
			public void getText(TextType textType, String label, String initialValue, Callback<String> callback) {
				callback.onSuccess(initialValue);
			}
		};
	}

	private int ahead;

	/** Moves the game clock this many milliseconds further ahead of real time. */
	public void advance(int millis) {
		ahead += millis;
	}

	@Override
	public int tick() {
		return super.tick() + ahead;
	}

	/** Initialises the game, as run() does, without a display. */
	public void start(Game game) {
		game.init();
	}

	/** Runs queued work and one game tick per frame; waits a little for asynchronous loads. */
	public void frames(Game game, int count) {
		for (int i = 0; i < count; i++) {
			runQueue.execute();
			((JavaKeyboard) keyboard()).update();
			game.tick(tick());
		}
	}

	/** Runs frames until the condition holds, up to a number of frames; sleeps a little between. */
	public boolean until(Game game, int maxFrames, java.util.concurrent.Callable<Boolean> done) {
		try {
			for (int i = 0; i < maxFrames; i++) {
				if (done.call())
					return true;
				frames(game, 1);
				Thread.sleep(2);
			}
			return done.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void press(float x, float y) {
		pointer().onMouseDown(time(), x, y);
	}

	public void drag(float x, float y) {
		pointer().onMouseMove(time(), x, y);
	}

	public void release(float x, float y) {
		pointer().onMouseUp(time(), x, y);
	}

	public void click(float x, float y) {
		press(x, y);
		release(x, y);
	}

	/** Posts a key press or release; it is delivered on the next frame. */
	public void key(Key key, boolean down) {
		((JavaKeyboard) keyboard()).post(key, down, '\0');
	}
}
