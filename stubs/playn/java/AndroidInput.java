package playn.java;

/**
 * Stands in for the input plumbing of PlayN's Android backend (playn-android, which no registry
 * serves): hands the Android view's touches and keys on to playn-java's pointer and keyboard,
 * whose entry points are package-private.
 */
public class AndroidInput {

	public static void pointerStart(JavaPlatform platform, float x, float y) {
		platform.pointer().onMouseDown(platform.time(), x, y);
	}

	public static void pointerDrag(JavaPlatform platform, float x, float y) {
		platform.pointer().onMouseMove(platform.time(), x, y);
	}

	public static void pointerEnd(JavaPlatform platform, float x, float y) {
		platform.pointer().onMouseUp(platform.time(), x, y);
	}

	/** Delivers the keys posted since the last frame. */
	public static void deliverKeys(JavaPlatform platform) {
		((JavaKeyboard) platform.keyboard()).update();
	}
}
