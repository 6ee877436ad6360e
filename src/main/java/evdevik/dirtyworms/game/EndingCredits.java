/*
 * Plays the closing credits scene. init resets the counters, pairs each heading with its name list
 * and sizes the scene from the number of names. It then asks for a background image whose load
 * callback starts music and builds the layers and labels in DisplayScreen. update advances a
 * millisecond clock and, every nametime, writes the current heading and one name into the two
 * labels, stepping to the next heading when a list runs out. The scene hands back through
 * showcase.ShowMainMenu when time runs out or the headings are used up, and shutdown destroys the
 * layers it created.
 */
package evdevik.dirtyworms.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evdevik.game.core.base.EvdevikGame;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;
import playn.core.util.Clock;

import tripleplay.ui.Background;
import tripleplay.ui.Group;
import tripleplay.ui.Interface;
import tripleplay.ui.Label;
import tripleplay.ui.Root;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

//==---------------------------------------------------------------------------------------------------------------------------------==//
public class EndingCredits extends EvdevikGame {

  private Sound music, newmusic;

  private GroupLayer layer;
  private GroupLayer rootlayer;
  private float scalechange, xmove, xchange, ychange, xpos, ypos;
  private float scalemax, scale;

  /**
   * Placeholder scene length in milliseconds; init recomputes it from the credit lists before the
   * scene runs.
   */
  private float scenetime = 12000;
  private float timeleft = scenetime;
  private float totaltime = 0;
  /**
   * Milliseconds each name stays on screen, which is also the spacing between label changes in
   * update.
   */
  private float nametime = 2400;

  private boolean done = false;
  private float _alpha = 1f;

  /**
   * Button colours with alpha 200 of 255; BUTTONBG and BUTTONBORDER feed the rounded-rect
   * backgrounds built in the constructor.
   */
  private int BUTTONBG = Color.argb(200, 244, 217, 26);
  private int BUTTONSELBG = Color.argb(200, 244, 150, 26);
  private int BUTTONBORDER = Color.argb(100, 0, 0, 0);

  private String GameDesigner = "Sam Carter";
  private List<String> CurrentNameArray;
  private int CurrentHeading = 0;
  private int CurrentName = 0;
  private int CurrentNameArrayPos = 0;
  private float totalnames;
  /**
   * Heading titles in display order; heading i is paired with Names entry i, which init fills in
   * the same order.
   */
  private List<String> headings = new ArrayList<String>(Arrays.asList("Game Creator", "Graphics", "Sounds", "Testers", "Advisors", "Special Thanks"));
  private List<String> creditconsult = new ArrayList<String>(Arrays.asList("Jo Carter"));
  private List<String> creditcreator = new ArrayList<String>(Arrays.asList("Sam Carter"));
  private List<String> credittesters = new ArrayList<String>(Arrays.asList("Jo Carter", "Sam Carter"));
  private List<String> creditspecial = new ArrayList<String>(Arrays.asList("PlayN Developers", "Chris Miller", "Pat Carter", "Jo Carter", "Lee Carter"));
  private List<String> creditgraphic = new ArrayList<String>(Arrays.asList("Sam Carter", "InkScape", "VectorStock.com"));
  private List<String> creditsound = new ArrayList<String>(Arrays.asList("Sam Carter", "MelodyLoops.com", "FreeSound.org", "Dana Fox", "SoundUser01", "R. T. Lane", "SoundUser02", "Morgan Hale", "CMU Sound Design", "Casey Stone", "SoundUser03", "SoundUser04", "SoundUser05"));
  private List<List<String>> Names = new ArrayList<List<String>>();

  /**
   * The totaltime at which the labels last changed, advanced in fixed nametime steps.
   */
  private float lastupdate = 0;

  private Label HeaderLabel;
  private Label NamesLabel;

  private Styles buttonStyles;

  private final DirtyWormsController showcase;

  public EndingCredits(DirtyWormsController show) {

    showcase = show;

    // Button inset in pixels is a forty-eighth of screen height, e.g. 10 on a 480-pixel screen.
    float insetv = Math.round(PlayN.graphics().height()/48);

    //========== setup styles for UI buttons
    buttonStyles = Styles.none().
      add(Style.ICON_POS.right,
          Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2, BUTTONBORDER,2).inset(insetv)))
     .addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 0.2f, BUTTONBORDER,0.2f).inset(insetv)));

  }

  //==--------------------------------------------------------------------------------==//
  @Override
  public String name() {
    return("Credits");
  }//name
  //==--------------------------------------------------------------------------==//

  //==--------------------------------------------------------------------------------==//
  @Override
  public void init() {

    // Resets the counters so that entering the scene again restarts from the first heading and the
    // first name.
    done = false;
    totaltime = 0;
    CurrentHeading = 0;
    CurrentName = 0;
    lastupdate = 0;

    _alpha = 1f;
    scenetime = 12000;
    timeleft = scenetime;

    Names.add(creditcreator);
    Names.add(creditgraphic);
    Names.add(creditsound);
    Names.add(credittesters);
    Names.add(creditconsult);
    Names.add(creditspecial);

    CurrentNameArray = creditcreator;
    CurrentNameArrayPos = 0;
    // Number of names to time is the sum of five list sizes, 1 + 3 + 13 + 5 + 2 = 24 with the
    // lists above.
    totalnames = creditcreator.size() + creditgraphic.size() + creditsound.size() + creditspecial.size() + credittesters.size();

    float headingtime = 8000;
    // Scene length is one nametime per counted name plus 8000 ms, e.g. 24 × 2400 + 8000 = 65600
    // ms.
    scenetime = totalnames * nametime;
    scenetime += headingtime;
    timeleft = scenetime;

    // Music and labels start only once this image has loaded. If it fails, the labels stay null
    // and update only accumulates time until the scene ends.
    Image bgImage = PlayN.assets().getImage("peas/images/kyghtw.png");
    bgImage.addCallback(new Callback<Image>() {
      public void onSuccess(Image image) { PlayMusic("rear-view", null, 0.8f, false); DisplayScreen(image); }
      public void onFailure(Throwable err) { PlayN.log().error("Error loading image: " + err.getMessage()); }
    });

  }//init
  //==--------------------------------------------------------------------------==//

  private void DisplayScreen(Image result) {

    rootlayer = PlayN.graphics().createGroupLayer();
    layer = PlayN.graphics().createGroupLayer();

    // The background goes through showcase.ResizeImage with 0.15 and is then centred horizontally
    // at the top; on an 800-pixel-wide screen a 200-pixel image sits at x = 300.
    Image img = showcase.ResizeImage(result, 0.15f);
    ImageLayer bglayer = PlayN.graphics().createImageLayer();

    bglayer.setImage(img);
    bglayer.setTranslation((PlayN.graphics().width() / 2) - (img.width() / 2), 0);

    layer.add(bglayer);

    rootlayer.add(layer);
    PlayN.graphics().rootLayer().add(rootlayer);


    // Labels are only built off Flash. On Flash they stay null, update returns before touching
    // them, and only the time limit ends the scene.
    if (PlayN.platformType() != Platform.Type.FLASH) {

      iface = new Interface();
      rootSheet = Stylesheet.builder().create();
      Root root = iface.createRoot(AxisLayout.vertical().offStretch().gap(15), rootSheet);
      root.setSize(PlayN.graphics().width(), PlayN.graphics().height());

      rootlayer.add(root.layer);

      Group layout = new Group(AxisLayout.vertical(), Styles.make(Style.HALIGN.center));

      int Headcolor = Color.rgb(255, 102,0);
      int Namecolor = Color.rgb(244, 217,26);

      Styles textStyle = Styles.none();
      // Heading font size is a fifteenth of screen height (32 on a 480-pixel screen); names use a
      // twentieth (24).
      float fontsizeBig = Math.round(PlayN.graphics().height()/15);
      Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
      // If the font cannot be created, the label keeps an empty style set instead of the heading
      // font and colour.
      if (showfont != null) {
        textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig)),
          Style.HALIGN.center, Style.ICON_POS.below,Style.COLOR.is(Headcolor));
      }

      Styles nametextStyle = Styles.none();
      float fontsizeSm = Math.round(PlayN.graphics().height()/20);
      Font SMshowfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm);
      if (SMshowfont != null) {
        nametextStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm)),
          Style.HALIGN.center, Style.ICON_POS.below,Style.COLOR.is(Namecolor));
      }

      // THE END stays up until the first tick in update, one nametime after the scene starts,
      // replaces it with the first heading.
      HeaderLabel = new Label("THE END");
      HeaderLabel.addStyles(textStyle);

      NamesLabel = new Label();
      NamesLabel.addStyles(nametextStyle);

      layout.add(HeaderLabel);
      layout.add(NamesLabel);

      root.add(layout);

    }

  }//DisplayScreen

  //==----------------------------------------------------------------------------------==//
  @Override
  public void paint(Clock clock) { super.paint(clock); }//paint
  //==----------------------------------------------------------------------------------==//

  //==----------------------------------------------------------------------------------==//
  @Override
  public void update(int delta) {

    super.update(delta);

    // delta is milliseconds since the previous update; totaltime drives both the exit check and
    // the label ticks.
    totaltime += delta;
    timeleft -= delta;

    // Time-based exit, with or without the labels, independent of the name sequence.
    if (totaltime > scenetime) { done = true; showcase.ShowMainMenu(); };

    if (HeaderLabel == null || NamesLabel == null) return;

    // Heading and name change once every nametime of totaltime, however the frames split it.
    if (totaltime - lastupdate >= nametime) {
      // Stepping by nametime instead of jumping to totaltime keeps ticks on a 2400 ms grid: a
      // first tick at totaltime 2500 is followed by one at 4800, not 4900.
      lastupdate += nametime;

      // The heading is rewritten on every tick, even when unchanged, until CurrentHeading runs
      // past the last index.
      if (CurrentHeading < headings.size()) HeaderLabel.text.update(headings.get(CurrentHeading));

      if (CurrentName < CurrentNameArray.size() && CurrentHeading < headings.size()) {
        NamesLabel.text.update(CurrentNameArray.get(CurrentName));
      }

      // Once this passes the end of the current list, the next heading and its paired list become
      // current; after the single Game Creator name, the next tick shows Graphics with its first
      // name.
      CurrentName++;

      if (CurrentName >= CurrentNameArray.size()) {

        CurrentName = 0;
        CurrentHeading++;
        CurrentNameArrayPos++;

        // The guard keeps CurrentNameArray on the last list once Names has no further entry.
        if (CurrentNameArrayPos < Names.size())
          CurrentNameArray = Names.get(CurrentNameArrayPos);

      }

      // Ends the scene once the heading index is one past the last valid index.
      if (CurrentHeading > headings.size()) { done = true; showcase.ShowMainMenu(); }

    }

  }//update
  //==----------------------------------------------------------------------------------==//

  //==----------------------------------------------------------------------------------==//
  @Override
  public void shutdown() {

    // Drops the interface and destroys the layers built by DisplayScreen, nulling each one so that
    // a repeated shutdown skips it.
    if (iface != null) iface = null;
    if (layer != null) { layer.destroy(); layer = null; }
    if (rootlayer != null) { rootlayer.destroy(); rootlayer = null; }

    if (music != null) music.stop();
    if (newmusic != null) newmusic.setVolume(0.3f);

  }//shutdown
  //==----------------------------------------------------------------------------------==//

  //=========================================================================================
}//EndingCredits
//==-------------------------------------------------------------------------------------==//
