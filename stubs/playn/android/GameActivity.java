package playn.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Stands in for PlayN's Android game activity (playn-android, which no registry serves). It makes
 * the platform and the game view, and runs main() once, after the first resume, on the main
 * looper. Keys that reach the activity go on to the game view, and on to the system as well.
 */
public abstract class GameActivity extends Activity {

	private AndroidPlatform platform;
	private GameViewGL gameView;
	private boolean started;

	public abstract void main();

	protected boolean usePortraitOrientation() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(usePortraitOrientation() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		platform = AndroidPlatform.register(this);
		gameView = new GameViewGL(this, platform);
		setContentView(gameView);
	}

	protected void setContentView(GameViewGL view) {
		super.setContentView(view);
	}

	public GameViewGL gameView() {
		return gameView;
	}

	public AndroidPlatform platform() {
		return platform;
	}

	@Override
	protected void onResume() {
		super.onResume();
		platform.resume();
		if (!started) {
			started = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					main();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		platform.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		platform.exit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		gameView.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		gameView.onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
}
