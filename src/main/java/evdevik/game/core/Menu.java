/*
 * Shows the start menu listing the controller's demos. init logs the screen size and platform,
 * sets IsVisible and starts loading the background image asynchronously. When the image arrives,
 * DisplayScreen stretches it to fill the screen and adds a layer on top. That layer holds either a
 * tripleplay interface with one button per demo or, on Flash, plain text drawn on a canvas. Number
 * keys 1, 2, … launch demos by position. update and paint forward to the interface only once it
 * exists, and shutdown clears IsVisible so an image that arrives late builds nothing.
 */
package evdevik.game.core;

import evdevik.dirtyworms.game.DirtyWormsController;
import evdevik.game.core.base.EvdevikGame;

import playn.core.CanvasImage;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.core.util.Clock;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Interface;
import tripleplay.ui.Label;
import tripleplay.ui.Root;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

public class Menu extends EvdevikGame {

  /**
   * The controller supplies the demos list and activateGame, which both the buttons and the
   * keyboard use.
   */
  private final DirtyWormsController showcase;

  public Menu(DirtyWormsController showcase) {
    this.showcase = showcase;
  }

  @Override
  public String name() {
    return "Menu";
  }

  private GroupLayer layer;
  private ImageLayer bgLayer;

  @Override
  public void init() {

	  System.out.println("Screen Width = " + PlayN.graphics().width() + ", Height = " + PlayN.graphics().height()  );
	  System.out.println("Platform = " + PlayN.platformType().toString() );
	  
	  
	  // The image loads asynchronously, so the screen is built only in onSuccess, unless the menu
	  // has been shut down by then. On failure the error is logged and nothing is drawn.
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
  
  private void DisplayScreen(final Image bgImage) {

	// Drawing into a screen-sized canvas with the target width and height stretches the image to
	// fill the screen, whatever its own size.
	CanvasImage bgcav = PlayN.graphics().createImage(PlayN.graphics().width(), PlayN.graphics().height());
	bgcav.canvas().drawImage(bgImage, 0, 0, PlayN.graphics().width(), PlayN.graphics().height());
	  
	bgLayer = PlayN.graphics().createImageLayer();
	bgLayer.setImage(bgcav);
	
    // The background layer is added before the group layer, so it is drawn underneath it.
    PlayN.graphics().rootLayer().add(bgLayer);
	    
      
    layer = PlayN.graphics().createGroupLayer();
	PlayN.graphics().rootLayer().add(layer);
     
    // On Flash no interface is created, so the list is drawn text and the keyboard is the only way
    // to pick a demo.
    if( PlayN.platformType() != Platform.Type.FLASH )
    {
	    iface = new Interface();
	    // Buttons get a white fill inset by 5; when selected, the fill is light grey with uneven
	    // insets, which offsets it.
	    Styles buttonStyles =
	        Styles.none().add(Style.BACKGROUND.is(Background.solid(0xFFFFFFFF).inset(5)))
	                     .addSelected(Style.BACKGROUND.is(Background.solid(0xFFCCCCCC).inset(6, 4, 4, 6)));
	    Stylesheet rootSheet = Stylesheet.builder()
	        .add(Button.class, buttonStyles)
	        .create();
	    // The root fills the screen and stacks the title, button group and footer with 15-pixel
	    // gaps.
	    Root root = iface.createRoot(AxisLayout.vertical().gap(15), rootSheet);
	    root.setSize(PlayN.graphics().width(), PlayN.graphics().height());
	    layer.add(root.layer);
	    Group buttons = new Group(AxisLayout.vertical().offStretch());
	    root.add(new Label("DirtyWorms Demos:"),
                 buttons,
    	         new Label("ESC/BACK key returns to menu from demo"));
	    // Numbering starts at 1 to match the keyboard mapping, where K1 selects list index 0.
	    int key = 1;
	    for (final EvdevikGame demo : showcase.demos) {
	      Button button = new Button(key + " - " + demo.name());
	      buttons.add(button);
	      button.clicked().connect(new UnitSlot() {
	        public void onEmit() {
	          showcase.activateGame(demo, demo.getLevel() );
	        }
	      });
	      key++;
	    }
    } else {
      int width = PlayN.graphics().width(), height = PlayN.graphics().height();
      CanvasImage bg = PlayN.graphics().createImage(width, height);
      ImageLayer ilayer = PlayN.graphics().createImageLayer(bg);
      layer.add(ilayer);
      bg.canvas().setFillColor(0xFF000000);
      // Lines are 25 pixels apart. With three demos, the heading is at y=25, the demos at 50, 75
      // and 100, and after an extra 25 gap the instructions are at 150.
      float ypos = 25f;
      bg.canvas().drawText("DirtyWorms Demos:", 25, ypos);
      ypos += 25;
      int key = 1;
      for (final EvdevikGame demo : showcase.demos) {
        bg.canvas().drawText(key + " - " + demo.name(), 25, ypos);
        ypos += 25;
        key++;
      }
      ypos += 25;
      bg.canvas().drawText("Press # key to run demo, ESC/BACK key returns to menu from demo", 25, ypos);
    }
  }

  
  private final Keyboard.Listener keyListener = new Keyboard.Adapter() {
    @Override
    public void onKeyDown(Keyboard.Event event) {
      // K1 gives index 0 and K2 gives index 1; keys before K1 give negative indices, and these
      // fail the range check.
      int demoIndex = event.key().ordinal() - Key.K1.ordinal();
      if (demoIndex >= 0 && demoIndex < showcase.demos.size()) {
        EvdevikGame demo = showcase.demos.get(demoIndex);
        showcase.activateGame(demo, demo.getLevel() );
      }
    }
  };

  @Override
  public Keyboard.Listener keyboardListener() {
    return keyListener;
  }

  /**
   * Both layers exist only once the background image has loaded; init builds them again.
   */
  @Override
  public void shutdown() {
    // IsVisible is cleared first, so an image callback still pending does not build the screen
    // after shutdown.
    IsVisible = false;
    if (iface != null) {
      // With iface null, update and paint stop forwarding.
      iface = null;
    }
    if (layer != null) { layer.destroy(); layer = null; }
    if (bgLayer != null) { bgLayer.destroy(); bgLayer = null; }
  }

  @Override
  public void update(int delta) {
    // iface is still null before the image loads and stays null on Flash, so nothing is updated in
    // those cases.
    if (iface != null) { iface.update(delta); }
  }

  @Override
  public void paint(Clock clock) {
    if (iface != null) { iface.paint(clock); }
  }
}
