/*
 * Game object driven by a JBox2D Body, exposing its type, its angle, its last recorded position
 * and angle, design mode and invincibility.
 */
package evdevik.game.core.base;

import org.jbox2d.dynamics.Body;

public interface GameObjectDynamic 
{

	   Body getBody();

	   void setDesignMode(final boolean enableCollisionDetection);

	   String getObjectType();

	   void setAngle(final float angle);

	   float getAngle();

	   float getLastX();

	   float getLastY();
	   
	   float getLastA();

	   void setInvincible(final boolean flaggedAsInvincible);

}
