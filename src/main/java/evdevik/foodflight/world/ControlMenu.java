/*
 * Builds and drives the in-game overlay: a border-layout grid of five sections, two buttons that
 * start the world in mode 1 or 2, a score label and a timed message. Load must run before Show,
 * Hide or HideAllButScore, because those act only when _loaded is set and the groups exist only
 * after createButtons. update counts the message's life down by each frame's delta and hides the
 * message at zero, while paint lowers its alpha over the last 1000 units.
 */
package evdevik.foodflight.world;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.PlayN;
import playn.core.util.Clock;

import pythagoras.f.Rectangle;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Layout;
import tripleplay.ui.Slider;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.BorderLayout;
import tripleplay.ui.layout.FlowLayout;

public class ControlMenu extends UIMenu {

    /**
     * Decides in Show whether the West section is visible.
     */
    private boolean isTouchDevice = true;
    private Group Center,East,North,South,West;
    private Button playgame,playextreme;
    private Group grid;
    private Label   scoreLabel, depthLabel,msgLabel;
    /**
     * _alpha is the message's current opacity and is only lowered during a fade; timeleft is its
     * remaining life, and totallife is non-zero while a message is counting down.
     */
    private float _alpha = 1.0f;
    private float timeleft = 0;
    private float totallife = 0;
    private Styles textStyle,textStyleSm;

    public ControlMenu(EvdevikGame game,GroupLayer parent) {
        super(game,parent);

        isTouchDevice = game.GameControl.IsTouchScreen();

        textStyle = Styles.none();

        // Sizes are fractions of screen height and use integer division since height() is an int:
        // a 720-pixel-high screen gives 48, 32 and 24.
        float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
        float fontsizeSm = Math.round(PlayN.graphics().height() / 22);
        float fontsizeTiny = Math.round(PlayN.graphics().height() / 30);
        Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);

        // The custom styles are set only when the font is created; otherwise textStyle stays
        // Styles.none().
        if (showfont != null) {
            textStyle  = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig)), Style.HALIGN.center, Style.ICON_POS.below);
            textStyleSm = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm)), Style.HALIGN.center, Style.ICON_POS.below);
            buttonStyles = buttonStyles.add(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeTiny)),Style.HALIGN.center);
        }




    }

    @Override
    public void Load() {
        // _loaded is set before the groups are built, and the visibility methods depend on it.
        _loaded = true;
        createButtons();
    }

    @Override
    public void Show() {
        // Acts once per hidden period and shows West only on touch devices; North and Center
        // visibility are not touched here.
        if (_loaded && !_visible) {
            if (isTouchDevice)
                West.setVisible(true);
            else West.setVisible(false);
            East.setVisible(true);
            South.setVisible(true);
            grid.setVisible(true);
            _visible = true;
        }
    }

    @Override
    public void Hide() {
        // Only the grid is hidden, so each section keeps its own visibility flag for the next
        // Show.
        if (_loaded) {
            grid.setVisible(false);
            _visible = false;
        }
    }

    /**
     * Leaves the grid and North, which holds the score, visible. Clearing _visible lets the next
     * Show restore the other sections.
     */
    public void HideAllButScore() {
        if (_loaded && _visible) {
            West.setVisible(false);
            East.setVisible(false);
            South.setVisible(false);
            _visible = false;
        }
    }


    private void createButtons() {

        // center the root layout in the root
        grid = new Group((new BorderLayout())).setConstraint(AxisLayout.stretched());

        // TOP ------------------------------------------------------
        North = newSection("NORTH", BorderLayout.NORTH, 0xFFFFFF00).addStyles(Style.VALIGN.top);
        grid.add(North);

        // BOTTOM ------------------------------------------------------
        South = newSection("SOUTH", BorderLayout.SOUTH, 0xFFFFcc33).addStyles(Style.VALIGN.bottom, Style.HALIGN.right);
        grid.add(South);

        // WEST ---------------------------------------------------------
        West = newSection("WEST", BorderLayout.WEST, 0xFF666666).addStyles(Style.HALIGN.left, Style.VALIGN.top);
        grid.add(West);

        // EAST ---------------------------------------------------------
        East = newSection("EAST", BorderLayout.EAST, 0xFF6699CC).addStyles(Style.HALIGN.right, Style.VALIGN.top);
        grid.add(East);

        // CENTER ---------------------------------------------------------
        Center = newSection("CENTER", BorderLayout.CENTER, 0xFFFFcccc);

        grid.add(Center);

        // Attaching the grid to the inherited root is what makes every section appear.
        _root.add(grid);

        new Group(new AxisLayout.Vertical().gap(7), Style.VALIGN.top);

        Slider slide = new Slider(0 ,-50, 50).addStyles(Style.BACKGROUND.is(Background.roundRect(-1, 16).inset(4)));
        slide.bounds(new Rectangle(0, 0, 50, 12));


        new Group(new AxisLayout.Vertical().gap(7), Style.VALIGN.top);

        playgame = new Button("Play");
        SetButtonDisplay("PLAY", playgame, buttonStyles, "Fun Play");
        // Both buttons are hidden on either click, then StartGame receives 1 for Play or 2 for
        // Extreme.
        playgame.clicked().connect(new UnitSlot() {
            @Override
            public void onEmit() {
                playgame.setVisible(false);
                playextreme.setVisible(false);
                _game.world.StartGame(1);

            }
        });

        playextreme = new Button("Extreme");
        SetButtonDisplay("DEATH",playextreme, buttonStyles, "Extreme");
        playextreme.clicked().connect(new UnitSlot() {
            @Override
            public void onEmit() {
                playextreme.setVisible(false);
                playgame.setVisible(false);
                _game.world.StartGame(2);

            }
        });

        Center.add(playgame);
        Center.add(playextreme);

        // SCORE SCORE SCORE
        Label sLabel = new Label("Feet: ");
        sLabel.setStyles(textStyleSm);
        scoreLabel = new Label("000");
        // A single orange shade is shared by the score, depth and message labels.
        int ScoreTxt = Color.rgb(255,128,0);
        scoreLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));

        Label sDepth = new Label("Depth: ");
        sDepth.setStyles(textStyleSm);
        depthLabel = new Label("100");
        depthLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));

        // The message label stays hidden until ShowMessage makes it visible.
        msgLabel = new Label();
        msgLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
        msgLabel.setVisible(false);
        Center.add(msgLabel);
        North.add(sLabel);
        North.add(scoreLabel);

    }

    public void setLaunchButton(boolean visible, boolean readyforlaunch) {


    }

    public void UpdateScore(String text) {
        scoreLabel.text.update(text);
    }

    public void UpdateDepth(Long text) {
        depthLabel.text.update(Long.toString(text));
    }

    public void UpdateDepth(String text) {
        depthLabel.text.update(text);
    }

    /**
     * life uses the same units as update's delta. With life 3000, the message stays opaque until
     * 1000 remain and then fades. Resetting _alpha to 1 restarts the fade even if an earlier
     * message was mid-fade.
     */
    public void ShowMessage(String msg, float life) {
        totallife = life;
        timeleft = totallife;
        _alpha = 1.0f;
        msgLabel.setVisible(true);
        msgLabel.layer.setAlpha(_alpha);
        msgLabel.text.update(msg);
    }

    @Override
    public void paint(Clock clock) {
        super.paint(clock);

        // With timeleft 400, fadeout is 0.4. Comparing against _alpha means opacity only ever goes
        // down between ShowMessage calls.
        if (timeleft < 1000f) {
            float fadeout = timeleft/1000f;

            if (fadeout < _alpha && msgLabel.layer != null) {
                msgLabel.layer.setAlpha(fadeout);
                _alpha = fadeout;
            }
        }
    }

    @Override
    public void update(int delta) {
        super.update(delta);

        // Counting stops once totallife is reset to 0, so an expired message is hidden only once.
        if (totallife > 0) {
            timeleft -= delta;
            if (timeleft <= 0) {
                totallife = 0;
                msgLabel.setVisible(false);
                System.out.println("Hide Message");
            }
        }
    }

    public void StateChanged(int state) {
    }

    /**
     * Each section is a FlowLayout group placed by the given BorderLayout constraint.
     */
    protected Group newSection(String text, Layout.Constraint constraint, int bgColor) {

        Background.solid(bgColor);

        return new Group(new FlowLayout())
                .setConstraint(constraint);
    }



}
