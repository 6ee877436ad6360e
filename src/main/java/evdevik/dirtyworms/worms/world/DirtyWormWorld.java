/*
 * Exposes a world's active worm, its canon and the list of its worms.
 */
package evdevik.dirtyworms.worms.world;

import java.util.List;

import evdevik.dirtyworms.worms.entities.Canon;
import evdevik.dirtyworms.worms.entities.Worm;

public interface DirtyWormWorld {

	Worm ActiveCharacter();

	Canon getCanon();

	List<Worm> getWorms();

}
