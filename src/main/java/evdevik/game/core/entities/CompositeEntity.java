/*
 * Groups child entities under one GroupLayer. createLayer builds the group, adds it to the world's
 * dynamic layer and then calls the subclass's initPhysicsBody. paint and update forward to each
 * child in the order they were added. remove destroys a child's body and takes its layer out of
 * the group, and setPos and setAngle transform the group as a whole.
 */
package evdevik.game.core.entities;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

import playn.core.GroupLayer;
import playn.core.PlayN;

public abstract class CompositeEntity extends Entity  {
	/**
	 * Created empty on first use by add, remove, paint or update, so it is non-null after any of
	 * them.
	 */
	private List<Entity> entities;
	GroupLayer layer;
	
	public CompositeEntity(GameWorld wormWorld,org.jbox2d.dynamics.World world, float px, float py, float pangle) {
		super(wormWorld,world,px,py,pangle);
	}
	
	@Override
	public void createLayer()
	{
		// The layer must exist before initPreLoad adds it. setPos, setAngle, remove and
		// getGroupLayer depend on createLayer having run.
		layer=PlayN.graphics().createGroupLayer();
		initPreLoad(wormWorld);
		initPhysicsBody(wormWorld,boxworld, x, y, angle);
	}

	public abstract void initPhysicsBody(GameWorld world, org.jbox2d.dynamics.World boxworld,
			float x, float y, float angle);
	@Override
	public abstract void initPostLoad(GameWorld world);
	
	public void add(Entity entity)
	{
		if (entities==null) entities=new ArrayList<Entity>(0);
		entities.add(entity);
	}
	
	/**
	 * Does nothing for an entity not in the list. For one that is, it destroys the entity's body
	 * in boxworld, detaches its layer and drops it from the list.
	 */
	public void remove(Entity entity)
	{
		if (entities==null) entities=new ArrayList<Entity>(0);
		int idx=entities.indexOf(entity);
		if (idx>=0) {
			PhysicsEntity pbody=(PhysicsEntity)entity;
			if (pbody!=null) 
				boxworld.destroyBody(pbody.getBody());
			layer.remove(entity.getLayer());
			entities.remove(entity);
		}
	}
	
	@Override
	public void initPreLoad(GameWorld world) {
		world.GetDynamicLayer().add(layer);
	}

	@Override
	public void paint(float width)
	{
        if (entities==null) entities=new ArrayList<Entity>(0);
        // Adding or removing children from inside a child's paint or update would make the
        // ArrayList iterator throw ConcurrentModificationException.
        for (Entity e: entities)
		{
        	e.paint(width);
		}		
        
	}
	
	@Override
	public void update(float delta) 
	{
		if (entities==null) entities=new ArrayList<Entity>(0);
        for (Entity e: entities)
		{	
        	e.update(delta);
		}
	}
	
	public void setPos(float x, float y)
	{
	    layer.setTranslation(x, y);
	}
	
	public void setAngle(float a)
	{
	    layer.setRotation(a);
	}
	
	public GroupLayer getGroupLayer() {
		return layer;
	}

	
}
