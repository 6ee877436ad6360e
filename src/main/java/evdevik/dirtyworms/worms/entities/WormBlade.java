/*
 * A bladed worm variant with its own images and fixture settings that flies with a circle fixture
 * of radius 0.65. Its special move, once per flight, raises Strength by half, grows the circle to
 * radius 0.75, relaunches at speed 50 with spin 100 and shows the move image. Barf plays its
 * 16-frame barf animation, which a farting worm directly ahead in the world's list triggers.
 * WormActionMove2 is an alternative special move using a box fixture and zero damping.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class WormBlade extends Worm {

	public static String TYPE="WormBlade";
	public static String IMAGENAME="Worm_Blade.png";
	
	
	/***************************************
	 * Images for the blades
	 */
	private static Image moveimage=loadImage("Worm_Blade_Move.png");	
	/**
	 * Separate from Worm's private images; only this class's getImage uses them.
	 */
	private static Image firedimage= loadImage("Worm_Blade_Shot.png");
	private static Image image = loadImage("Worm_Blade.png");

	public WormBlade(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType=TYPE;
		
	}
	
	/** Set the fixture properties */
	@Override
	protected void CheckFixtureProperties(){
			// Applied before every fixture build, replacing the base defaults.
			density=1f;
			friction = 0.4f;
			restitution = 0.4f;
	}

	@Override
	public void WormActionMove(Vec2 point)
	{
		if(getState()==ENTITY_FIRED && !SpecialMoveActive) {
			SpecialMoveActive=true;		// So the special move only happens once
			Strength*=1.5f;				// Blade does more damage
			// Raises the flight circle's diameter from 1.3 to 1.5.
			radius=0.75f;				// Blade is a little bigger
			
			// CreateFlyingWorm ends by moving the body to x, y, so these are set to the current
			// centre first to keep the body in place.
			x=body.getWorldCenter().x;
			y=body.getWorldCenter().y;
			CreateFlyingWorm(body);
			layer.setImage(moveimage);
			layer.setWidth(moveimage.width());
			layer.setHeight(moveimage.height());
			layer.setOrigin(moveimage.width() / 2, moveimage.height() / 2);
			layer.setScale(getWidth() / moveimage.width(),getHeight() / moveimage.height());
			// Faster than the base move (50 instead of 30) and spinning at 100.
			WormAttack(point,50,100);
			PlaySoundFX("bladesaw");
		}
	}

	
	/**
	 * While fired both sizes equal the circle diameter, so the layer scaling matches the fixture.
	 */
	@Override	public float getWidth()		{ return (_state==ENTITY_FIRED?2*getRadius():super.getWidth());};
	@Override	public float getHeight()	{ return (_state==ENTITY_FIRED?2*getRadius():super.getHeight());};
	
	private float radius=0.65f;
	@Override
	float getRadius()
	{
		return radius;
	}
	
	/** Animation frames for barfing */
	private String[] BARF_SEQ={
			   "Worm_Blade_Barf_1", "Worm_Blade_Barf_1", "Worm_Blade_Barf_1", "Worm_Blade_Barf_2", "Worm_Blade_Barf_2", "Worm_Blade_Barf_2",
			   "Worm_Blade_Barf_2", "Worm_Blade_Barf_2", "Worm_Blade_Barf_3", "Worm_Blade_Barf_4", "Worm_Blade_Barf_5", "Worm_Blade_Barf_6",
			   "Worm_Blade_Barf_7", "Worm_Blade_Barf_7","Worm_Blade_Barf_8","Worm_Blade_Barf_8"};
	public void Barf()
	{
		Barf(BARF_SEQ,ACTION_BARF_DUR);			
	}	
	
	@Override
	public String getResetImage()
	{
		// The move image takes priority over the fired one while SpecialMoveActive is set.
		return ((this.SpecialMoveActive)?"Worm_Blade_Move":(_state==ENTITY_FIRED)?"Worm_Blade_Shot":"Worm_Blade");
	}
	
	private CircleShape circleShape;
	private PolygonShape polygonShape;
		
	/** Uses a circle fixture while flying */
	@Override
	void CreateFlyingWorm(Body body) {
		CheckFixtureProperties();
		if(fixture!=null)
			body.destroyFixture(fixture);
		FixtureDef fixtureDef = new FixtureDef();
		circleShape = new CircleShape(); 
		// Circle centred on the body origin with the current radius, so its size follows the
		// special move.
		circleShape.m_radius = getRadius();
		
		fixtureDef.shape = circleShape;
		
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;

		circleShape.m_p.set(0, 0);
				
		fixture=body.createFixture(fixtureDef);
		body.setLinearDamping(0.200f);	
		body.setTransform(new Vec2(x, y), angle);	
	}
	

	public void WormActionMove2(Vec2 point)
	{
		if(getState()==ENTITY_FIRED && !SpecialMoveActive) {
			SpecialMoveActive=true;
			// Alternative special move with a box fixture built from getWidth and getHeight
			// instead of a circle.
			CheckFixtureProperties();
			
			width=1.5f;
			height=1.5f;
			
			if(fixture!=null)
				body.destroyFixture(fixture);
			FixtureDef fixtureDef = new FixtureDef();
			polygonShape = new PolygonShape();
			Vec2[] polygon={
					new Vec2(-getWidth()/2,-getHeight()/2),
					new Vec2(getWidth()/2,-getHeight()/2),
					new Vec2(getWidth()/2,getHeight()/2),
					new Vec2(-getWidth()/2,getHeight()/2)};
			
			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;

			fixtureDef.density = density;
			fixtureDef.friction = friction;
			fixtureDef.restitution = restitution;
			
			fixture=body.createFixture(fixtureDef);
			// Recomputes mass from the new fixture before launching.
			body.resetMassData();
			body.setTransform(body.getWorldCenter(), 0);
			// Zero damping, so the worm keeps its launch speed of 75 instead of slowing.
			body.setLinearDamping(0.000f);
			
			layer.setImage(moveimage);
			layer.setWidth(moveimage.width());
			layer.setHeight(moveimage.height());
			layer.setOrigin(moveimage.width() / 2, moveimage.height() / 2);
			layer.setScale(getWidth() / moveimage.width(),getHeight() / moveimage.height());
			WormAttack(point,75,100);
		}
	
	}
	@Override
	public Image getImage()
	{
		// Move image first, then fired, then standing.
		return (SpecialMoveActive?moveimage:_state==ENTITY_FIRED?firedimage:image);
	}
}
