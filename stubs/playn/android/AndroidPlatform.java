package playn.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import playn.core.Game;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.java.AndroidInput;
import playn.java.JavaGraphics;
import playn.java.JavaKeyboard;
import playn.java.JavaPlatform;

/**
 * Stands in for PlayN's Android platform (playn-android, which no registry serves). The work is
 * handed on to playn-java's platform in headless mode: assets from the class path, canvas images,
 * JSON and storage. The screen is the activity's display, since playn-java asks LWJGL for it,
 * which has no Arm natives. Frames run on Android's main looper by its clock.
 */
public class AndroidPlatform extends JavaPlatform {

	private static final int FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long start = SystemClock.uptimeMillis();
	private Game game;
	private boolean paused;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			runQueue.execute();
			AndroidInput.deliverKeys(AndroidPlatform.this);
			game.tick(tick());
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	/** A platform for the activity, made PlayN's. */
	public static AndroidPlatform register(Activity activity) {
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		Config config = new Config();
		config.headless = true;
		config.width = display.widthPixels;
		config.height = display.heightPixels;
		// Storage lasts as long as the app's data.
		config.storageFileName = activity.getPackageName() + "-"
				+ Integer.toHexString(activity.getFilesDir().getAbsolutePath().hashCode());
		AndroidPlatform platform = new AndroidPlatform(config);
		PlayN.setPlatform(platform);
		return platform;
	}

	private AndroidPlatform(Config config) {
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
		// Keys come from the game view.
		return new JavaKeyboard() {
			@Override
			public void getText(TextType textType, String label, String initialValue, Callback<String> callback) {
				callback.onFailure(new UnsupportedOperationException("No text entry"));
			}
		};
	}

	@Override
	public Type type() {
		return Type.ANDROID;
	}

	@Override
	public int tick() {
		return (int) (SystemClock.uptimeMillis() - start);
	}

	/** Initialises the game and runs its frames while the activity is resumed. */
	@Override
	public void run(Game game) {
		this.game = game;
		game.init();
		if (!paused)
			handler.post(frame);
	}

	void pause() {
		paused = true;
		handler.removeCallbacks(frame);
		onPause();
	}

	void resume() {
		paused = false;
		onResume();
		if (game != null) {
			handler.removeCallbacks(frame);
			handler.post(frame);
		}
	}

	void exit() {
		handler.removeCallbacks(frame);
		onExit();
	}
}
