/*
 * Draws a red blood drop as a gradient-filled circle on a canvas image, puts it on the world's
 * static front layer, and lets it drift upward until it leaves the top of the screen. The image
 * and layer are built once in the constructor through CreateImg. update then moves the drop up 2
 * pixels each time the accumulated delta passes _floatRate, and removes it through the world once
 * it is gone.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import playn.core.Canvas;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Gradient;
import playn.core.Image;
import playn.core.PlayN;

public class Blood extends Entity {

	private CanvasImage _image;
	private float _floatRate = 50f;
	private float _floatAccum = 0f;
	private boolean _gone = false;
	private float _size;
	
	  private int LineColor;
	  private int[] GradientColors;
	  private float[] GradientPos;
	  private Gradient FillGradient;
	
	public Blood(GameWorld World, float px, float py, float prad) {
		super(World, px, py, 0, true);
		
		_size = prad;
		// The image is square with a side twice the radius, so prad 6 gives a 12 by 12 image.
		width = prad * 2;
		height = prad * 2;
		
		LineColor = Color.rgb(0, 0, 0);
	    GradientColors = new int[] { Color.argb(255,255, 0, 0), Color.argb(150,225, 0, 0), Color.argb(100,204, 0, 0) };
	    GradientPos =new float[] { 0.0f, 0.5f, 1.0f };
	    FillGradient = PlayN.graphics().createRadialGradient(0, 1, width, GradientColors, GradientPos);
	    
		CreateImg();
		setPos(x,y);
	}
	
	private void CreateImg() {
		
	    //create image for blood drop
	    _image = PlayN.graphics().createImage(width ,height);
	    Canvas canvas = _image.canvas();
	    canvas.setFillGradient(FillGradient);
	    canvas.fillCircle(width / 2f ,height / 2f , _size);	
	    
	    GradientColors = new int[] { Color.argb(255,240, 0, 0), Color.argb(255,225, 0, 0), Color.argb(255,204, 0, 0) };
	    canvas.setFillGradient(PlayN.graphics().createRadialGradient(0, 1, width, GradientColors, GradientPos));
	    // A small, brighter highlight sits off-centre at a third of the size with radius width/8;
	    // for a 12 pixel drop that is a circle of radius 1.5 at (4, 4).
	    canvas.fillCircle(width / 3f ,height / 3f , (width /8f));
	    
	    //create blood layer
	    layer = PlayN.graphics().createImageLayer(_image);
		layer.setWidth(_image.width());
		layer.setHeight(_image.height());
		wormWorld.GetStaticFrontLayer().add(layer);
	}
	
	@Override
	public void update(float delta) {
		
		//if already gone do nothing !
		if (!_gone) {
			
			//update float acum
			_floatAccum += delta;
			
			//if time to float agains
			if (_floatAccum > _floatRate) {
				setPos(getX(), getY() - 2);
				_floatAccum = 0;
			}
			
			//move
			super.update(delta);
			
			//over the top remove !
			if (getY() < _size * -1) {
				// _gone stops any further updates, so the drop is removed only once, after its y
				// falls below minus its radius.
				_gone = true;
				this.layer.setVisible(false);
				this.wormWorld.saferemove(this);
			}
		}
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
		return _image;
	}
}
