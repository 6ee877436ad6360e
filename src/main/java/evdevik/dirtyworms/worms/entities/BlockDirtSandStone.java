/*
 * Sandstone tile identical to Block in size, shape and friction, differing only in its type name
 * SandBlock and the sandblock.png image it returns.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class BlockDirtSandStone extends Block {

	public static String TYPE = "SandBlock";
	public static String IMAGENAME = "sandblock.png";
	
	private static Image image = loadImage(IMAGENAME);
	
	public BlockDirtSandStone(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	@Override
	public Image getImage() {
		return image;
	}	
	
		
}
