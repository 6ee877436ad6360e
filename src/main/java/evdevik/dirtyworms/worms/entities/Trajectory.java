package evdevik.dirtyworms.worms.entities;

import java.util.ArrayList;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.PlayN;

/**
 * Keeps a row of Point sprites that preview a projectile arc. GenerateSystem builds the list once,
 * and updateTrajectory then moves those points in place.
 */
public class Trajectory  {
	
	private static int POINT_BITCOLOR = Color.rgb(255, 255, 255); 
	
	private CanvasImage _pointImage;
	
	private float startX;
	private float startY;
	public float timeSeperation = 0.06f;
	public int trajectpoints = 25;
	public float gravity = 10;
	
	private ArrayList<Point> _points;
	/// <summary>
	/// Pointer back to the parent world
	/// </summary>
	private GameWorld _wormWorld;
	private World _boxworld;
	
	private ProjectileEquation projEQ;
	
	/// <summary>
	/// Sets up our trajectory object
	/// <param name="wormWorld">The game world object</param>
	/// <param name="boxworld">The box2d world object</param>
	public Trajectory(GameWorld wormWorld,World boxworld)
	{
		_points = new ArrayList<Point>();
		_wormWorld = wormWorld;
		_boxworld = boxworld;
		projEQ = new ProjectileEquation();
		
		// Gravity is copied into the equation only here, so changing the public gravity field
		// afterwards does not affect the arc.
		projEQ.setGravity(gravity);
		//init the basic point image
		initImage();
	}
	/// <summary>
	/// Creates the point image/sprite we will attach to each point object
	private void initImage()
	{	
		// A 50 by 50 image filled by a radius-25 circle centred at (25,25). Every point shares
		// this one image.
		_pointImage = PlayN.graphics().createImage(50, 50);
		_pointImage.canvas().setFillColor(POINT_BITCOLOR);
		_pointImage.canvas().fillCircle(25, 25, 25);

	}
	/// <summary>
	/// Adds a point to our trajectory object
	/// <param name="p">The continuous point</param>
	public void Add(Point p)
	{
		_points.add(p);
	}
	/// <summary> 
	/// Remove a point from our system
	/// <param name="p">The point to remove</param>
	public void Remove(Point p)
	{
		_points.remove(p);
	}
	/// <summary>
	/// Build a trajectory system 
	/// <param name="px">The starting x position</param>
	/// <param name="py">The starting y position</param>
	public void GenerateSystem(float px, float py)
	{
		GenerateSystem(px, py, trajectpoints);
	}
	
	/// <param name="points">The number of trajectory points we generate (one extra point is added)</param>
	public void GenerateSystem(float px, float py, int points )
	{
		int totalparts = points;
		startX = px;
		startY = py;

		// A fixed launch velocity used only for the first layout. updateTrajectory overwrites it.
		projEQ.startVelocity.set(50,0); 
		projEQ.startPoint.set(startX, startY);
		
		float startX = this.startX;
		float startY = this.startY;
		
		float t = 0;
		
		// Uses <= so one more point than requested is made: 25 gives 26. Calling this again
		// appends to the existing list rather than replacing it.
		for (int i=0; i <= totalparts;i++)
		{

			float x = projEQ.getX(t);
			float y = projEQ.getY(t);
			
			Point p = new Point(this,_wormWorld,_boxworld,x,y, _pointImage);
			_points.add(p);
			
			t += timeSeperation;
		}
	}

	public Vec2 GetDirection(float x, float y, float angle)
	{
		Vec2 vnew = new Vec2();
		vnew.y = (float)(x* Math.sin(angle) + y* Math.cos(angle));
		vnew.x = (float)(x * Math.cos(angle) -y* Math.sin(angle));
		
		return vnew;
	}
	
	public void updateTrajectory(float sx,float sy,float angle,float magforce)
	{
		float trajectoryPointCount = _points.size();
		float alpha = 1;
		// With an empty list this divides by zero, but the loop below then never runs.
		float adiff = alpha / _points.size();
		float t = 0;
		
		float x = sx;
		float y = sy;
		
		float width = .2f;
		float height = .2f;
		
		float widthDiff = width / trajectoryPointCount;
		float heightDiff = height / trajectoryPointCount;
		
		float wormrad = 1.5f + angle;
		wormrad = (float)(Math.toDegrees(wormrad));


        
		angle = (float)Math.toDegrees(angle);
		
		if (angle < 0)
			angle *= -1;
		
		// split the force between x and y according to the angle in degrees
		float xadjoffset = (100-angle)/(100);
		float yadjoffset = (angle) / 100;
		
		float mag = magforce;
		float xforce = (xadjoffset*mag);
		float yforce = (yadjoffset*mag)*-1;
		
		projEQ.startVelocity.set(xforce, yforce); 
		projEQ.startPoint.set(x, y);
		
		// Points fade from alpha 1 down to 1/n and shrink from 0.2 to 0.2/n. With n = 26 the last
		// point has alpha of about 0.04.
		for (int i=0; i < _points.size();i++)
		{	
			
			Point p = _points.get(i);
			x = projEQ.getX(t);
			y = projEQ.getY(t);
	
            p.setPos(x, y);
            p.setAlpha(alpha);
            p.setHeight(height);
            p.setWidth(width);
            alpha -= adiff;
            t += timeSeperation;
            width -= widthDiff;
            height -= heightDiff;
            
			
		}
	}
	/// <summary>
	/// Adds our trajectory points to the game world
	public void AddToWorld()
	{
		for (int i=0; i < _points.size();i++)
		{
			_wormWorld.add(_points.get(i));
		}
	}
	/// <summary>
	/// Removes our trajectory points from the game world
	public void RemoveFromWorld()
	{
		for (int i=0; i < _points.size();i++)
			_wormWorld.remove(_points.get(i));
	}
	/// <summary>
	/// Clears the points held by this trajectory system
	public void Destory()
	{
		// Only empties the list. Call RemoveFromWorld first, or the points stay in the game world
		// with no handle left here.
		_points.clear();
	}
}
