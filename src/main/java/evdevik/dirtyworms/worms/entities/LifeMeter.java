/*
 * LifeMeter draws a health bar as an image layer under a parent group layer. The layer is created
 * lazily on the first paint or UpdateHealth. Its scale is then set so the bar's width follows
 * CurrentHealth and its height stays fixed. KillMeter destroys the layer once and stops all
 * further sizing and drawing.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.entities.Entity;

import playn.core.Canvas;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;

public class LifeMeter {

	public float TotalHealth = 100;
	public float CurrentHealth = 100;
	private ImageLayer _layer;
	private CanvasImage _image;
	private float _x;
	private float _y;	
	
	private boolean _alive = true;
	private float _meterwidth = 4;
	private GroupLayer _parent;
	private Entity _owner;
		
    public LifeMeter (Entity owner, GroupLayer parent ,float x, float y) {    	
    	_parent = parent;
    	_owner = owner;
    	// The displayed width is CurrentHealth/50 world units, so full health of 100 gives a bar 2
    	// units wide.
    	_meterwidth = CurrentHealth/50;
    	setPos(x,y);
    }
    
    /**
     * This paints a 100 by 10 pixel bar: a black frame with a green fill inset by one pixel.
     */
    private void CreateImg() {
    	_image = PlayN.graphics().createImage(100, 10);
    	Canvas c = _image.canvas();
    	
    	c.setFillColor(Color.rgb(0, 0, 0));
    	c.fillRect(1, 1, 98, 8);
    	c.setFillColor(Color.rgb(0, 255, 0));
    	c.fillRect(2, 2, 96, 6);            
    
        _layer = PlayN.graphics().createImageLayer(_image);
        _layer.setWidth(_image.width());
        _layer.setHeight(_image.height());
        
        // The layer is assigned before SizeMeter runs, so SizeMeter sees it as non-null and does
        // not recurse back into CreateImg.
        _parent.add(_layer);
        SizeMeter();
       
    }
    
    private void SizeMeter() {
    	_meterwidth = CurrentHealth/50;
		if (_layer == null) {
    		CreateImg();
    	}    
	    	// Dividing by the image size turns pixels into world units; health 50 gives 1/100 =
	    	// 0.01 across and 0.5/10 = 0.05 down, so the bar is 1 by 0.5.
	    	_layer.setScale((_meterwidth/_image.width()), 0.5f/_image.height());
	    		    	
	    
    }
    
    public void UpdateHealth() {
    	if (_alive) {    	
	    	SizeMeter();
	    	_layer.setTranslation(_x, _y);
    	}
    }
    
    public void setPos(float x, float y) {
    	this._x = x;
    	this._y = y;    	  
    }
    
    /**
     * The _alive flag makes repeated kills harmless, and afterwards UpdateHealth and paint do
     * nothing.
     */
    public void KillMeter() {
    	if (_alive) {
	    	if (_layer != null) {
	    		_layer.destroy();
	    	}
	    	_alive = false;
    	}
    }
    
    public void paint(float alpha) {
    	if (_alive) {
	    	if (_layer == null) {
	    		CreateImg();
	    	}       
		    	float x = _x * alpha + _x * (1f-alpha);
		    	float y = _y * alpha + _y * (1f-alpha);
		    	// Shifting left by half the bar width centres the bar on _x; it is drawn 0.2 units
		    	// below _y.
		    	float xoffset = _meterwidth/2;
		    	float yoffset = 0.2f;
		    	x -=xoffset;
		    	y +=yoffset;
		    	_layer.setTranslation(x, y);
	    	}
    	
    }
    
}
