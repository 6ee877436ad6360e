package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

/**
 * A block of gel: Block's shape and image under its own type.
 */
public class BlockGel extends Block {
	public static String TYPE = "BlockGel";

	public BlockGel(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}
}
