/*
 * Shows device information: the platform type, graphics and screen sizes and the scale factor as
 * tripleplay labels, or on Flash a canvas-drawn numbered list of the showcase demos. init logs the
 * sizes and starts an asynchronous load of a background image. The load callback calls
 * DisplayScreen, which adds the scaled background layer and then a group layer holding the content
 * to the root layer. shutdown clears IsVisible and destroys both layers, and update and paint
 * forward to the interface only while iface is set.
 */
package evdevik.game.core.ui;

import evdevik.dirtyworms.game.DirtyWormsController;
import evdevik.game.core.base.EvdevikGame;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.core.util.Clock;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Interface;
import tripleplay.ui.Label;
import tripleplay.ui.Root;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

/**
 * Shows information about the device and its screen.
 */
public class DeviceInfoScreen extends EvdevikGame {

    private GroupLayer layer;
    private ImageLayer bgLayer;
    /**
     * Source of the demo list drawn on the Flash path; it is only read there.
     */
    private final DirtyWormsController showcase;

    public DeviceInfoScreen(DirtyWormsController showcase) {
        this.showcase = showcase;
    }

    @Override public String name() {
        return "DeviceInfo";
    }

    /**
     * The screen is built only after the background image loads, unless it has been shut down by
     * then. On failure nothing is added and layer stays null.
     */
    @Override public void init() {
    	System.out.println("Screen Width = " + PlayN.graphics().width() + ", Height = " + PlayN.graphics().height());
    	System.out.println("Platform = " + PlayN.platformType().toString());
    	
    	// Set before the load starts so the callback can tell whether shutdown ran in the
    	// meantime.
    	IsVisible = true;
    	Image bgImage = PlayN.assets().getImage("peas/images/bg.png");
    	bgImage.addCallback(new Callback<Image>() {
			
			@Override
			public void onSuccess(Image image) {
				if (IsVisible) DisplayScreen(image);
			}
			
			@Override
			public void onFailure(Throwable err) {
				PlayN.log().error("Error loading image: " + err.getMessage());

			}
		});
    }
    
    private void DisplayScreen(Image bgImage)
    {
    	
    	// The loaded image is stretched into a canvas the size of the graphics surface, whatever
    	// its own size.
    	CanvasImage bgcav = PlayN.graphics().createImage(PlayN.graphics().width(), PlayN.graphics().height());
        bgcav.canvas().drawImage(bgImage, 0, 0, PlayN.graphics().width(), PlayN.graphics().height());
        
        bgLayer = PlayN.graphics().createImageLayer();
        bgLayer.setImage(bgcav);
        // This is added to the root layer and not to layer; shutdown destroys it on its own.
        PlayN.graphics().rootLayer().add(bgLayer);
        
        
    	// Added after bgLayer, so the content layer sits above the background in the root layer.
    	layer = PlayN.graphics().createGroupLayer();
        PlayN.graphics().rootLayer().add(layer);
        
        
    	// Every platform but Flash gets the tripleplay interface; the Flash branch draws plain
    	// text and does not assign iface here.
    	if (PlayN.platformType() != Platform.Type.FLASH)
        {
    		// start with a simple interface
            iface = new Interface();
            // Buttons get a white background inset 5, and a light grey one with an uneven inset
            // when selected; the labels added below are not buttons.
            Styles buttonStyles = Styles.none().
                add(Style.BACKGROUND.is(Background.solid(0xFFFFFFFF).inset(5))).
                addSelected(Style.BACKGROUND.is(Background.solid(0xFFCCCCCC).inset(6, 4, 4, 6)));
            Stylesheet rootSheet = Stylesheet.builder().add(Button.class, buttonStyles).create();
            Root root = iface.createRoot(AxisLayout.vertical().gap(15), rootSheet);
            
            // The root is sized to the full graphics surface, and its vertical layout places the
            // labels with a 15-pixel gap.
            root.setSize(PlayN.graphics().width(), PlayN.graphics().height());
            layer.add(root.layer);
            
            root.add(new Label("--- Device Data ---"),
                    new Label("Platform: " + PlayN.platformType().toString()),
                    new Label("Graphic Width: " + PlayN.graphics().width()),
                    new Label("Graphic Height: " + PlayN.graphics().height()),
                    new Label("Screen Width: " + PlayN.graphics().screenWidth()),
                    new Label("Screen Height: " + PlayN.graphics().screenHeight()),
                    new Label("Scale Factor: " + PlayN.graphics().scaleFactor())
                    );
        }else
        {
        	
        	int width = PlayN.graphics().width();
        	int height = PlayN.graphics().height();
        	
        	CanvasImage bg = PlayN.graphics().createImage(width, height);
            ImageLayer ilayer = PlayN.graphics().createImageLayer();
        	ilayer.setImage(bg);
        	layer.add(ilayer);
        	bg.canvas().setFillColor(Color.rgb(0, 0, 0));
        	// Each text line sits 25 pixels below the last; with three demos the title is at 25,
        	// the demos at 50, 75 and 100, and the instruction at 150 after an extra gap.
        	float ypos = 25f;
        	bg.canvas().drawText("DirtyWorms Demos:", 25, ypos);
        	ypos += 25f;
        	// Demos are numbered from 1 in the order of showcase.demos.
        	int key = 1;
        	for (EvdevikGame demo : this.showcase.demos)
        	{
        		bg.canvas().drawText(key++ + " - " + demo.name(), 25, ypos);
        		ypos += 25f;
        	}
        	
        	ypos += 25f;
        	bg.canvas().drawText("Press # key to run demo, ESC/BACK key returns to menu from demo", 25, ypos);
        	
        	
        }
    }
    
    
    
    /**
     * Destroying layer removes the interface or the Flash canvas; the background layer goes too.
     * Both exist only once the background image has loaded; init builds them again.
     */
    @Override public void shutdown() {
        // Clearing IsVisible first stops a background load that finishes later from building the
        // screen again.
        IsVisible = false;
        if (iface != null)
        {
            // Dropping iface makes update and paint stop forwarding.
            iface = null;
        }
        if (layer != null) { layer.destroy(); layer = null; }
        if (bgLayer != null) { bgLayer.destroy(); bgLayer = null; }
    }

    @Override public void update(int delta) {
    	if (iface != null)
    	{
    		iface.update(delta);
    	}
    }

    @Override public void paint(Clock clock) {
        if (iface != null)
        {
        	iface.paint(clock);
        }
    }
}
