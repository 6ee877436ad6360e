package playn.android;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import playn.core.Key;
import playn.java.AndroidInput;
import playn.java.JavaKeyboard;

/**
 * Stands in for PlayN's Android game view (playn-android, which no registry serves). Nothing is
 * drawn here: it is the screen area whose touches and keys go on to PlayN's pointer and keyboard.
 */
public class GameViewGL extends View {

	private final AndroidPlatform platform;

	GameViewGL(Context context, AndroidPlatform platform) {
		super(context);
		this.platform = platform;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			AndroidInput.pointerStart(platform, x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			AndroidInput.pointerDrag(platform, x, y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			AndroidInput.pointerEnd(platform, x, y);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return post(keyCode, event, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return post(keyCode, event, false) || super.onKeyUp(keyCode, event);
	}

	/** Queues the key for the next frame; false for a key PlayN has no name for. */
	private boolean post(int keyCode, KeyEvent event, boolean down) {
		Key key = toKey(keyCode);
		if (key == null)
			return false;
		((JavaKeyboard) platform.keyboard()).post(key, down, (char) event.getUnicodeChar());
		return true;
	}

	private static Key toKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
			return Key.valueOf(String.valueOf((char) ('A' + keyCode - KeyEvent.KEYCODE_A)));
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return Key.valueOf("K" + (keyCode - KeyEvent.KEYCODE_0));
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return Key.UP;
		case KeyEvent.KEYCODE_DPAD_DOWN: return Key.DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT: return Key.LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return Key.RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return Key.ENTER;
		case KeyEvent.KEYCODE_SPACE: return Key.SPACE;
		case KeyEvent.KEYCODE_DEL: return Key.BACKSPACE;
		case KeyEvent.KEYCODE_ESCAPE: return Key.ESCAPE;
		case KeyEvent.KEYCODE_BACK: return Key.BACK;
		case KeyEvent.KEYCODE_PAGE_UP: return Key.PAGE_UP;
		case KeyEvent.KEYCODE_PAGE_DOWN: return Key.PAGE_DOWN;
		default: return null;
		}
	}
}
