/*
 * Marker interface with no methods; implementers need provide nothing.
 */
package evdevik.game.core.base;

public interface GameObject {

}
