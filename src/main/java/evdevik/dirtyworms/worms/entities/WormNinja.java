package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class WormNinja extends Worm {

	// constants
	public static String TYPE = "WormNinja";
	public static String IMAGENAME = "Worm_Ninja.png";

	// special image for the move state
	private static Image moveimage = loadImage("Worm_Ninja_Move.png");
	// special image for the fired state
	private static Image firedimage = loadImage("Worm_Ninja_Shot.png");
	private static Image image = loadImage("Worm_Ninja.png");

	// overides of the primary bodies and the shapes of the bodys
	private CircleShape circleShape;
    private PolygonShape polygonShape;
    private float radius = 0.65f;
    
	public WormNinja(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	@Override
	protected void CheckFixtureProperties() {
		density = 1;
		friction = 0.4f;
		restitution = 0.4f;
	}

	@Override
	public void CalcDamage(float force, Vec2 hitpoint) {
		// kill ourself if we're doing ninja move
		if (SpecialMoveActive) {
			Explode();
		}
	}

	@Override
	public void WormActionMove(Vec2 point) {
		// Fires only once per flight, and only while fired.
		if (getState() == ENTITY_FIRED && SpecialMoveActive == false) {
			SpecialMoveActive = true;
			// Triples Strength for the attack.
			Strength = Strength * 3.0f;
			layer.setImage(moveimage);
			layer.setWidth(moveimage.width());
			layer.setHeight(moveimage.height());
			layer.setOrigin(moveimage.width() / 2, moveimage.height() / 2);
			layer.setScale(getWidth() / moveimage.width(), getHeight()
					/ moveimage.height());
            WormAttack(point, 50.0f, 100.0f);
			PlaySoundFX("karate");
		}
	}

	@Override
	public Image getImage() {
		// The move image takes precedence over the fired image once the special move starts.
		return (SpecialMoveActive ? moveimage : _state == ENTITY_FIRED ? firedimage : image);
	}

}
