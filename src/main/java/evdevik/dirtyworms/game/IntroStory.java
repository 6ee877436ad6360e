/*
 * Plays the animated intro. init requests the story background and the title logo; the
 * background's load callback starts music and, in DisplayScreen, builds a pannable layer 1.5 times
 * the screen size plus a Skip button. update pans and shrinks that layer on a millisecond clock.
 * paint applies the position and scale and uses the remaining time to fade the background and its
 * music out, then attaches the logo layer and fades it in with new music. When the clock passes
 * scenetime, or Skip is pressed, the controller activates WormGame and shows its help.
 */
package evdevik.dirtyworms.game;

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

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Interface;
import tripleplay.ui.Root;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

//==---------------------------------------------------------------------------------------------------------------------------------==//
public class IntroStory extends EvdevikGame {

  private Image dwImage;
  private boolean dwLoaded = false;
  private boolean dwAdded = false;

  private GroupLayer layer;
  private GroupLayer dwlayer;
  private GroupLayer rootlayer;
  private float scalechange, xmove, xchange, ychange, xpos, ypos;
  private float scalemax, scale;

  /**
   * Scene length in milliseconds; paint measures its fade timings back from this through timeleft.
   */
  private float scenetime = 12000;
  private float timeleft = scenetime;
  private float totaltime = 0;

  private boolean done = false;
  private float _alpha = 1f;

  private int BUTTONBG = Color.argb(200, 244, 217, 26);
  private int BUTTONSELBG = Color.argb(200, 244, 150, 26);
  private int BUTTONBORDER = Color.argb(100, 0, 0, 0);

  private float lastupdate = 0;

  private Styles buttonStyles;

  private final DirtyWormsController showcase;

  public IntroStory(DirtyWormsController show) {

    showcase = show;

    float insetv = Math.round(PlayN.graphics().height()/48);

    //========== setup styles for UI buttons
    buttonStyles = Styles.none().
      add(Style.ICON_POS.right,
          Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2, BUTTONBORDER,2).inset(insetv)))
     .addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONSELBG, 0.2f, BUTTONBORDER,0.2f).inset(insetv)));

  }

  //==--------------------------------------------------------------------------------==//
  @Override
  public String name() {
    return("Intro");
  }//name
  //==--------------------------------------------------------------------------==//

  //==--------------------------------------------------------------------------------==//
  @Override
  public void init() {

    done = false;
    // Cleared so that paint attaches the logo layer again on a new run.
    dwAdded = false;
    totaltime = 0;

    _alpha = 1f;
    scenetime = 12000;
    timeleft = scenetime;

    Image bgImage = PlayN.assets().getImage("peas/images/IntroStory.png");
    bgImage.addCallback(new Callback<Image>() {
      public void onSuccess(Image image) { PlayMusic("some-will-rise", null, 0.8f, false); DisplayScreen(image); }
      public void onFailure(Throwable err) { PlayN.log().error("Error loading image: " + err.getMessage()); }
    });

    // The logo is prepared off screen: resized with 0.7, given alpha 0, and only added to the root
    // layer by paint in the last 3000 ms.
    dwImage = PlayN.assets().getImage("peas/images/dirtyworms.png");
    dwImage.addCallback(new Callback<Image>() {
      public void onSuccess(Image image) {

        Image resimg = showcase.ResizeImage(image, 0.7f);
        ImageLayer bglayer = PlayN.graphics().createImageLayer();

        bglayer.setImage(resimg);

        dwlayer = PlayN.graphics().createGroupLayer();
        // Centred on screen; on an 800×480 screen a 400×200 image lands at (200, 140).
        dwlayer.setTranslation((PlayN.graphics().width() / 2) - (resimg.width() / 2), (PlayN.graphics().height() / 2) - (resimg.height() / 2));
        dwlayer.add(bglayer);
        dwlayer.setAlpha(0);

        dwLoaded = true;

      }
      public void onFailure(Throwable err) { dwLoaded = false; PlayN.log().error("Error loading image: " + err.getMessage()); }
    });

  }//init
  //==--------------------------------------------------------------------------==//

  private void DisplayScreen(Image bgImage) {

    // The background is redrawn onto a canvas 1.5 times the screen size, e.g. 1200×720 on 800×480,
    // leaving room to pan.
    float newwidth = PlayN.graphics().width() * 1.5f;
    float newheight = PlayN.graphics().height() * 1.5f;
    CanvasImage bgcav = PlayN.graphics().createImage(newwidth, newheight);
    bgcav.canvas().drawImage(bgImage, 0, 0, newwidth, newheight);

    ImageLayer bglayer = PlayN.graphics().createImageLayer();
    bglayer.setImage(bgcav);

    rootlayer = PlayN.graphics().createGroupLayer();
    layer = PlayN.graphics().createGroupLayer();
    layer.add(bglayer);

    // The starting offset moves the canvas up and left by 40% of the screen, (-320, -192) on
    // 800×480; update moves it back toward the origin.
    xpos = (PlayN.graphics().width() * 0.4f) * -1;
    ypos = (PlayN.graphics().height() * 0.4f)  * -1;

    layer.setTranslation(xpos, ypos);
    rootlayer.add(layer);

    PlayN.graphics().rootLayer().add(rootlayer);
    // scale starts from the layer's current scale, and update lowers it toward scalemax.
    scale = layer.scaleX();
    System.out.println("ScaleX = " + scale);

    // Steps are applied once per update: scale drops by 0.005, x gains 0.5 early on and 1.75
    // later, y gains 1, and scale is floored at 0.71.
    scalechange = 0.005f;
    xchange = 1.75f;
    ychange = 1f;
    xmove = 0.5f;
    scalemax = 0.71f;

    if (PlayN.platformType() != Platform.Type.FLASH) {

      iface = new Interface();
      rootSheet = Stylesheet.builder().create();
      Root root = iface.createRoot(AxisLayout.vertical().offStretch().gap(15), rootSheet);
      root.setSize(PlayN.graphics().width(), PlayN.graphics().height());
      root.addStyles(Style.VALIGN.top);

      rootlayer.add(root.layer);

      Group layout = new Group(AxisLayout.horizontal(), Styles.make(Style.HALIGN.right));

      Button skip = new Button("Skip");
      skip.addStyles(buttonStyles);
      skip.clicked().connect(new UnitSlot() {
        @Override
        public void onEmit() {

          // Setting done stops update from advancing the clock or starting WormGame a second time.
          done = true;
          showcase.activateGame("WormGame", getLevel(), new Callback<EvdevikGame>() { public void onFailure(Throwable cause) {}
            public void onSuccess(EvdevikGame result) { result.world.ShowHelp(); } });
        }
      });

      layout.add(skip);

      root.add(layout);

    }

  }//DisplayScreen

  //==----------------------------------------------------------------------------------==//
  @Override
  public void paint(Clock clock) { super.paint(clock);

    if (layer != null) {

      if (timeleft < 5000) {
        // Maps timeleft 5000..4000 to alpha 1..0, e.g. 4500 gives 0.5; taking the value only when
        // it is lower keeps the fade one-way.
        float fadeout = (timeleft - 4000)/1000f;

        if (fadeout < _alpha) {

         _alpha = fadeout;

         // Music volume follows the fade only while it is above zero, so it is never set negative.
         if (BackMusic != null && _alpha > 0) BackMusic.setVolume(_alpha);
         layer.setAlpha(_alpha);

        }

      }

      if (timeleft < 3000) {

        // Runs once per scene: attaches the logo layer and swaps to the closing track.
        if (dwAdded == false) {

          PlayN.graphics().rootLayer().add(dwlayer);
          dwAdded = true;

          StopMusic();
          PlayMusic("truffle-shuffle", null, 0.8f, false);

        }

        // Maps timeleft 3000..2000 to logo alpha 0..1, e.g. 2500 gives 0.5; the value is only ever
        // raised.
        float fadein = (timeleft - 2000)/1000f;
        fadein = 1 - fadein;
        float dwalpha = dwlayer.alpha();

        if (fadein > dwalpha) dwlayer.setAlpha(fadein);

      }

      // update computes the position and scale, and paint applies them here on every frame.
      layer.setTranslation(xpos, ypos);
      layer.setScale(scale);

    }//if

  }//paint
  //==----------------------------------------------------------------------------------==//

  //==----------------------------------------------------------------------------------==//
  @Override
  public void update(int delta) {

    super.update(delta);

    if (!done) {

      totaltime += delta;
      timeleft -= delta;

      // Saved so that an update which reaches the minimum scale can undo its vertical step.
      float starty = ypos;

      if (layer != null) {

        // Steps are per update rather than per millisecond, so pan speed follows the update rate:
        // the layer drifts right for the first 8000 ms and pans diagonally after 2000 ms.
        if (totaltime < 8000f) xpos += xmove;

        if (totaltime > 2000f) {

          ypos += ychange;
          xpos += xchange;

          // Shrinks only on updates where totaltime is an exact multiple of 50. At the 0.71 floor
          // the y step is undone; otherwise the pan takes a second x and y step.
          if (totaltime % 50 == 0) {

            scale = layer.scaleX() - scalechange;

            if (scale < scalemax) { scale = scalemax; ypos = starty; }
            else { xpos += xchange; ypos += ychange; }

          }//if

        }//if

        // Clamps keep the canvas's top-left corner at or left of and above the screen origin: x at
        // most 0, y at most -5.
        if (xpos > 0) xpos = 0;
        if (ypos > -5) ypos = -5;

      }//if

      // With scenetime 12000, the fade-out runs from 7000 to 8000 ms and the logo fades in from
      // 9000 to 10000 ms before this hand-off.
      if (totaltime > scenetime) { done = true; showcase.activateGame("WormGame", getLevel(), new Callback<EvdevikGame>() { public void onFailure(Throwable cause) {} public void onSuccess(EvdevikGame result) { result.world.ShowHelp(); } }); }

    }//if

  }//update
  //==----------------------------------------------------------------------------------==//

  //==----------------------------------------------------------------------------------==//
  @Override
  public void shutdown() {

    if (iface != null) iface = null;
    if (layer != null) { layer.destroy(); layer = null; }
    if (dwlayer != null) { dwlayer.destroy(); dwlayer = null; }
    if (rootlayer != null) { rootlayer.destroy(); rootlayer = null; }

    // Leaves the background music playing at half volume instead of stopping it.
    if (BackMusic != null) BackMusic.setVolume(0.5f);

  }//shutdown
  //==----------------------------------------------------------------------------------==//

  //=========================================================================================
}//IntroStory
//==-------------------------------------------------------------------------------------==//
