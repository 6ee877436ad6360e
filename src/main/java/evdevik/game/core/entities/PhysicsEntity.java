/*
 * Objects backed by a jbox2d Body, with an optional contact callback.
 */
package evdevik.game.core.entities;

import org.jbox2d.dynamics.Body;

public interface PhysicsEntity
{
	interface HasContactListener 
	{
		void contact(PhysicsEntity other);
	}	
	
	public Body getBody();
	
}
