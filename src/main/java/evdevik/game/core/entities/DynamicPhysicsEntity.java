/*
 * Entity backed by a JBox2D body that its layer follows. The constructors, or PostCreate when
 * creation is delayed, get the body from the subclass's initPhysicsBody, set this entity as its
 * user data and place it. update records the body's pose after each call, and paint blends the
 * live body pose with that recorded pose by alpha. The position, angle, mass and size setters
 * write through to the body.
 */
package evdevik.game.core.entities;

import evdevik.game.core.base.GameObjectDynamic;
import evdevik.game.core.base.GameWorld;

import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public abstract class DynamicPhysicsEntity extends Entity implements
		GameObjectDynamic,PhysicsEntity {

	   protected Body body;
	   /**
	    * The pose from the last update or setter call, returned by getAngle and the getLast
	    * methods instead of the live body values.
	    */
	   protected float prevX,prevY,prevA;
	
	   public abstract Body initPhysicsBody(
				org.jbox2d.dynamics.World world, float x, float y, float angle);	   
	
	public DynamicPhysicsEntity(GameWorld wormWorld,World world, float px, float py,
			float pangle) {
		super(wormWorld,world,px, py, pangle);
		// Runs inside the superclass constructor chain, so subclass field initialisers have not
		// run yet when initPhysicsBody is called.
		body=initPhysicsBody(world, px, py, pangle);
		body.setUserData(this);
		setPos(px,py);
    	setAngle(pangle);
    	
	}

	public DynamicPhysicsEntity(GameWorld wormWorld,World world, float px, float py,
			float pangle, float width, float height) {
		super(wormWorld,world,px, py, pangle, width,height);
		body=initPhysicsBody(world, px, py, pangle);
		body.setUserData(this);
		setPos(px,py);
    	setAngle(pangle);
	}

	public DynamicPhysicsEntity(GameWorld wormWorld,org.jbox2d.dynamics.World world,
			float px, float py, float pangle, boolean delayed) {
		super(wormWorld,world,px, py, pangle,delayed);
		// When delayed, body stays null until PostCreate, and paint, update and the setters would
		// throw NullPointerException before that.
		if (!delayed)
		{
			body=initPhysicsBody(world, px, py, pangle);
			body.setUserData(this);
			setPos(px,py);
	    	setAngle(pangle);			
		}
	}
	
	   /**
	    * Creates the layer before the body, and the body before setPos and setAngle, which write
	    * to it.
	    */
	   public void PostCreate()
	   {
	  		super.PostCreate();
	   		createLayer();
			body=initPhysicsBody(boxworld, x, y, angle);
			body.setUserData(this);
			setPos(x,y);
	    	setAngle(angle);
	    }
	    
	public abstract void CreateFixture(Body body);
	
    public void paint(float alpha)
    {
    	// Blends the poses by alpha; for example, body x 10, prevX 8 and alpha 0.25 give 10 * 0.25
    	// + 8 * 0.75 = 8.5.
    	float x = body.getPosition().x * alpha + prevX * (1 - alpha);
        float y = body.getPosition().y * alpha + prevY * (1 - alpha);
        float a = body.getAngle() * alpha + prevA * (1 - alpha);
        layer.setTranslation(x, y);
        layer.setRotation(a);
        // Maps the image's pixel size to the world size; for example, a width of 2 over a 64-pixel
        // image gives a scale of 0.03125.
        layer.setScale(getWidth() / this.layer.image().width(), getHeight() / this.layer.image().height());
    }
    
    public void update(float delta)
    {
       super.update(delta);
       // Copies the body's pose after super.update, so the next paint blends from this point.
       prevX = body.getPosition().x;
       prevY = body.getPosition().y;
       prevA = body.getAngle();
    }
    
	@Override
	public void initPreLoad(GameWorld world) {
		world.GetDynamicLayer().add(layer);
	}
	
	@Override
	public void initPostLoad(GameWorld world) {
	}
	

   @Override
    public Body getBody() {
         return body;
      }
    
    public void setLinearVelocity(float x, float y) {
        body.setLinearVelocity(new Vec2(x, y));
     }
    
     public void setAngularVelocity(float w) {
        body.setAngularVelocity(w);
     }
    
    public void setWeight(float w)
    {
    	super.setWeight(w);
    	// Only the mass is set, so the other MassData fields stay at their constructor defaults.
    	// resetWeight restores the mass computed from the fixtures.
    	MassData md=new MassData();
    	md.mass=w;
    	getBody().setMassData(md);
    }
    
    public void resetWeight()
    {
       getBody().resetMassData();
    }
	
	@Override
	public void setPos(float x, float y)
	{
		super.setPos(x,y);
		// Keeps the body's current angle, and resetting prevX and prevY stops paint from blending
		// from the old spot.
		getBody().setTransform(new Vec2(x,y), getBody().getAngle());
		prevX=x;
		prevY=y;
	}

	@Override
	public void setAngle(float a)
	{
	    super.setAngle(a);
		getBody().setTransform(getBody().getPosition(), a);
		prevA=a;
	}	
	
	public float getAngle()
	{
		return prevA;
	}
	
	public void setWidth(float w)
	{
		// The field is assigned before CreateFixture, so the rebuilt fixture uses the new size;
		// setHeight does the same.
		width=w;
		super.setWidth(w);
		CreateFixture(body);
	}
	
	public void setHeight(float h)
	{
		height=h;
		super.setHeight(h);
		CreateFixture(body);
	}

	public float getLastX() {
		return prevX;
	}
	
	public float getLastY() {
		return prevY;
	}
	
	public float getLastA() {
		return prevA;
	}
	
	public String getObjectType()
	{
		return "DYNAMIC";
	}

	/**
	 * Does nothing here; DamageEntity overrides this.
	 */
	@Override
	public void setInvincible(boolean value) {
		
	}

	@Override
	public void setDesignMode(boolean value) {
		
	}
		
}
