package evdevik.game.core.base;

import playn.core.Image;
import playn.core.Sound;

/**
 * A cached image, sound or music entry, filled by the loading screen and kept by the controller.
 */
public class GameAsset {

	public static final int IMAGE = 1;
	public static final int SOUND = 2;
	public static final int MUSIC = 3;

	private int type;
	private String name;
	private Image image;
	private Sound sound;

	public GameAsset() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Sound getSound() {
		return sound;
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}
}
