/*
 * Draws text into a canvas image held in a group layer on the menu layer. SetFont and SetSize must
 * come before SetText, because SetText builds the layer from the stored font, text and size.
 * SetAge is optional: a positive age is counted down by update, faded over its last 1000 units in
 * paint, and at zero the text is taken off the menu layer and removed from the world. With no age
 * set, the text stays until removed some other way.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.CanvasImage;
import playn.core.Font;
import playn.core.Image;
import playn.core.PlayN;
import playn.core.TextFormat;
import playn.core.TextLayout;

/* Adheres to the interface of a standard entity. However it is not rendered to camera
 * This is so the render is always the same size.. regardless of where it is located in the world
 * e.g  this sprite will always be the same size regardless of where the camera is looking
 */
public class TextEntity extends Entity {
	private float totallife = 0;
	/**
	 * Starts at 0 because totallife is 0, so nothing counts down until SetAge is called.
	 */
	private float timeleft = totallife;
	private String _name;
	private Font.Style _style;
	private float _size;
	private String _text;
	private float _alpha = 1.0f;
	private float _width = 0;
	private float _height = 0;

	public TextEntity(GameWorld wormWorld, float px, float py, float pangle) {
		// All three constructors pass a null physics world to the base class and ignore any world
		// or delaylayer argument.
		super(wormWorld,null, px, py, pangle,true);
		
	}
	public TextEntity(GameWorld wormWorld,World world, float px, float py, float pangle) {
		super(wormWorld,null, px, py, pangle,true);		
	}
	public TextEntity(GameWorld wormWorld,World world, float px, float py, float pangle, boolean delaylayer) {
		super(wormWorld,null, px, py, pangle,true);
		
	}	
	public void SetAge(float age) {
		totallife=age;
		timeleft = totallife;
	}	
	public void SetFont(String pname, Font.Style pstyle, float psize) {
		_name = pname;
		_style = pstyle;
		_size = psize;
	}
	public void SetText(String text) {
		_text = text;
		createLayer();
	}
	
	public void SetSize(float width, float height) {
		_width = width;
		_height = height;
	}
	
	@Override
	public void paint(float alpha) {
		super.paint(alpha);
		if(totallife > 0 && timeleft < 1000) {
			// Alpha tracks the remaining time. At 400 units left the alpha is 0.4. The text only
			// ever fades, because a value above the current alpha is ignored.
			float fadeout = (timeleft/1000);
			if(fadeout < _alpha && layer != null) {
				layer.setAlpha(fadeout);
				_alpha = fadeout;				
			}
		}		
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(totallife > 0) {
			// delta is taken in the same units as the age given to SetAge.
			timeleft -= delta;
			if (timeleft <= 0 
					&&wormWorld  != null) {
				layer.setAlpha(0);
				wormWorld.GetMenuLayer().remove(grouplayer);
				//Remove us from the list of effects
				wormWorld.saferemove(this);			
				grouplayer = null;				
			}
		}		
	}
	@Override
	public void createLayer() {
		// Removes and destroys the old layers, so calling SetText again replaces the text instead
		// of stacking a second copy.
		if(grouplayer != null) {
			wormWorld.GetMenuLayer().remove(grouplayer);
			grouplayer.destroy();
			layer.destroy();
		}
		
		grouplayer = PlayN.graphics().createGroupLayer();
		layer = PlayN.graphics().createImageLayer();	

		Font font = PlayN.graphics().createFont(_name, _style, _size);
		TextFormat format = new TextFormat().withFont(font);
		//Text to render
		TextLayout layout = PlayN.graphics().layoutText(_text, format);
		//Create a canvas to render said text
		CanvasImage img = createTextLayer(layout);
		layer.setImage(img);
		layer.setTranslation(x,y);	
		// Maps the text's pixel size onto the world size. A 100x20 pixel layout at the default 5x2
		// gets a scale of 0.05 by 0.1.
		layer.setScale(getWidth() / img.width(), getHeight() / img.height());
		grouplayer.add(layer);
		// Calls initPostLoad directly, so the new group layer goes onto the menu layer as soon as
		// the text is set.
		initPostLoad(wormWorld);
	}
	
	protected CanvasImage createTextLayer(TextLayout layout) {

		// Rounding up keeps fractional layout sizes from clipping the last pixel of text.
		CanvasImage img = PlayN.graphics().createImage(
			    (int) Math.ceil(layout.width()), (int) Math.ceil(layout.height()));
		img.canvas().fillText(layout, 0, 0);
		return img;
	}
	
	@Override
	public void initPreLoad(GameWorld wormWorld) {
		
	}

	@Override
	public void initPostLoad(GameWorld wormWorld) {
		wormWorld.GetMenuLayer().add(grouplayer);
		
	}

	@Override
	public float getWidth() {
		// Writes the default back into _width, so a later SetSize of 0 still yields 5.
		if(_width <= 0) 
			_width = 5.0f;
		return _width;
	}

	@Override
	public float getHeight() {
		if(_height <= 0)
			_height = 2.0f;
		return _height;
	}

	@Override
	public Image getImage() {		
		// The text image is built in createLayer instead, so there is no image to return here.
		return null;
	}	
}
