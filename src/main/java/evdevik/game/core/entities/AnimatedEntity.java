/*
 * Marker interface with no members, so implementing it adds no behaviour.
 */
package evdevik.game.core.entities;

public interface AnimatedEntity {
	
}
