/*
 * Defines a tiny marker entity owned by a Trajectory and drawn on the static front layer. The
 * first two constructors store the owner, plus an optional image, and build the layer. The third
 * constructor sets neither an owner nor a layer. Each paint moves the layer to the entity's
 * current x and y. Width and height both come out as 0.2 from the fixed radius.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Point extends Entity{
	public static String TYPE = "Point";
	float _alpha = 1.0f;
	private Trajectory _owner;
	private Image _image;
	public Point(Trajectory owner, GameWorld wormWorld, World world, float x, float y) {
		super(wormWorld, world, x, y, 0, true);
		_owner = owner;
		createLayer();
	}	
	public Point(Trajectory owner, GameWorld wormWorld, World world, float x, float y, Image img) {
		super(wormWorld, world, x, y, 0, true);
		_owner = owner;
		_image = img;
		createLayer();
	}
	public Point(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);
	}
	@Override
	public void paint(float alpha) {
		super.paint(alpha);
		// Runs after the base paint, so this translation is the one the layer keeps.
		this.layer.setTranslation(x, y);
	}
	@Override
	public void update(float delta) {
		super.update(delta);		
	}

	@Override
	public float getWidth() {
		return 2*getRadius();
	}
	@Override
	public float getHeight() {
		return 2*getRadius();
	}
	float getRadius() {
		return 0.1f;
	}

	@Override
	public Image getImage() {
		return _image;
	}
	@Override
	public void initPreLoad(GameWorld wormWorld) {
		wormWorld.GetStaticFrontLayer().add(layer);		
	}

	@Override
	public void initPostLoad(GameWorld wormWorld) {
	}

}
