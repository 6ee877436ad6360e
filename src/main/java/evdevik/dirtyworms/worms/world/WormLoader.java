/*
 * Builds a WormWorld from a level's JSON entity list and hands it to a callback once the entity
 * images have loaded. CreateWorld creates the world first. It then makes one entity per JSON
 * object by matching its "type" against each entity class's TYPE. Non-worm entities are added to
 * the world at once, while worms are collected into a team list and added afterwards. Each image
 * found is registered with an AssetWatcher whose listener reports success or failure, and the
 * watcher is started only after every image has been queued.
 */
package evdevik.dirtyworms.worms.world;

import java.util.ArrayList;
import java.util.List;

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
import evdevik.dirtyworms.worms.entities.Tree;
import evdevik.dirtyworms.worms.entities.TreeAngle;
import evdevik.dirtyworms.worms.entities.TreeLong;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.entities.WormBlade;
import evdevik.dirtyworms.worms.entities.WormGunner;
import evdevik.dirtyworms.worms.entities.WormHard;
import evdevik.dirtyworms.worms.entities.WormNinja;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.entities.Entity;

import playn.core.AssetWatcher;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.Json;
import playn.core.util.Callback;

public class WormLoader {
    /**
     * Returns before loading finishes, so the caller gets the world only through callback. On
     * success it receives the same WormWorld instance built here, and on failure the Throwable
     * reported by the watcher.
     */
    public static void CreateWorld(GameLevel level, final WormGame game, GroupLayer worldLayer, GroupLayer menuLayer, GroupLayer backgroundLayer, final Callback<WormWorld> callback) {
        final WormWorld wormWorld = new WormWorld(game, level, worldLayer, menuLayer, backgroundLayer);

        // The anonymous listener captures wormWorld and callback, which is why both are final.
        AssetWatcher assetWatcher = new AssetWatcher(new AssetWatcher.Listener() {
            @Override
            public void done() { callback.onSuccess(wormWorld); }
            @Override
            public void error (Throwable e) { callback.onFailure(e); }
        });

        // Now load up all the entities for this wormWorld.
        List<Worm> Team = new ArrayList<Worm>(0);
        // Entries are read by index, and each one is expected to be a JSON object.
        Json.Array jsonEntities = level.Entities;
        for (int i = 0; i < jsonEntities.length(); i++) {
            final Json.Object jsonEntity = jsonEntities.getObject(i);
            String type = jsonEntity.getString("type");

            // x, y and a are read without defaults, while w and h fall back to 0 when the keys are
            // absent.
            float x = jsonEntity.getNumber("x");
            float y = jsonEntity.getNumber("y");
            float a = jsonEntity.getNumber("a");
            float w = jsonEntity.getNumber("w", 0);
            float h = jsonEntity.getNumber("h", 0);
            // t stays 0 unless the key is present, and the cast truncates, so 2.7 becomes 2.
            int   t = 0;
            if (jsonEntity.containsKey("t"))
                t = (int)jsonEntity.getNumber("t");

            // A type matching none of the branches leaves entity null, and that entry is skipped
            // without error.
            Entity entity = null;

            // Branches are tested in order and the first match wins; equalsIgnoreCase lets "worm"
            // and "WORM" select the same class. Hills, NearLand, GrassLand and Skyland also
            // receive t, w and h, and Clay, Tree and TreeAngle receive w and h.
            if (Worm.TYPE.equalsIgnoreCase(type))
                entity = new Worm(wormWorld, wormWorld.world, x, y, a);
            else if (WormGunner.TYPE.equalsIgnoreCase(type))
                entity = new WormGunner(wormWorld, wormWorld.world, x, y, a);
            else if (WormNinja.TYPE.equalsIgnoreCase(type))
                entity = new WormNinja(wormWorld, wormWorld.world, x, y, a);
            else if (WormBlade.TYPE.equalsIgnoreCase(type))
                entity = new WormBlade(wormWorld, wormWorld.world, x, y, a);
            else if (WormHard.TYPE.equalsIgnoreCase(type))
                entity = new WormHard(wormWorld, wormWorld.world, x, y, a);
            else if (Bird.TYPE.equalsIgnoreCase(type))
                entity = new Bird(wormWorld, wormWorld.world, x, y, a);
            else if (BirdBlack.TYPE.equalsIgnoreCase(type))
                entity = new BirdBlack(wormWorld, wormWorld.world, x, y, a);
            else if (BirdYellow.TYPE.equalsIgnoreCase(type))
                entity = new BirdYellow(wormWorld, wormWorld.world, x, y, a);
            else if (PhatPesturd.TYPE.equalsIgnoreCase(type))
                entity = new PhatPesturd(wormWorld, wormWorld.world, x, y, a);
            else if (Block.TYPE.equalsIgnoreCase(type))
                entity = new Block(wormWorld, wormWorld.world, x, y, a);
            else if (BlockRightRamp.TYPE.equalsIgnoreCase(type))
                entity = new BlockRightRamp(wormWorld, wormWorld.world, x, y, a);
            else if (BlockLeftRamp.TYPE.equalsIgnoreCase(type))
                entity = new BlockLeftRamp(wormWorld, wormWorld.world, x, y, a);
            else if (BlockGel.TYPE.equalsIgnoreCase(type))
                entity = new BlockGel(wormWorld, wormWorld.world, x, y, a);
            else if (BlockDirt.TYPE.equalsIgnoreCase(type))
                entity = new BlockDirt(wormWorld, wormWorld.world, x, y, a);
            else if (BlockDirtRock.TYPE.equalsIgnoreCase(type))
                entity = new BlockDirtRock(wormWorld, wormWorld.world, x, y, a);
            else if (BlockDirtSand.TYPE.equalsIgnoreCase(type))
                entity = new BlockDirtSand(wormWorld, wormWorld.world, x, y, a);
            else if (BlockDirtSandStone.TYPE.equalsIgnoreCase(type))
                entity = new BlockDirtSandStone(wormWorld, wormWorld.world, x, y, a);
            else if (Cloud.TYPE.equalsIgnoreCase(type))
                entity = new Cloud(wormWorld, wormWorld.world, x, y, a);
            else if (Hills.TYPE.equalsIgnoreCase(type))
                entity = new Hills(wormWorld, wormWorld.world, x, y, a, t, w, h);
            else if (NearLand.TYPE.equalsIgnoreCase(type))
                entity = new NearLand(wormWorld, wormWorld.world, x, y, a, t, w, h);
            else if (GrassLand.TYPE.equalsIgnoreCase(type))
                entity = new GrassLand(wormWorld, wormWorld.world, x, y, a, t, w, h);
            else if (Skyland.TYPE.equalsIgnoreCase(type))
                entity = new Skyland(wormWorld, wormWorld.world, x, y, a, t, w, h);
            else if (Leaf.TYPE.equalsIgnoreCase(type))
                entity = new Leaf(wormWorld, wormWorld.world, x, y, a);
            else if (Clay.TYPE.equalsIgnoreCase(type))
                entity = new Clay(wormWorld, wormWorld.world, x, y, a, w, h);
            else if (Tree.TYPE.equalsIgnoreCase(type))
                entity = new Tree(wormWorld, wormWorld.world, x, y, a, w, h);
            else if (TreeLong.TYPE.equalsIgnoreCase(type))
                entity = new TreeLong(wormWorld, wormWorld.world, x, y, a);
            else if (TreeAngle.TYPE.equalsIgnoreCase(type))
                entity = new TreeAngle(wormWorld, wormWorld.world, x, y, a, w, h);
            else if (Ice.TYPE.equalsIgnoreCase(type))
                entity = new Ice(wormWorld, wormWorld.world, x, y, a);
            else if (IceAngle.TYPE.equalsIgnoreCase(type))
                entity = new IceAngle(wormWorld, wormWorld.world, x, y, a);
            else if (IceLong.TYPE.equalsIgnoreCase(type))
                entity = new IceLong(wormWorld, wormWorld.world, x, y, a);
            else if (IceBall.TYPE.equalsIgnoreCase(type))
                entity = new IceBall(wormWorld, wormWorld.world, x, y, a);
            else if (Branch.TYPE.equalsIgnoreCase(type))
                entity = new Branch(wormWorld, wormWorld.world, x, y, a);
            else if (Dynomite.TYPE.equalsIgnoreCase(type))
                entity = new Dynomite(wormWorld, wormWorld.world, x, y, a);
            else if (Cactus.TYPE.equalsIgnoreCase(type))
                entity = new Cactus(wormWorld, wormWorld.world, x, y, a);
            else if (Brick.TYPE.equalsIgnoreCase(type))
                entity = new Brick(wormWorld, wormWorld.world, x, y, a);
            else if (SandStone.TYPE.equalsIgnoreCase(type))
                entity = new SandStone(wormWorld, wormWorld.world, x, y, a);
            else if (Canon.TYPE.equalsIgnoreCase(type))
            {
                // The canon is kept on the world as a field and also goes through the normal add
                // path below.
                wormWorld.canon = new Canon(wormWorld, wormWorld.world, x, y, a);
                entity = wormWorld.canon;
            }

            if (entity != null) {
                // Any Worm instance, including subclasses, is held back for the team pass instead
                // of being added now.
                if (entity instanceof Worm)
                    Team.add((Worm)entity);
                else {
                    // Only non-null images are registered, so done waits for exactly those images.
                    if (entity.getImage() != null)
                        assetWatcher.add(entity.getImage());
                    wormWorld.add(entity);
                }
            }
        }
        // Worms are added in JSON order after all other entities, and their JSON x and y are
        // replaced by setPos(5-k, 15): index 0 goes to (5,15), index 1 to (4,15), index 2 to
        // (3,15).
        for (int k = 0; k < Team.size(); k++)
        {
            Worm wormy = Team.get(k);
            wormy.setPos(5-k, 15);
            Image img = wormy.getImage();
            if (img != null)
                assetWatcher.add(img);
            wormWorld.add(wormy);
        }
        // When no active worm is set, the level must contain at least one worm; with an empty
        // team, Team.get(0) throws IndexOutOfBoundsException.
        if (wormWorld.ActiveWorm == null) {
            wormWorld.ActiveWorm = Team.get(0);
            // The body is cached from the chosen worm, so ActiveWorm and ActiveWormBody refer to
            // the same worm.
            wormWorld.ActiveWormBody = wormWorld.ActiveWorm.getBody();
        }

        // Started last, so every image from both loops is already registered before completion can
        // be signalled.
        assetWatcher.start();
    }

}
