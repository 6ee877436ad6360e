/*
 * Draws a bordered rectangle, filled with a solid color or a gradient, into a canvas image and
 * shows it as an image layer in the parent group layer. The layer is built on the first paint, or
 * rebuilt by UpdateBackGround after colors, gradient or position change. setPos only stores the
 * position until one of those runs. KillBackground destroys the layer and clears _alive, after
 * which neither paint nor UpdateBackGround draws anything again.
 */
package evdevik.game.core.ui;

import playn.core.Canvas;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Gradient;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;

/**
 * Used to create a background rect (solid color or gradient) to be displayed anywhere the game needs
 * e.g. behind text
 */
public class BackgroundScreen {

    //
    // World
    //
    private GroupLayer _parent;
    private float _x;
    private float _y;
    private CanvasImage _image;
    private ImageLayer _layer;

    //
    // Tracking
    //
    private boolean _alive;

    //
    // Sizes
    //

    private float _width;
    private float _height;

    public int BorderColor;
    public int FillColor;
    
    public Gradient FillGradient;
    private float[] GradientPos; 
    private int[] GradientColors;
    
    public BackgroundScreen(GroupLayer parent, float x, float y)
    {

        _x = 0;
        _y = 0;
        _alive = true;
        _width = 400;
        _height = 800;

        _parent = parent;
        
        // The 400 by 800 values just set are replaced here by the full graphics size.
        _width = PlayN.graphics().width();
        _height = PlayN.graphics().height();

        BorderColor = Color.rgb(0, 0, 0);
        FillColor = Color.rgb(0, 255, 0);
        setPos(x, y);
    }

    /**
     * Unlike the three-argument form, this leaves BorderColor and FillColor at their int default
     * of 0 until the caller assigns them.
     */
    public BackgroundScreen(GroupLayer parent, float x, float y, float width, float height)
    {

        _x = 0;
        _y = 0;
        _alive = true;
        _width = 400;
        _height = 800;

        _parent = parent;
        _width = width;
        _height = height;

        setPos(x, y);
    }
    
    public void UpdateGradient(int[] colors, float[] positions)
    {
    	GradientColors = colors;
    	GradientPos = positions;
		// The gradient line runs from top center to bottom center, one pixel to the side, so
		// colors change from top to bottom; it uses the current size and only shows once CreateImg
		// runs again.
		FillGradient = PlayN.graphics().createLinearGradient(_width/2, 0, (_width/2)+1, _height, GradientColors, GradientPos);
    }

    private void CreateImg()
    {
        _image = PlayN.graphics().createImage(_width, _height);
        Canvas canvas = _image.canvas();
        canvas.setFillColor(BorderColor);
        // The border color fills from 1 to size-1 and the fill then covers 2 to size-2, leaving a
        // one-pixel border ring; with width 400 the fill spans x 2 to 398.
        canvas.fillRect(1, 1, _width - 2f, _height - 2f);
        
        if (FillGradient != null)
        	canvas.setFillGradient(FillGradient);
        else
        	canvas.setFillColor(FillColor);
        
        canvas.fillRect(2, 2, _width - 4f, _height - 4f);

        _layer = PlayN.graphics().createImageLayer(_image);
        _layer.setWidth(_image.width());
        _layer.setHeight(_image.height());

        _parent.add(_layer);

    }

    public void UpdateBackGround()
    {
        if (_alive)
        {
            KillBackground();
            CreateImg();
            // KillBackground cleared _alive, so it is set again to keep the rebuilt layer
            // painting.
            _alive = true;
            _layer.setTranslation(_x, _y);
        }
    }

    public void setPos(float x, float y)
    {
        _x = x;
        _y = y;
    }

    public void KillBackground()
    {
        if (_alive)
        {
            if (_layer != null)
                _layer.destroy();
            _alive = false;
        }
    }

    public void paint(float alpha)
    {
        if (_alive)
        {
            if (_layer == null)
            {
                CreateImg();
            }
            _layer.setTranslation(_x, _y);
        }
    }
}
