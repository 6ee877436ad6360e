package evdevik.test;

import playn.core.Game;
import playn.core.PlayN;
import playn.java.JavaGraphics;
import playn.java.JavaPlatform;

/**
 * PlayN's Java backend in headless mode for tests. The screen size is answered from the config,
 * since JavaGraphics reaches LWJGL's Display for it, which has no natives on Arm. Frames are
 * driven by the test.
 */
public class HeadlessPlatform extends JavaPlatform {

	private static HeadlessPlatform instance;

	public static HeadlessPlatform register() {
		if (instance == null) {
			Config config = new Config();
			config.headless = true;
			config.width = 800;
			config.height = 480;
			instance = new HeadlessPlatform(config);
		}
		PlayN.setPlatform(instance);
		return instance;
	}

	private final Config config;

	private HeadlessPlatform(Config config) {
		super(config);
		this.config = config;
	}

	@Override
	protected JavaGraphics createGraphics(Config config) {
		final Config conf = config;
		return new JavaGraphics(this, config) {
			@Override
			public int screenWidth() {
				return conf.width;
			}

			@Override
			public int screenHeight() {
				return conf.height;
			}
		};
	}

	public void start(Game game) {
		init(game);
	}

	public void frames(Game game, int count) {
		for (int i = 0; i < count; i++)
			processFrame(game);
	}
}
