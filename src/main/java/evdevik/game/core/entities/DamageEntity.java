/*
 * Physics entity with health that takes damage on contact. contact derives an impact force from
 * the other body's speed and mass and scales it by the attacker's Strength and by type pairs.
 * CalcDamage divides that force by this entity's Strength, subtracts the result from HealthMeter,
 * scores it, updates image and life meter, and kills the entity at zero health. update also kills
 * it when its y passes the world's bottom death value. The body, image, size and death sound come
 * from subclasses, because the defaults here are empty stubs.
 */
package evdevik.game.core.entities;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.Dynomite;
import evdevik.dirtyworms.worms.entities.LifeMeter;
import evdevik.dirtyworms.worms.entities.Particle;
import evdevik.dirtyworms.worms.entities.ParticleSystem;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.game.core.base.GameWorld;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class DamageEntity extends DynamicPhysicsEntity implements PhysicsEntity.HasContactListener {
	   /**
	    * Of these state codes, only ENTITY_DEAD is tested in this class, in CalcDamage;
	    * ENTITY_DYING is never assigned here.
	    */
	   public static int ENTITY_DEAD = 0;
	   public static int ENTITY_ALIVE = 1;
	   public static int ENTITY_DYING = 2;
	
	   /**
	    * While true, CalcDamage ignores every hit.
	    */
	   private boolean mInvincible=false;
		
	   public float TotalHealth=100;
	   /**
	    * Multiplies the force this entity deals as the other party in contact, and divides the
	    * force it receives in CalcDamage. A zero value makes that division give infinity, or NaN
	    * for a zero force.
	    */
	   public float Strength=1;
	   /**
	    * Copied from TotalHealth when the object is initialised, so changing TotalHealth later
	    * does not refill it.
	    */
	   public float HealthMeter=TotalHealth;
	   /**
	    * The life meter is painted and updated only when both this and FirstHit are true.
	    */
	   public boolean ShowLifeMeter=false;
			
	   protected int State = ENTITY_ALIVE;
	   protected float StateTime = 0;
	   private Image CurrentImage;
	   public boolean FirstHit=false;
	   private LifeMeter meter;
	   
	   /**
	    * The constructors set its user data to true only if it is already set when the superclass
	    * constructor returns.
	    */
	   protected Fixture fixture;
	   
		public DamageEntity(GameWorld wormWorld,World world, float px, float py,
				float pangle) {
			super(wormWorld,world, px, py, pangle);
			meter=new LifeMeter(this,wormWorld.GetDynamicLayer(),px,py);
			// Records the image on show, so UpdateImage swaps the layer's image only when
			// getUpdateImage returns a different object.
			CurrentImage=getImage();
	    	if (fixture!=null)
	    	{fixture.setUserData(true);}
		}

		public DamageEntity(GameWorld wormWorld,World world, float px, float py,
				float pangle, float width, float height) {
			super(wormWorld,world, px, py, pangle, width, height);
			meter=new LifeMeter(this,wormWorld.GetDynamicLayer(),px,py);
			CurrentImage=getImage();
			if (fixture!=null)
	    	{fixture.setUserData(true);}
		}

	    public void paint(float alpha)
	    {
	    	super.paint(alpha);

	    	if ((ShowLifeMeter)&&(FirstHit)&&(meter!=null))
	    		meter.paint(alpha);
	    }
	    	    
	    public void update(float delta)
	    {
	       super.update(delta);
	       // The meter follows the pose that super.update has just copied from the body.
	       if (meter!=null) meter.setPos(prevX,prevY);
	       if (prevY>wormWorld.GetWorldBottomDeath())
	       {				
	           // This is the safe-removal path, so an entity that falls off the world is removed
	           // by saferemove rather than remove.
	           KillEntitySafe();
	       }
	    }
	    
	    @Override
	    public void setPos(float x, float y)
	    {    	
	      super.setPos(x, y);
	      if (meter!=null) meter.setPos(x,y);
	    }
	    
	    public void setInvincible(boolean value)
	    {
	    	mInvincible=value;
	    }
	    
	    /**
	     * Hook for choosing an image from the current health; the default returns getImage, so no
	     * swap happens.
	     */
	    protected Image getUpdateImage()
	    {
	    	return getImage();
	    }
	    
		private void UpdateImage()
		{
			Image img=getUpdateImage();
			if (img!=CurrentImage)
			{
				this.layer.setImage(img);
				this.layer.setWidth(img.width());
				this.layer.setHeight(img.height());
				CurrentImage=img;	
			}
		}
		
		/**
		 * Called only for a hit whose reduced force exceeds 10 and leaves health at or below zero,
		 * before KillEntity runs.
		 */
		protected void KillShot(float force)
		{
			//Stub
		}
	    
		/**
		 * Uses the sum of the absolute velocity components rather than the vector length. For
		 * example, velocity (3, -4) and mass 2 give (3 + 4) * 2 = 14.
		 */
		private float getForce(Body object)
	    {
	            Vec2 velocity=object.getLinearVelocity();
	            float masskgs=object.getMass();
	            float xforce=Math.abs(velocity.x)+Math.abs(velocity.y);
	            
	            xforce=Math.abs(xforce); 

	            if (xforce<0) xforce*=-1;
	            
	            // Force of impact
	            // FORCE*MASS 
	            return xforce*masskgs;
	    }
	    
	    /**
	     * Measures the force from the other body's velocity and mass and takes the hit point at
	     * its world center. For example, velocity (2, -1), mass 3 and an attacker Strength of 1.5
	     * give (2 + 1) * 3 * 1.5 = 13.5.
	     */
	    public void contact(PhysicsEntity other)
	    {
	    	Vec2 velocity=other.getBody().getLinearVelocity();
	    	float masskgs=other.getBody().getMass();
	    	
	    	Vec2 hitpoint=other.getBody().getWorldCenter();
	    	
	    	// Particles count as fixed weights: blood bits .1, other bits 1
	    	if (other instanceof Particle)
	    	{
	    		Particle bit=(Particle)other;
	    		if (bit.getPartType()==ParticleSystem.BLOOD_BITS)
	    			masskgs=.1f;
	    		else
	    			masskgs=1f;
	    	}   	

	    	// Makes the mass non-negative before it is used as a multiplier.
	    	if (masskgs<0) masskgs*=-1;
	    	float xforce=Math.abs(velocity.x)+Math.abs(velocity.y);
	    	xforce=Math.abs(xforce); 
            if (xforce<0) xforce*=-1;
            
    		// Force of impact
    		// FORCE*MASS 
    		float force=xforce*masskgs;

	    	//Setup Worm Vs Other Person
	    	DamageEntity obj=null;
	    	// The attacker's Strength multiplies here and the victim's divides in CalcDamage. For
	    	// example, force 10 from Strength 2 onto Strength 4 removes 10 * 2 / 4 = 5.
	    	if (other instanceof DamageEntity)
	    	{
	    		obj=(DamageEntity)other;
				//Add strength to damage factor.
	    		force=force*obj.Strength;
	    	}
	    	
	    	// Change Force if a Bomb hits
	    	if ((this instanceof Dynomite)&&(other instanceof Bird))
	    	{
	    		force=force*100;
	    	}	    	
	    	
	    	if ((this instanceof Dynomite)&&(other instanceof Worm))
	    	{
	    		force=force*100;
	    	}
	    	
	    	// Change Damage if Bird Flies into the ground
	    	if ((this instanceof Bird)&&(other instanceof StaticPhysicsEntity))
	    	{
	    		// This replaces the force worked out above with the bird's own speed times its
	    		// mass, times 10, ignoring the other body's values.
	    		force=getForce(this.getBody()); 
	    		force=force*10;
    			System.out.println("Bird Hit Ground " + force);
	    	}
	    		    		    	
	    	// Damage is applied before the debug output, so the printed Health is already reduced
	    	// by this hit.
	    	CalcDamage(force,hitpoint);
	    	if ((this instanceof Bird)&&(other instanceof Worm))
	    	{	    		
	    		System.out.println("Worm Hit Bird = Volx " + velocity.x + " Voly" +
	    		 velocity.y);
	    		if (obj!=null)
	    		   System.out.println(" Force = Mass*vForce*NetStrength = " + force +
	    				   " ( " + obj.Strength + " * ("+ xforce + "*" + masskgs + ") )" );
	    		System.out.println(" Health " + HealthMeter);
	    	}
	    }
	    
	    public void CalcDamage(float force,Vec2 hitpoint)
	    {    
	    	// Hits on a dead or invincible entity score no points and cannot trigger a second
	    	// kill.
	    	if ((State==ENTITY_DEAD)||(mInvincible)) return;	    		
	
	    	float reducedforce;
	    	
	    	// How Hard Was It Hit
	    	reducedforce=force/Strength;

	    	// The first Hit, Show the Damage ,Life Meter
	    	if (HealthMeter<80) FirstHit=true;
	    	
	    	// FirstHit is tested before subtracting, so the meter shows from the hit after health
	    	// first falls below 80. Example: force 30 with Strength 2 removes 15 and scores 15
	    	// points.
	    	HealthMeter=HealthMeter-reducedforce;
	    	// HealthMeter is not clamped, so the meter can receive negative values.
	    	if (meter!=null) meter.CurrentHealth=HealthMeter;
	    	
	    	// Also workout points to be added
	    	wormWorld.ScorePoints(reducedforce);
	    		
	    	// One Hit Kill
	    	if (reducedforce>10)
	    	{
	    		// With 8 health, a reduced force of 12 triggers KillShot. A reduced force of 9 at
	    		// 5 health does not, but the entity still dies below.
	    		if (HealthMeter<=0) 
	    		{
	    			KillShot(reducedforce);
	    			System.out.println("Killer Shot");
	    		}
	    	}
	    	
	    	
	    	// Update Image if Necessary
	    	UpdateImage();
	    	
	    	// Update Meter
	    	if ((ShowLifeMeter)&&(FirstHit)&&(meter!=null))
	    		meter.UpdateHealth();
	    	
	    	if (HealthMeter<=0)
	    	{
	    		// Removes the entity through remove, then kills the meter, which KillEntity leaves
	    		// alone.
	    		KillEntity();
	    		if (meter!=null) meter.KillMeter();
	    	}
	    }
	    
	    /**
	     * Differs from KillEntity in calling saferemove instead of remove, and in killing the life
	     * meter itself, as CalcDamage does after KillEntity.
	     */
	    public void KillEntitySafe()
	    {
	       // Sets State to dead first, so any later CalcDamage on this entity returns at once.
	       State = ENTITY_DEAD;
	       StateTime = 0;
	       HealthMeter=0;
	       wormWorld.saferemove(this);
	       if (meter!=null) meter.KillMeter();
	       //Play FX
	       PlaySoundFX(KilledFX());
	    }
	    
	    /**
	     * Leaves the life meter to the caller, which CalcDamage kills right after this.
	     */
	    public void KillEntity()
	    {
	       State = ENTITY_DEAD;
	       StateTime = 0;
	       HealthMeter=0;
	       wormWorld.remove(this);
	       //Play FX
	       PlaySoundFX(KilledFX());
	    }
	    
	    /**
	     * Subclasses return the sound to play on death; the default null is handed to PlaySoundFX
	     * unchanged.
	     */
	    protected String KilledFX()
	    {
	    	return null;
	    }
		
		/**
		 * Subclasses must return a body here, because the superclass constructor calls setUserData
		 * on the result.
		 */
		@Override
		public Body initPhysicsBody(org.jbox2d.dynamics.World world, float x,
				float y, float angle) {
			return null;
		}
		
		@Override
		public void CreateFixture(Body body)
		{
			//Stub
		}

		
		/**
		 * DynamicPhysicsEntity.paint scales the layer by getWidth and getHeight, so these zero
		 * defaults shrink it to nothing.
		 */
		@Override
		public float getWidth() {
			return 0;
		}

		@Override
		public float getHeight() {
			return 0;
		}

		/**
		 * Matches the initial null CurrentImage, so UpdateImage swaps nothing until a subclass
		 * returns an image.
		 */
		@Override
		public Image getImage() {
			return null;
		}

		
}
