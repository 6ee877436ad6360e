/*
 * Sand tile identical to Block in size, shape and friction, differing only in its type name
 * BlockSand and the desertblock.png image it returns.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class BlockDirtSand extends Block {

	public static String TYPE = "BlockSand";
	public static String IMAGENAME = "desertblock.png";
	
	private static Image image = loadImage(IMAGENAME);
	
	public BlockDirtSand(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	@Override
	public Image getImage() {
		return image;
	}	
	
		
}
