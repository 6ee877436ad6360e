/*
 * Builds a designer world from a level's JSON entity list and hands it to a callback once every
 * entity image has loaded. CreateWorld creates the world and an AssetWatcher. LoadFromJSON then
 * turns each JSON entry into an entity, registers its image with the watcher and adds it to the
 * world, and only after that is the watcher started. Success passes the fully populated world to
 * the callback, while an asset error goes to onFailure instead. Loading also picks the world's
 * active worm and its canon, gives every entity weight 10 and makes dynamic ones invincible.
 */
package evdevik.dirtyworms.designer;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.BirdBlack;
import evdevik.dirtyworms.worms.entities.BirdYellow;
import evdevik.dirtyworms.worms.entities.Block;
import evdevik.dirtyworms.worms.entities.BlockDirt;
import evdevik.dirtyworms.worms.entities.BlockDirtRock;
import evdevik.dirtyworms.worms.entities.BlockDirtSand;
import evdevik.dirtyworms.worms.entities.BlockDirtSandStone;
import evdevik.dirtyworms.worms.entities.BlockGel;
import evdevik.dirtyworms.worms.entities.BlockLeftRamp;
import evdevik.dirtyworms.worms.entities.BlockRightRamp;
import evdevik.dirtyworms.worms.entities.Branch;
import evdevik.dirtyworms.worms.entities.Brick;
import evdevik.dirtyworms.worms.entities.Cactus;
import evdevik.dirtyworms.worms.entities.Canon;
import evdevik.dirtyworms.worms.entities.Clay;
import evdevik.dirtyworms.worms.entities.Cloud;
import evdevik.dirtyworms.worms.entities.Dynomite;
import evdevik.dirtyworms.worms.entities.GrassLand;
import evdevik.dirtyworms.worms.entities.Hills;
import evdevik.dirtyworms.worms.entities.Ice;
import evdevik.dirtyworms.worms.entities.IceAngle;
import evdevik.dirtyworms.worms.entities.IceBall;
import evdevik.dirtyworms.worms.entities.IceLong;
import evdevik.dirtyworms.worms.entities.Leaf;
import evdevik.dirtyworms.worms.entities.NearLand;
import evdevik.dirtyworms.worms.entities.PhatPesturd;
import evdevik.dirtyworms.worms.entities.SandStone;
import evdevik.dirtyworms.worms.entities.Skyland;
import evdevik.dirtyworms.worms.entities.Spool;
import evdevik.dirtyworms.worms.entities.Tree;
import evdevik.dirtyworms.worms.entities.TreeAngle;
import evdevik.dirtyworms.worms.entities.TreeLong;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.entities.WormBlade;
import evdevik.dirtyworms.worms.entities.WormGunner;
import evdevik.dirtyworms.worms.entities.WormHard;
import evdevik.dirtyworms.worms.entities.WormNinja;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameObjectDynamic;
import evdevik.game.core.entities.Entity;

import playn.core.AssetWatcher;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.Json;
import playn.core.util.Callback;

public class WormDesignLoader {
	
	/**
	 * This returns immediately. The result arrives asynchronously through callback, which receives
	 * the same world instance the entities were added to.
	 */
	public static void CreateWorld(GameLevel level, WormDesign game, 
			GroupLayer worldLayer, GroupLayer menuLayer, GroupLayer backgroundLayer,
			final Callback<WormDesignWorld> callback){
		
        final WormDesignWorld wormWorld = new WormDesignWorld(game, level, worldLayer, menuLayer, backgroundLayer);
        // done fires after all images added to the watcher have loaded, and error fires if loading
        // one fails.
        AssetWatcher assetWatcher = new AssetWatcher(new AssetWatcher.Listener() {
            @Override
            public void done() {
                // we're all done, pass our constructed world to the callback
                callback.onSuccess(wormWorld);
            }
            @Override
            public void error(Throwable e) {
                callback.onFailure(e);
            }
        });

        // now create the actual resources, note that they are explicitly *not* started
		LoadFromJSON(wormWorld,level,assetWatcher);
        // now start loading the resources in a batch
        assetWatcher.start();
	}
	
	private static void LoadFromJSON(WormDesignWorld wormWorld, GameLevel level, AssetWatcher assetWatcher){
		
		// level.Entities must be non-null. Each element is an object with "type", "x", "y", "a",
		// "w" and "h", plus an optional integer "t" read as the sub type.
		Json.Array jsonEntities = level.Entities;

		for (int i=0; i<jsonEntities.length(); i++)
		{
			Json.Object jsonEntity = jsonEntities.getObject(i);

			String type = jsonEntity.getString("type");
			float x = (float)jsonEntity.getNumber("x");
			float y = (float)jsonEntity.getNumber("y");
			float angle = (float)jsonEntity.getNumber("a");
			float width = (float)jsonEntity.getNumber("w");
			float height = (float)jsonEntity.getNumber("h");
			
			// The sub type defaults to 0 when "t" is absent, which matches WormDesignSaver writing
			// "t" only for values above 0.
			int subType = 0;
			if (jsonEntity.containsKey("t"))
			{
				subType = (int)jsonEntity.getNumber("t");
			}

			// entity stays null for an unrecognised type, so that entry is skipped without any
			// error.
			Entity entity = null;
			
			// Types are matched case-insensitively against each class's TYPE constant in this
			// order, and the first match wins.
			if (Worm.TYPE.equalsIgnoreCase(type))
			{
				entity = new Worm(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (WormGunner.TYPE.equalsIgnoreCase(type))
			{
				entity = new WormGunner(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (WormNinja.TYPE.equalsIgnoreCase(type))
			{
				entity = new WormNinja(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (WormBlade.TYPE.equalsIgnoreCase(type))
			{
				entity = new WormBlade(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (WormHard.TYPE.equalsIgnoreCase(type))
			{
				entity = new WormHard(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Bird.TYPE.equalsIgnoreCase(type))
			{
				entity = new Bird(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BirdBlack.TYPE.equalsIgnoreCase(type))
			{
				entity = new BirdBlack(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BirdYellow.TYPE.equalsIgnoreCase(type))
			{
				entity = new BirdYellow(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (PhatPesturd.TYPE.equalsIgnoreCase(type))
			{
				entity = new PhatPesturd(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Block.TYPE.equalsIgnoreCase(type))
			{
				entity = new Block(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockRightRamp.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockRightRamp(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockLeftRamp.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockLeftRamp(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockGel.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockGel(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockDirt.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockDirt(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockDirtRock.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockDirtRock(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockDirtSand.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockDirtSand(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (BlockDirtSandStone.TYPE.equalsIgnoreCase(type))
			{
				entity = new BlockDirtSandStone(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Cloud.TYPE.equalsIgnoreCase(type))
			{
				entity = new Cloud(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Hills.TYPE.equalsIgnoreCase(type))
			{
				// Only the four land types take the sub type, width and height. Every other type
				// is built from position and angle alone, so its "w" and "h" values are read but
				// not used.
				entity = new Hills(wormWorld,wormWorld.world,x,y,angle,subType,width,height);
			}
			else if (NearLand.TYPE.equalsIgnoreCase(type))
			{
				entity = new NearLand(wormWorld,wormWorld.world,x,y,angle,subType,width,height);
			}
			else if (GrassLand.TYPE.equalsIgnoreCase(type))
			{
				entity = new GrassLand(wormWorld,wormWorld.world,x,y,angle,subType,width,height);
			}
			else if (Skyland.TYPE.equalsIgnoreCase(type))
			{
				entity = new Skyland(wormWorld,wormWorld.world,x,y,angle,subType,width,height);
			}
			else if (Leaf.TYPE.equalsIgnoreCase(type))
			{
				entity = new Leaf(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Clay.TYPE.equalsIgnoreCase(type))
			{
				entity = new Clay(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Tree.TYPE.equalsIgnoreCase(type))
			{
				entity = new Tree(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (TreeAngle.TYPE.equalsIgnoreCase(type))
			{
				entity = new TreeAngle(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (TreeLong.TYPE.equalsIgnoreCase(type))
			{
				entity = new TreeLong(wormWorld,wormWorld.world,x,y,angle);
			}	
			else if (Ice.TYPE.equalsIgnoreCase(type))
			{
				entity = new Ice(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (IceAngle.TYPE.equalsIgnoreCase(type))
			{
				entity = new IceAngle(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (IceLong.TYPE.equalsIgnoreCase(type))
			{
				entity = new IceLong(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (IceBall.TYPE.equalsIgnoreCase(type))
			{
				entity = new IceBall(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Branch.TYPE.equalsIgnoreCase(type))
			{
				entity = new Branch(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Dynomite.TYPE.equalsIgnoreCase(type))
			{
				entity = new Dynomite(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Cactus.TYPE.equalsIgnoreCase(type))
			{
				entity = new Cactus(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Brick.TYPE.equalsIgnoreCase(type))
			{
				entity = new Brick(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (SandStone.TYPE.equalsIgnoreCase(type))
			{
				entity = new SandStone(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Spool.TYPE.equalsIgnoreCase(type))
			{
				entity = new Spool(wormWorld,wormWorld.world,x,y,angle);
			}
			else if (Canon.TYPE.equalsIgnoreCase(type))
			{
				// The canon is also kept on the world. If a level has several, the last one read
				// replaces earlier ones in wormWorld.canon, though all of them are still added as
				// entities.
				wormWorld.canon = new Canon(wormWorld,wormWorld.world,x,y,angle);
				entity = wormWorld.canon;
			}
			if (entity!=null)
			{
				// Every loaded entity gets weight 10, whatever its type.
				entity.setWeight(10.0f);
				
				// the first worm loaded becomes the active one
				if (wormWorld.ActiveWorm==null)
				{
					// The check uses instanceof, so any entity that is a Worm instance qualifies.
					// ActiveWormBody is read from that same worm, so the pair stays consistent.
					if (entity instanceof Worm)
					{
						wormWorld.ActiveWorm = (Worm)entity;
						wormWorld.ActiveWormBody = wormWorld.ActiveWorm.getBody();
					}
				}
				
				// objects can't be destroyed while designing
				if (entity instanceof GameObjectDynamic){
					GameObjectDynamic dyn = (GameObjectDynamic)entity;
					dyn.setInvincible(true);
				}

				// Entities without an image are still added to the world but do not hold up the
				// watcher's done callback.
				Image img = entity.getImage();
				if (img!=null){
					assetWatcher.add(entity.getImage());
				}				
				// Entities are added in JSON array order, which is also the order that decides
				// which worm becomes active.
				wormWorld.add(entity);
			}
		}
	}
}
