/*
 * Exposes a JBox2D world, its ground and active character bodies, and a conversion to world
 * coordinates.
 */
package evdevik.game.core.base;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public interface GameWorldBox2D {

	World GetBoxWorld();

	Body GetWorldGround();

	Body ActiveCharacterBody();

	Vec2 PositionToWorld(float x, float y);

}
