/*
 * Draws a pale blue bubble and moves it with the scene. Each update it follows the character's
 * vertical movement since the last update, scaled to pixels and by the race world's speed factor.
 * It also rises 2 extra pixels whenever the accumulated delta passes its float rate. The image and
 * layer are built once in the constructor, and the bubble is hidden and removed through the world
 * once it is more than twice the screen height above the top.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Canvas;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Gradient;
import playn.core.Image;
import playn.core.PlayN;

public class Bubble extends Entity {

	public static int INCHTOPIXEL = 25;
	private CanvasImage _image;
	private float _floatRate = 50f;
	private float _floatAccum = 0f;
	private boolean _gone = false;
	private float LastMoved = 0f;
	private WormRaceGameWorld raceWorld;
	private float _size;
	
	  private int LineColor;
	  private int[] GradientColors;
	  private float[] GradientPos;
	  private Gradient FillGradient;
	
	public Bubble(WormRaceGameWorld World, float px, float py, float psize) {
		super(World, px, py, 0, true);
		
		raceWorld = World;
		_size = psize;
		// The float rate equals the size, so larger bubbles wait longer between their 2 pixel
		// rises.
		_floatRate = psize;
		width = psize;
		height = psize;
		
		LineColor = Color.rgb(0, 0, 0);
	    GradientColors = new int[] { Color.argb(255,240, 251, 255), Color.argb(150,225, 247, 255), Color.argb(100,204, 241, 255) };
	    GradientPos =new float[] { 0.0f, 0.5f, 1.0f };
	    FillGradient = PlayN.graphics().createRadialGradient(0, 1, width, GradientColors, GradientPos);
	    
		CreateImg();
		setPos(x,y);
		
		// Baseline for the first movement delta in update, so character movement from before
		// creation is not applied.
		LastMoved = wormWorld.GetCharacterMovedY();
	}
	
	private void CreateImg() {
		
	    //create image for bubble
	    _image = PlayN.graphics().createImage(width ,height);
	    Canvas canvas = _image.canvas();
	    canvas.setFillGradient(FillGradient);
	    canvas.fillCircle(width / 2f ,height / 2f , width / 2f);	
	    
	    GradientColors = new int[] { Color.argb(255,240, 251, 255), Color.argb(255,225, 247, 255), Color.argb(255,204, 241, 255) };
	    canvas.setFillGradient(PlayN.graphics().createRadialGradient(0, 1, width, GradientColors, GradientPos));
	    canvas.fillCircle(width / 3f ,height / 3f , (width /8f));
	    
	    //create bubble layer
	    layer = PlayN.graphics().createImageLayer(_image);
		layer.setWidth(_image.width());
		layer.setHeight(_image.height());
		wormWorld.GetStaticBackLayer().add(layer);
	}
	
	@Override
	public void update(float delta) {
		
		//if already gone do nothing !
		if (!_gone) {
			
			float curmove = wormWorld.GetCharacterMovedY() - LastMoved;
			// Half of INCHTOPIXEL per unit of character movement: a move of 0.4 gives 0.4 × 25 ×
			// 0.5 = 5 pixels before the speed factor.
			curmove = curmove * INCHTOPIXEL * 0.5f ;
			
			curmove = curmove * raceWorld.SpeedAdjust();
			
			//update float acum
			_floatAccum += delta;
			
			//if time to float agains
			if (_floatAccum > _floatRate) {
				setPos(getX(), getY() + curmove - 2);
				_floatAccum = 0;
			} else {
				setPos(getX(), getY() + curmove);
			}
			
			// Reset the baseline so the next update applies only new movement.
			LastMoved = wormWorld.GetCharacterMovedY();
			
			//move
			super.update(delta);
			
			//over the top remove !
			if (getY() < PlayN.graphics().height() * -2) {
				_gone = true;
				this.layer.setVisible(false);
				this.wormWorld.saferemove(this);
			}
		}
	}
	
	@Override
	public void initPreLoad(GameWorld gWorld) {
		gWorld.GetStaticBackLayer().add(layer);
	}

	@Override
	public void initPostLoad(GameWorld gWorld) {
		
	}

	@Override
	public Image getImage() {
		return _image;
	}
}
