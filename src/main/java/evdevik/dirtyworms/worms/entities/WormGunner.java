/*
 * Worm variant that, while standing and while the game is neither over nor paused, plays a fart
 * animation at random intervals, and that calls Explode as its special move once fired. update
 * adds up frame time and asks NextAction for an action when the wait runs out. The animation plays
 * only when the camera's x is at or left of the worm's last x. In the fired state the worm is a
 * circle of radius 0.65, and getWidth, getHeight and CreateFlyingWorm all use that circle, with
 * the shot image replacing the normal one.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;
import playn.core.PlayN;

public class WormGunner extends Worm {

	// constants
	public static String TYPE = "WormGunner";
	public static String IMAGENAME = "Worm_Gunner.png";

	// special image for the fired state
	private static Image firedimage = loadImage("Worm_GunnerShot.png");
	private static Image image = loadImage("Worm_Gunner.png");

	// overides of the primary bodies and the shapes of the bodys
	private CircleShape circleShape;

	/**
	 * Index into ActionOrder of the next action; NextAction wraps it back to 0 so it stays in
	 * range.
	 */
	private int LastAction = 0;
	private String[] ActionOrder = { ACTION_FART };
	private String[] FART_SEQ = { "Worm_Gunner_Red_1", "Worm_Gunner_Red_2",
			"Worm_Gunner_Red_3", "Worm_Gunner_Red_3", "Worm_Gunner_Red_2",
			"Worm_Gunner_Red_4" };
	/**
	 * Time gathered in the standing state since the last action, in the same units as update's
	 * delta.
	 */
	private float LastActionDelta = 0;
	/**
	 * Wait before the next action; starts at 20000 and is rolled again after each action.
	 */
	private float NextActionTime = 20000;

	public WormGunner(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	/**
	 * Returns the current action and moves the index on in turn; with the single entry in
	 * ActionOrder it returns ACTION_FART on every call.
	 */
	private String NextAction() {
		if (LastAction >= ActionOrder.length) {
			LastAction = 0;
		}
		String action = ActionOrder[LastAction];
		LastAction++;
		if (LastAction >= ActionOrder.length) {
			LastAction = 0;
		}
		return action;
	}

	@Override
	public void WormActionMove(Vec2 point) {
		// While SpecialMoveActive stays set, further calls do not explode again.
		if (getState() == ENTITY_FIRED && SpecialMoveActive == false) {
			SpecialMoveActive = true;
			Explode();
		}
	}

	@Override
	public void paint(float alpha) {
		super.paint(alpha);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (getState() == ENTITY_STANDING) {
			if (!wormWorld.IsGameOver() && !wormWorld.IsGamePaused()) {
				LastActionDelta += delta;
				if (LastActionDelta > NextActionTime) {
					String action = NextAction();
					if (action != null) {

						// Acts only when the worm is at or right of the camera's x; otherwise the
						// action is skipped, but the timer below is still reset.
						if (wormWorld.GetCameraX() <= getLastX()) {
							if (action.equalsIgnoreCase(ACTION_FART)) {
								Fart(FART_SEQ, ACTION_FART_DUR);
							}
						} else {
							System.out.println("Skip Action");
						}
						LastActionDelta = 0;
						// PlayN.random() is in [0,1), so this gives 0 up to 100000; the clamp
						// raises short waits, e.g. 0.15 gives 15000, raised to 20000.
						NextActionTime = PlayN.random() * 100000.0f;
						if (NextActionTime < 20000.0f) {
							NextActionTime = 20000.0f;
						}
					}
				}
			}
		}
	}

	@Override
	protected void CheckFixtureProperties() {
		density = 1;
		friction = 0.4f;
		restitution = 0.4f;
	}

	@Override
	public float getWidth() {
		// When fired, the body is the circle from CreateFlyingWorm, so width and height are both
		// its diameter, 1.3.
		if (_state == ENTITY_FIRED) {
			return 2.0f * getRadius();
		}
		return super.getWidth();
	}

	@Override
	public float getHeight() {
		if (_state == ENTITY_FIRED) {
			return 2.0f * getRadius();
		}
		return super.getHeight();
	}

	@Override
	float getRadius() {
		return 0.65f;
	}

	@Override
	void CreateFlyingWorm(Body body) {
		// Replaces any existing fixture with a circle centred on the body, using the values set by
		// CheckFixtureProperties, then places the body at x, y and angle.
		CheckFixtureProperties();
		if (fixture != null)
			body.destroyFixture(fixture);
		FixtureDef fixtureDef = new FixtureDef();
		circleShape = new CircleShape();
		circleShape.m_radius = getRadius();
		fixtureDef.shape = circleShape;
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
		circleShape.m_p.set(0, 0);
		fixture = body.createFixture(fixtureDef);
		body.setLinearDamping(0.2f);
		body.setTransform(new Vec2(x, y), angle);
	}

	@Override
	public Image getImage() {
		return _state == ENTITY_FIRED ? firedimage : image;
	}

	@Override
	public String getResetImage() {
		return _state == ENTITY_FIRED ? "Worm_GunnerShot" : "Worm_Gunner";
	}
}
