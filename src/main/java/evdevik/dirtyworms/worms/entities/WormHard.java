/*
 * Worm variant whose special move, once fired, swaps its current fixture for a heavier trapezoid
 * with no bounce. The move also multiplies Strength by 2.5, sends the body straight up and shows
 * the move image on the layer. Outside the move, getImage picks the shot or normal image from
 * _state.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class WormHard extends Worm {

	// constants
	public static String TYPE = "WormHard";
	public static String IMAGENAME = "Worm_Hard.png";

	// special image for the move state
	private static Image moveimage = loadImage("Worm_Hard_Move.png");
	// special image for the fired state
	private static Image firedimage = loadImage("Worm_Hard_Shot.png");
	private static Image image = loadImage("Worm_Hard.png");

	// overides of the primary bodies and the shapes of the bodys

	private CircleShape circleShape;
	private PolygonShape polygonShape;

	public WormHard(GameWorld wormWorld, World world, float x, float y,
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
	public Image getImage() {
		return _state == ENTITY_FIRED ? firedimage : image;
	}

	@Override
	public void WormActionMove(Vec2 point) {
		if (getState() == ENTITY_FIRED && SpecialMoveActive == false) {
			SpecialMoveActive = true;
			// change the shape to a tall trapezoid, narrower at the bottom
			CheckFixtureProperties();
			// width and height are set before the polygon is built, because its vertices are read
			// from getWidth and getHeight; if those return 1.5 and 2.0, the corners are (±0.5, -1)
			// and (±0.75, 1).
			width = 1.5f;
			height = 2.0f;
			Strength = Strength * 2.5f;
			if (fixture != null)
				body.destroyFixture(fixture);
			FixtureDef fixtureDef = new FixtureDef();
			polygonShape = new PolygonShape();
			// Vertices run counter-clockwise, the order JBox2D's PolygonShape expects, with the
			// ±width/3 edge at negative y.
			Vec2[] polygon = { new Vec2(-getWidth() / 3, -getHeight() / 2),
					new Vec2(getWidth() / 3, -getHeight() / 2),
					new Vec2(getWidth() / 2, getHeight() / 2),
					new Vec2(-getWidth() / 2, getHeight() / 2) };

			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;
			fixtureDef.density = 2; // big weight
			fixtureDef.friction = 0.5f;
			fixtureDef.restitution = 0.0f;
			fixture = body.createFixture(fixtureDef);
			// Recomputes mass from the new density-2 fixture, so the weight matches the new shape
			// before the velocity is applied.
			body.resetMassData();
			// Moves the body origin to its current centre of mass and sets the rotation to 0, so
			// it flies upright.
			body.setTransform(body.getWorldCenter(), 0);
			body.setLinearDamping(0.0f);
			body.setLinearVelocity(new Vec2(0, 10)); // Straight up
			layer.setImage(moveimage);
			layer.setWidth(moveimage.width());
			layer.setHeight(moveimage.height());
			// An origin at the image centre and a scale of body size over image size make the
			// picture cover the body.
			layer.setOrigin(moveimage.width() / 2, moveimage.height() / 2);
			layer.setScale(getWidth() / moveimage.width(), getHeight()
					/ moveimage.height());

			PlaySoundFX("yell");

		}
	}
}
