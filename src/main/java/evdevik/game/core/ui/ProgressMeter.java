/*
 * Draws a horizontal bar into a canvas image and shows it as an image layer in the parent group
 * layer. The filled width is Current over Total of the meter width. The layer is built on the
 * first paint and rebuilt by UpdateMeter after Current, Total, colors or position change.
 * KillMeter destroys it and stops all later drawing.
 */
package evdevik.game.core.ui;

import playn.core.Canvas;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;

/**
 * Meters for showing progress, health, etc 
 */
public class ProgressMeter {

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
    public float Total;
    public float Current;

    //
    // Sizes
    //

    private float _meterwidth;
    private float _meterheight;

    public int BorderColor;
    public int FillColor;

    public ProgressMeter(GroupLayer parent, float x, float y)
    {
        Total = 100;
        Current = 0;

        _alive = true;
        _meterwidth = 200;
        _meterheight = 20;

        _parent = parent;

        // The 200 by 20 values set above are replaced here, so the default meter is 100 by 10.
        _meterwidth = 100;
        _meterheight = 10;

        BorderColor = Color.rgb(0, 0, 0);
        FillColor = Color.rgb(0, 255, 0);
        setPos(x, y);

    }

    /**
     * BorderColor and FillColor stay at their int default of 0 here until the caller sets them.
     */
    public ProgressMeter(GroupLayer parent, float x, float y, float width, float height)
    {

        Total = 100;
        Current = 0;

        _alive = true;
        _meterwidth = 200;
        _meterheight = 20;

        _parent = parent;

        _meterwidth = width;
        _meterheight = height;

        setPos(x, y);

    }

    private void CreateImg()
    {
        _image = PlayN.graphics().createImage(_meterwidth, _meterheight);
        Canvas canvas = _image.canvas();
        canvas.setFillColor(BorderColor);
        canvas.fillRect(1, 1, _meterwidth - 2f, _meterheight - 2f);
        canvas.setFillColor(FillColor);
        
        // With width 100, Current 30 and Total 100 the fill is 30, drawn as a 26-pixel bar
        // starting at x 2, inside the one-pixel border.
        float fill = _meterwidth * (Current / Total);
        canvas.fillRect(2, 2, fill - 4f, _meterheight - 4f);

        _layer = PlayN.graphics().createImageLayer(_image);
        _layer.setWidth(_image.width());
        _layer.setHeight(_image.height());

        _parent.add(_layer);

    }

    public void UpdateMeter()
    {
        if (_alive)
        {
            KillMeter();
            CreateImg();
            _alive = true;
            _layer.setTranslation(_x, _y);
        }
    }

    public void setPos(float x, float y)
    {
        _x = x;
        _y = y;
    }

    public void KillMeter()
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
            // Both terms use _x and _y, so for any alpha the result equals the stored position.
            float x = _x * alpha + _x * (1f - alpha);
            float y = _y * alpha + _y * (1f - alpha);
            // The bar is centered on _x by shifting it left by half its width, and it is nudged
            // 0.2 down; a 100-wide meter at x 300 starts at 250.
            float xoffset = _meterwidth / 2f;
            float yoffset = 0.2f;
            x = x - (xoffset);
            y = y + (yoffset);
            _layer.setTranslation(x, y);
        }
    }
}
