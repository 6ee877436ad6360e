/*
 * Converts colours between RGB and HSV and into playn Color ints, and tests overlap of two
 * entities' axis-aligned boxes or of two circles. A colour can be read as HSV, adjusted and turned
 * back through HSVtoRGB and RGBtoColor, since both conversions use the same scales.
 */
package evdevik.game.core.base;

import evdevik.game.core.entities.Entity;

import playn.core.Color;

/**
 * Colour and collision helpers. HSV values are {hue in degrees, saturation 0..1, value on the
 * same 0..255 scale as the RGB components}.
 */
public class GameHelper {

	public static float[] RGBtoHSV(float r, float g, float b) {
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;
		float h = 0;
		if (delta > 0) {
			// The sector is chosen by the largest component, e.g. (255, 128, 0): max is r, delta
			// 255, h = 60 * (128 / 255) ≈ 30.1.
			if (max == r)
				h = 60 * (((g - b) / delta) % 6);
			else if (max == g)
				h = 60 * (((b - r) / delta) + 2);
			else
				h = 60 * (((r - g) / delta) + 4);
		}
		// Java's % keeps the sign of g - b, so magenta (255, 0, 255) gives 60 * -1 = -60, raised
		// here to 300.
		if (h < 0)
			h += 360;
		float s = (max > 0) ? delta / max : 0;
		return new float[] { h, s, max };
	}

	public static float[] HSVtoRGB(float h, float s, float v) {
		// Inputs are clamped and the hue wrapped into 0..360, so -30 becomes 330 and 720 becomes
		// 0.
		v = Math.max(0, Math.min(255, v));
		s = Math.max(0, Math.min(1, s));
		h = ((h % 360) + 360) % 360;
		float c = v * s;
		// For h = 30: (30 / 60) % 2 = 0.5, |0.5 - 1| = 0.5, so x = c * 0.5.
		float x = c * (1 - Math.abs((h / 60) % 2 - 1));
		float m = v - c;
		float r, g, b;
		if (h < 60) { r = c; g = x; b = 0; }
		else if (h < 120) { r = x; g = c; b = 0; }
		else if (h < 180) { r = 0; g = c; b = x; }
		else if (h < 240) { r = 0; g = x; b = c; }
		else if (h < 300) { r = x; g = 0; b = c; }
		else { r = c; g = 0; b = x; }
		return new float[] { r + m, g + m, b + m };
	}

	public static int RGBtoColor(float[] rgb) {
		return Color.rgb(Math.round(rgb[0]), Math.round(rgb[1]), Math.round(rgb[2]));
	}

	/**
	 * Boxes are centred on each entity's position and sized by its width and height.
	 */
	public static boolean DoBoxesIntersect(Entity a, Entity b) {
		// Strict <, so boxes that only touch along an edge do not intersect.
		return (Math.abs(a.getX() - b.getX()) * 2 < (a.getWidth() + b.getWidth()))
				&& (Math.abs(a.getY() - b.getY()) * 2 < (a.getHeight() + b.getHeight()));
	}

	public static boolean isCollision(GPoint a, float ra, GPoint b, float rb) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		// Squared distances avoid a square root; unlike the box test, touching circles count as
		// colliding.
		return dx * dx + dy * dy <= (ra + rb) * (ra + rb);
	}
}
