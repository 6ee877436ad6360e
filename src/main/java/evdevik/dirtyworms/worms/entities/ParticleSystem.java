/*
 * Builds and tracks a group of particle entities for a blood or fire effect. The type chosen at
 * construction sets the colour of one 50x50 filled circle image. That image is shared by every
 * particle made through GenerateAgingSystem. The generate methods fill the list with four
 * particles per loop pass, Scatter then sets each particle's velocity, and AddToWorld and
 * RemoveFromWorld move the whole list into or out of the game world. Remove drops one particle
 * and, once the list is empty and a handler was supplied, passes the system to the handler's
 * onSuccess.
 */
package evdevik.dirtyworms.worms.entities;

import java.util.ArrayList;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.PlayN;
import playn.core.util.Callback;

public class ParticleSystem {
	public static int BLOOD_BITS = 0;
	public static int FIRE_BITS = 1;
	private static int FIRE_BITCOLOR = Color.rgb(252, 130, 7);
	private static int BLOOD_BITCOLOR = Color.rgb(159, 0, 0);
	private CanvasImage _particleImage;
	/**
	 * Any type value other than BLOOD_BITS gets the fire colour in initImage.
	 */
	private int _type = BLOOD_BITS;
	private ArrayList<Particle> _particles = new ArrayList<Particle>();
	private GameWorld _wormWorld;
	private World _boxworld;
	/**
	 * Left null by the first constructor, so Remove then never notifies anyone.
	 */
	private Callback<ParticleSystem> _handler;
	public ParticleSystem(GameWorld wormWorld,World boxworld, int PartType) {
		_wormWorld = wormWorld;
		_boxworld = boxworld;
		_type = PartType;
		initImage();
	}
	public ParticleSystem(GameWorld wormWorld,World boxworld, int PartType, Callback<ParticleSystem> handler) {
		_wormWorld = wormWorld;
		_boxworld = boxworld;
		_type = PartType;
		_handler = handler;
		initImage();
	}	
	private void initImage() {
		_particleImage = PlayN.graphics().createImage(50, 50);
		if(_type == BLOOD_BITS) {
			_particleImage.canvas().setFillColor(BLOOD_BITCOLOR);
		} else {
			_particleImage.canvas().setFillColor(FIRE_BITCOLOR);
		}		
		// A circle of radius 25 centred at (25,25) exactly fills the 50x50 image.
		_particleImage.canvas().fillCircle(25f, 25f, 25f);
	}
	public void Add(Particle p) {
		_particles.add(p);
	}
	public void Remove(Particle p) {
		_particles.remove(p);
		// The check runs after the removal, so it is the removal of the last particle that
		// triggers the handler; removing from an already empty list triggers it again.
		if(_particles.size() <= 0 && _handler != null) {
			_handler.onSuccess(this);
		}
	}
	/**
	 * The loop runs cycles+1 times, so cycles=2 adds 12 particles. Each one is jittered by up to
	 * one unit from (px,py). The offset grows by 0.1 per pass, shifting later particles
	 * diagonally. These particles get no back reference, type or shared image.
	 */
	public void GenerateSystem(float px, float py, int cycles) {
		int totalparts = cycles;
		//Initial offset
		float prevX = px;
		float prevY = py;
		float offset = 0.0f;
		for(int i = 0; i <= totalparts; i++) {
			float y = prevY + (float)Math.random();
			float x = prevX + (float)Math.random();	
			_particles.add(new Particle(_wormWorld, _boxworld, x + offset, y + offset, 0.0f));
			y = prevY - (float)Math.random();
			x = prevX - (float)Math.random();
			_particles.add(new Particle(_wormWorld, _boxworld, x + offset, y + offset, 0.0f));
			y = prevY + (float)Math.random();
			x = prevX - (float)Math.random();
			_particles.add(new Particle(_wormWorld, _boxworld, x + offset, y + offset, 0.0f));
			y = prevY + (float)Math.random();
			x = prevX - (float)Math.random();
			_particles.add(new Particle(_wormWorld, _boxworld, x + offset, y + offset, 0.0f));
			offset += 0.1f;
		}
	}
	public void GenerateAgingSystem(float px, float py, int cycles) {
		int totalparts = cycles;
		//Initial offset
		float prevX = px;
		float prevY = py;
		float offset = 0.0f;
		for(int i = 0; i <= totalparts; i++) {
			// Random age in [0, 5000), chosen again for each of the four particles.
			float age = ((float)Math.random()) * 5000;
			float y = prevY + (float)Math.random();
			float x = prevX + (float)Math.random();	
			_particles.add(new Particle(this, _wormWorld, _boxworld, x + offset, y + offset, age, _type, _particleImage));
			age = ((float)Math.random()) * 5000;
			y = prevY - (float)Math.random();
			x = prevX - (float)Math.random();
			_particles.add(new Particle(this, _wormWorld, _boxworld, x + offset, y + offset, age, _type, _particleImage));
			age = ((float)Math.random()) * 5000;
			y = prevY + (float)Math.random();
			x = prevX - (float)Math.random();
			_particles.add(new Particle(this, _wormWorld, _boxworld, x + offset, y + offset, age, _type, _particleImage));
			age = ((float)Math.random()) * 5000;
			y = prevY + (float)Math.random();
			x = prevX - (float)Math.random();
			_particles.add(new Particle(this, _wormWorld, _boxworld, x + offset, y + offset, age, _type, _particleImage));
			offset += 0.1f;
		}
	}
	/**
	 * The angle is in radians. Its absolute degree value splits the force between x and y. At
	 * angle 0, x gets 2*startforce.x and y gets 0. Each later particle adds 0.1 rad (about 5.73
	 * degrees). With startforce (5,3), the second particle gets about (9.43, 0.69). Past 100
	 * degrees the x factor turns negative.
	 */
	public void Scatter(float angle, Vec2 startforce) {
		float anglestart = angle;
		
		for(int i = 0; i < _particles.size(); i++) {
			float deg = (float) Math.toDegrees(anglestart);
			if(deg < 0)
				deg *= -1;
			float xadjoffset = (100 - deg)/100;
			float yadjoffset = (deg)/100;
			
			float magx = 2 ;
			float magy = -4 ;
		
			float xforce = xadjoffset * (startforce.x * magx);
			float yforce = startforce.y * magy * yadjoffset * -1f;
			Vec2 force = new Vec2(xforce,yforce);
			System.out.println("Part XForce: " + force.x + ", YForce: " + force.y);
			// This replaces the body's current velocity rather than adding to it, and needs each
			// particle's body to exist.
			_particles.get(i).getBody().setLinearVelocity( force );
			anglestart += 0.1f;
		}
	}
	public void AddToWorld() {
		for(int i = 0; i < _particles.size(); i ++) {
			 _wormWorld.add(_particles.get(i));
		}		
	}
	public void RemoveFromWorld() {
		for(int i = 0; i < _particles.size(); i ++) {
			 _wormWorld.remove(_particles.get(i));
		}
	}
	
	public int ParticleCount() {
		return _particles.size();
	}
	/**
	 * Only empties the list; the particles are not taken out of the world and the handler is not
	 * called.
	 */
	public void Destory() {
		_particles.clear();
	}
}
