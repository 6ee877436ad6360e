/*
 * Draws a vertical fishing line: a full-screen canvas is filled with a horizontal
 * black-to-light-grey gradient. It is shown through a layer on the world's dynamic layer, sized to
 * the given line width and height. Hide and Show only toggle the layer's visibility.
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

public class FishLine extends Entity {

	private CanvasImage _image;
	private float linewidth = 7;
	private float lineheight = 0;
	
	  private int LineColor;
	  private int[] GradientColors;
	  private float[] GradientPos;
	  private Gradient FillGradient;
	
	public FishLine(GameWorld World, float px, float py, float pwidth, float pheight) {
		super(World, px, py, 0, true);
		
		linewidth = pwidth;
		width = PlayN.graphics().width();
		height = PlayN.graphics().height();
		
		lineheight = height;
		// A height of zero or less keeps the full screen height for the line.
		if (pheight > 0) lineheight = pheight;
		
		LineColor = Color.rgb(0, 0, 0);
	    GradientColors = new int[] {  Color.rgb(0,0,0), Color.rgb(75,75,75), Color.rgb(201,201,201) };
	    GradientPos =new float[] { 0.0f, 0.5f, 1.0f };
	    float ypos = height / 2f;
	    // The gradient spans the full screen width from x 0 to width, with its start one pixel
	    // lower than its end.
	    FillGradient = PlayN.graphics().createLinearGradient(0, ypos + 1, width, ypos, GradientColors, GradientPos);
	    
		CreateImg();
		setPos(x,y);
	}
	
	private void CreateImg() {
		
	    //create image for fishline
	    _image = PlayN.graphics().createImage(width ,height);
	    Canvas canvas = _image.canvas();
	    canvas.setFillGradient(FillGradient);
	    canvas.fillRect(1f ,1f , width, height);	    
	    
	    //create fishline body layer
	    layer = PlayN.graphics().createImageLayer(_image);
		// The layer's size, not the image's, sets the line's drawn width and height.
		layer.setWidth(linewidth);
		layer.setHeight(lineheight);
		wormWorld.GetDynamicLayer().add(layer);
	}
	
	public void Hide() {
		layer.setVisible(false);
	}
	
	public void Show() {
		layer.setVisible(true);
	}

	@Override
	public void initPreLoad(GameWorld gWorld) {
		gWorld.GetDynamicLayer().add(layer);
	}

	@Override
	public void initPostLoad(GameWorld gWorld) {
		
	}

	@Override
	public Image getImage() {
		return _image;
	}
}
