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
		String name = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
		if (name.startsWith("DPAD_"))
			name = name.equals("DPAD_CENTER") ? "ENTER" : name.substring(5);
		else if (name.equals("DEL"))
			name = "BACKSPACE";
		else if (name.length() == 1 && Character.isDigit(name.charAt(0)))
			name = "K" + name;
		try {
			return Key.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
