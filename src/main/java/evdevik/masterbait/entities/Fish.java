/*
 * Base behaviour shared by the fish types: a fish swims sideways in fixed steps, follows the
 * scene's vertical scroll, and bites the player's worm. update steps it sideways by _speed when
 * the accumulated delta passes _floatRate; otherwise it applies the character's vertical movement
 * since the baseline was last set. It then removes the fish once it leaves the screen bounds, or
 * else tests its mouth circle against the worm's body at the mouth's height. Subclasses supply the
 * image, size and mouth position, and Direction places the fish at its starting edge.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameHelper;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;
import playn.core.PlayN;

public class Fish extends Entity {

	
	public static int LEFT = 1;
	public static int RIGHT = 2;
	public static int INCHTOPIXEL = 25;
	private Blood MyMouth;
	
	private float _size;
	private float _floatRate = 50f;
	private float _floatAccum = 0f;
	private boolean _gone = false;
	protected int _direction = RIGHT;
	protected float _speed = 2f;
	private float LastMoved = 0f;
	protected WormRaceGameWorld wormrace;
	
	public Fish(WormRaceGameWorld World, float px, float py) {
		super(World, px, py, 0);
		LastMoved = wormWorld.GetCharacterMovedY();
		wormrace = World;
		// Speed is scaled by the race world's factor; some subclasses overwrite it afterwards.
		_speed = _speed * wormrace.SpeedAdjust();
	}
	
	public float getSpeed() {
		
		// Pixels per 1000 units of delta: with the defaults, 2 × (1000 / 50) = 40.
		return _speed * (1000f / _floatRate);
	}
	
	@Override
	public void update(float delta) {
		
		//if already gone do nothing !
		if (!_gone) {
			
			//update float acum
			_floatAccum += delta;
			
			//if time to float agains
			if (_floatAccum > _floatRate) {
				// A RIGHT fish moves toward smaller x, so it travels leftward from the right edge.
				if (_direction == RIGHT) setPos(getX() - _speed, getY());
				else setPos(getX() + _speed, getY());
				_floatAccum = 0;
			} else {
				float curmove = wormWorld.GetCharacterMovedY() - LastMoved;
				curmove = curmove * INCHTOPIXEL;
				setPos(getX(), getY()  + curmove);
				// The baseline is updated only on non-step frames, so movement during a step frame
				// is picked up by the next frame.
				LastMoved = wormWorld.GetCharacterMovedY();
			}
			
			//move
			super.update(delta);
			
			//if width,height at +,- x and at +y
			float offscreen = getWidth() * 4f;
			if (getX() > PlayN.graphics().width() + offscreen) { 
				_gone = true;
				this.layer.setVisible(false);
				this.wormWorld.saferemove(this);
				
				if (MyMouth != null) this.wormWorld.saferemove(MyMouth);
			}
			else if (getX() < 0-offscreen) {
				_gone = true;
				this.layer.setVisible(false);
				this.wormWorld.saferemove(this);
				if (MyMouth != null) this.wormWorld.saferemove(MyMouth);
			}
			else if (getY() > PlayN.graphics().height() + getHeight()) {
				_gone = true;
				this.layer.setVisible(false);
				this.wormWorld.saferemove(this);
				if (MyMouth != null) this.wormWorld.saferemove(MyMouth);
			} else if (!wormWorld.IsGameOver()){
				
				WormBait myworm = wormrace.GetMyWorm();
				
				if (myworm != null) {
					
					// The box test comes first; the circle test between the mouth and the worm
					// body at the mouth's y decides the bite.
					if (GameHelper.DoBoxesIntersect(myworm, this)) {
						
						//see if mouth touches some part of the worm
						GPoint fm = GetMouthCenter();
						GPoint wp = myworm.GetBodyCenterAt(fm.y);
						
						if (wp  != null) { 
							if (GameHelper.isCollision(fm, fm.r,wp, wp.r)) {
								PlaySoundFX("nom");
								wormWorld.safeadd(new Blood(wormWorld, wp.x,wp.y,wp.r / 3f));
								wormWorld.safeadd(new Blood(wormWorld, wp.x + 7f,wp.y -7f,wp.r / 2f));
								wormWorld.safeadd(new Blood(wormWorld, wp.x - 7f,wp.y -10f,wp.r / 4f));
								System.out.println("Worm Box = " +  myworm.getX() + ","  +  myworm.getY() + "," +  myworm.getHeight() +  "," +  myworm.getWidth());
								System.out.println("Fish Box = " +  getX() + ","  +  getY() + "," +  getHeight() +  "," +  getWidth());
								System.out.println("Worm Circle = " + wp.x + ","  + wp.y + "," + wp.r);
								System.out.println("Fish Circle = " + fm.x + ","  + fm.y + "," + fm.r);
								wormrace.MyWormAte();
							}
						}
					}
				}
			}
		}
	}
	
	protected GPoint GetMouthCenter() {
		GPoint p = new GPoint();
		float r = getHeight()/2f;
		float w = getWidth()/2f;
		
		p.x = getX() - getMouthXOffset(w);
		p.y = getY() - getMouthYOffset(r);
		
		// For an 80 by 60 fish facing RIGHT: r = 30 and w = 40, so the mouth is at (x − 44, y −
		// 30) with radius 25.
		p.r = r / 1.2f;
		
		return p;
	}
	
	protected float getMouthXOffset(float mouthwidth) {
		return _direction == RIGHT ? 1.1f * mouthwidth : .5f*mouthwidth;
	}
	
	protected float getMouthYOffset(float radius) {
		return radius;
	}
	
	public void Direction(int leftright) {
		if (_direction != leftright) {
			// The layer is flipped horizontally only when the direction changes, so repeating the
			// same direction keeps the current flip.
			layer.setScale((getWidth()/layer.width()) * -1, getHeight()/layer.height());
		}
		
		_direction = leftright;
		if (this._direction == RIGHT) setPos(PlayN.graphics().width() * wormrace.ScreenAdjust() + getWidth(), getY());
		if (this._direction == LEFT) setPos(0 - getWidth(), getY());
	}
	
	@Override
	public void initPreLoad(GameWorld gWorld) {
		gWorld.GetStaticFrontLayer().add(layer);
	}

	@Override
	public void initPostLoad(GameWorld gWorld) {
		
	}

	@Override
	public Image getImage() {
		return null;
	}
}
