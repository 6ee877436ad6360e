/*
 * Mutable 2D point whose extra r component both constructors leave at 0.
 */
package evdevik.game.core.base;

public class GPoint {

	public float x;
	public float y;
	public float r;
	
	public GPoint(float px, float py) {
		x=px;
		y=py;
	}
	
	public GPoint() {
		this(0,0);
	}
}
