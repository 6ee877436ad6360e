/*
 * Entity tied to a jbox2d body that the subclass builds in initPhysicsBody; the body's user data
 * points back to the entity. setPos and setAngle move the layer and the body together and record
 * prevX, prevY and prevA. In design mode update snapshots the body pose and paint interpolates the
 * layer between that snapshot and the current pose. The layer joins the world's static front layer
 * once its image loads.
 */
package evdevik.game.core.entities;

import evdevik.game.core.base.GameObjectDynamic;
import evdevik.game.core.base.GameWorld;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public abstract class StaticPhysicsEntity extends Entity implements GameObjectDynamic, PhysicsEntity 
{
    protected float prevX,prevY,prevA;
    private Body body;
    
    public boolean isDesignMode = false;
    
    public StaticPhysicsEntity(GameWorld TheWorldRef, World pboxworld,float px, float py, float pangle)
    {
        // super builds the layer first, so the body is still null while createLayer and
        // initPreLoad run.
        super(TheWorldRef, px, py, pangle);
        
        body = initPhysicsBody(pboxworld,px,py,pangle);
        body.setUserData(this);

        // Must follow body creation: these overrides push the pose into the body and seed prevX,
        // prevY and prevA.
        this.setPos(px, py);
        this.setAngle(pangle);
    }

    public abstract Body initPhysicsBody(World world,float px, float py, float angle);
    
    @Override
    public void initPreLoad(GameWorld TheWorldRef)
    {
    	
    }
    
    @Override
    public void initPostLoad(GameWorld TheWorldRef) 
    {
    	  // The layer is added to the world's static front layer only after its image has loaded.
    	  TheWorldRef.GetStaticFrontLayer().add(layer);
	}
    
    @Override
    public void setInvincible(boolean value)
    {
    	
    }
    @Override
    public void paint(float alpha)
    {
    	// In design mode the layer follows the body, blending the snapshot from update with the
    	// current pose: with alpha 0.25, prevX 10 and body x 14, x = 10*0.75 + 14*0.25 = 11.
    	// Outside design mode paint leaves the layer alone.
    	if(isDesignMode)
    	{
    		// interpolate positions
    		float x = body.getPosition().x * alpha + prevX * (1 - alpha);
    		float y = body.getPosition().y * alpha + prevY * (1 - alpha);
    		float a = body.getAngle() * alpha + prevA * (1 - alpha);
    		layer.setTranslation(x, y);
    		layer.setRotation(a);
        
    		layer.setScale(getWidth() / layer.image().width(), getHeight() / layer.image().height());
    	}
    }

    @Override
    public void update(float delta)
    {
    	
    	// The snapshot is taken only in design mode; otherwise the prev values change only through
    	// setPos and setAngle.
    	if(isDesignMode)
    	{
    	prevX = body.getPosition().x;
    	prevY = body.getPosition().y;
    	prevA = body.getAngle();
    	}
    	
    }

	@Override
	public void setPos(float x, float y)
	{
		super.setPos(x, y);
		// Moves the body to the new position while keeping its current angle.
		getBody().setTransform(new Vec2(x,y), getBody().getAngle());

        prevX = x;
        prevY = y;
	}

	@Override
	public void setAngle(float a)
	{
		super.setAngle(a);
        getBody().setTransform(getBody().getPosition(), a);

        prevA = a;
	}

	@Override
	public float getAngle()
	{
		// Returns the last recorded angle, not Entity's angle field; they match after setAngle but
		// can differ once design-mode updates move the snapshot.
		return prevA;
	}
	
	@Override
	public Body getBody()
	{
		return body;
	}
	
	
	@Override
	public void setDesignMode(boolean value)
	{
		isDesignMode = value;
	}

	@Override
	public float getLastX()
	{
		return prevX;
	}
	
	@Override
	public float getLastY()
	{
		return prevY;
	}
	
	@Override
	public float getLastA()
	{
		return prevA;
	}

	@Override
	public String getObjectType()
	{
		return "";
	} 
}
