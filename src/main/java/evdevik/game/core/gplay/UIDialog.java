/*
 * Builds a modal dialog on a PlayN screen with the tripleplay UI library. init derives insets,
 * gaps and font sizes from the screen height, builds the shared style sets, then calls CreateUI,
 * which makes a full-screen interface root and calls the CreateDialog hook; subclasses use that
 * hook to call CreateStandardDialog with a title, content and buttons. Every button placed by
 * CreateStandardDialog is tracked in order, and one of them is highlighted green as the active
 * button. Arrow keys or the D-pad move that highlight, and Space or the bottom controller button
 * clicks it. Clicks go to OnClick, and a true result calls shutdown, which destroys the dialog's
 * layer.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameJoystick;
import evdevik.game.core.base.EvdevikGame;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Field;
import tripleplay.ui.Group;
import tripleplay.ui.Icons;
import tripleplay.ui.Interface;
import tripleplay.ui.Label;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.TableLayout;

public class UIDialog extends EvdevikGame implements ControllerListener, Keyboard.Listener {
    /**
     * Tracked buttons in the order they were added: a dialog's own buttons first, then its Cancel
     * button. Left/right navigation walks this list by index.
     */
    protected List<Button> _allbuttons;
    /**
     * Index of activebutton in _allbuttons; it is -1 when SetActiveButton was given an untracked
     * button, so the next right press lands on index 0.
     */
    protected int activebuttonindex;
    protected Button activebutton;

    /**
     * Layer under the PlayN root layer that holds the interface root; destroying it in shutdown
     * removes the whole dialog from the screen.
     */
    protected GroupLayer triplebuttons;
    protected Styles textStylePlain;
    protected Styles textStyleBig;
    protected Styles textStyle;
    protected Styles FieldStyles;
    protected Styles buttonStyles;
    protected Styles greenbuttonStyles;
    protected Styles onlyCancelStyles;
    protected int BUTTONTEXTCOLOR = Color.rgb(255, 255, 255);
    protected int BUTTONBG = Color.argb(150, 0xfd, 0x63, 0x2f);
    protected int BUTTONBORDER = Color.argb(100, 0xfd, 0x63, 0x2f);
    protected int HEADERBG = Color.argb(150, 128, 0, 80);
    protected int LINKTEXTCOLOR = Color.rgb(255, 255, 0);
    private float inset, inseth, insetv, bordwidth;
    private Label errmsg;

    @Override
    public String name() {
        return null;
    }

    @Override
    public void init() {
        // Sizes scale with screen height. For example, a 960-pixel-high screen gives inseth 20,
        // insetv 10, inset 30 and bordwidth 20.
        _allbuttons = new ArrayList<Button>();
        inseth = Math.round(PlayN.graphics().height() / 48);
        insetv = Math.round(PlayN.graphics().height() / 96);
        inset = Math.round(PlayN.graphics().height() / 32);
        bordwidth = Math.round(PlayN.graphics().height() / 48);
        // Overwrites the field's initializer of 5, so screens shorter than 480 pixels get tighter
        // 2-pixel gaps.
        if (PlayN.graphics().height() < 480) {
            gaps = 2;
        } else {
            gaps = 5;
        }

        int FIELDBG = Color.rgb(255, 255, 255);
        int FIELDBORDER = Color.argb(100, 0, 0, 0);
        FieldStyles = Styles.none()
                .add(Style.BACKGROUND.is(Background.roundRect(FIELDBG, 2, FIELDBORDER, 2).inset(2, 100, 2, 2)));

        // At height 960 the big font is 64 points; the small and tiny fonts are proportionally
        // smaller.
        float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
        float fontsizeSm = Math.round(PlayN.graphics().height() / 27);
        float fontsizetiny = Math.round(PlayN.graphics().height() / 35);
        Label text = new Label("");
        String defontname = Style.FONT.getDefault(text).name();
        textStyle = Styles.make(
                Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizeSm)),
                Style.HALIGN.center, Style.ICON_POS.below);

        textStyleBig =  Styles.make(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.BOLD,fontsizeBig)),
                Style.HALIGN.center, Style.ICON_POS.below);


        textStylePlain = Styles.make(Style.FONT.is(PlayN.graphics().createFont(defontname, Font.Style.PLAIN, fontsizetiny)),
                Style.HALIGN.center, Style.ICON_POS.below);

        // When the Showcase font is returned, it replaces the regular and big text styles;
        // textStylePlain keeps the default font. This runs before buttonStyles is built so that
        // buttons use the chosen font.
        Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
        if (showfont != null) {
            textStyle = Styles.make(
                    Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeSm)),
                    Style.HALIGN.center, Style.ICON_POS.below);

            textStyleBig =  Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.BOLD,fontsizeBig)),
                    Style.HALIGN.center, Style.ICON_POS.below);
        }

        // Derived from textStyle, so buttons share its font. The selected state uses a nearly
        // square 0.2 corner radius instead of 2.
        buttonStyles = textStyle.add(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2, BUTTONBORDER, 2).inset(inset)))
                .add(Style.COLOR.is(BUTTONTEXTCOLOR))
                .addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 0.2f, BUTTONBORDER, 0.2f).inset(inset)));

        int BUTTONBGGO = Color.argb(90, 128, 255, 0);
        // Carries only backgrounds, with no font or color, so adding it on top of a button's
        // existing styles swaps only the background to green. That is how the active button is
        // highlighted.
        greenbuttonStyles = Styles.none()
                .add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 2, BUTTONBORDER, 2).inset(inset)))
                .addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 0.2f, BUTTONBORDER, 0.2f).inset(inset)));


        // Same look as buttonStyles but with separate horizontal and vertical insets;
        // CreateStandardDialog uses it when Cancel is the only button.
        onlyCancelStyles = textStyle.add(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2, BUTTONBORDER, 2).inset(inseth, insetv)))
                .add(Style.COLOR.is(BUTTONTEXTCOLOR))
                .addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 0.2f, BUTTONBORDER, 0.2f).inset(inseth, insetv)));


        // The styles must exist before CreateUI, because CreateUI and the CreateDialog hook it
        // calls apply them.
        CreateUI();
        IsVisible = true;
    }

    /**
     * Masks the displayed text: text() replaces every character with '*', so "abc" shows as "***".
     * toString still returns the real value from super.text().
     */
    protected Field PasswordField() {
        Field fld = new Field() {
            public String toString() {
                return super.text();
            }

            protected String text() {
                return super.text().replaceAll(".", "*");

            }
        };
        return fld;
    }

    /**
     * Returns a horizontal row with a label followed by the field; the same label is also used as
     * the field's popup label.
     */
    protected Group CreateField(String label, Field fld) {
        Group fldentry = new Group(AxisLayout.horizontal());
        Label lab = new Label(label);
        lab.addStyles(textStyle);

        fldentry.add(lab);

        fld.addStyles(FieldStyles);
        fld.setPopupLabel(label);
        fldentry.add(fld);
        return fldentry;
    }

    @Override
    public void shutdown() {
        IsVisible = false;
        if (iface != null) {
            iface = null;
        }
        if (triplebuttons != null) {
            triplebuttons.destroy();
        }
        triplebuttons = null;
    }

    /**
     * Hook that does nothing by default. It runs at the end of CreateUI, after root exists, so an
     * override can add widgets to root.
     */
    protected void CreateDialog() {

    }

    /**
     * By default, no click closes the dialog; an override returns true for the buttons that should
     * trigger shutdown.
     */
    protected boolean OnClick(Button button) {
        return false;
    }

    protected Group getParent() {
        return root;
    }

    protected void CreateUI() {
        // Adds a fresh layer under the root layer, then gives the interface root the full screen
        // size.
        triplebuttons = PlayN.graphics().createGroupLayer();
        PlayN.graphics().rootLayer().add(triplebuttons);
        iface = new Interface();

        // Create a stylesheet that specifies nothing.
        Stylesheet rootSheet = Stylesheet.builder().create();

        // Create the root of the interface with the horizontal axis layout.
        iroot = iface.createRoot(AxisLayout.horizontal().offStretch(), rootSheet);
        iroot.setBounds(0, 0, PlayN.graphics().width(), PlayN.graphics().height());
        iroot.setSize(PlayN.graphics().width(), PlayN.graphics().height());

        // Add it to the scene graph.
        triplebuttons.add(iroot.layer);

        // Vertical group, stretched to fill iroot, into which CreateStandardDialog adds the title
        // box and the body.
        this.root = new Group(new AxisLayout.Vertical().offStretch().gap(0));
        this.root.setConstraint(AxisLayout.stretched());
        this.root.addStyles(textStyle);
        iroot.add(this.root);

        CreateDialog();
    }

    private int gaps = 5;

    /**
     * Convenience form with a single "Ok" button; Cancel is still added by the full overload.
     */
    protected void CreateStandardDialog(String title, Group content) {
        String[] btns = {"Ok"};
        CreateStandardDialog(title, content, btns);
    }

    protected void CreateStandardDialog(String title, Group content, String[] buttons) {
        List<Button> btns = new ArrayList<Button>();
        for (int i = 0; i < buttons.length; i++) {
            // Declared final so the click handler can pass this exact button to OnClick, which
            // tells the buttons apart.
            final Button okbtn = new Button(buttons[i]);
            okbtn.clicked().connect(new UnitSlot() {
                @Override
                public void onEmit() {
                    if (OnClick(okbtn)) {
                        shutdown();
                    }
                }
            });
            btns.add(okbtn);
        }
        CreateStandardDialog(title, content, btns);
    }

    protected void CreateStandardDialog(String title, Group content, List<Button> buttons) {
        CreateStandardDialog(title, content, buttons, null);
    }

    /**
     * The body lays out, from top to bottom: the optional ButtonsBar, a spacer, the content,
     * another spacer, then Cancel (only when there are no other buttons), the error label and the
     * button table.
     */
    protected void CreateStandardDialog(String title, Group content, List<Button> buttons, Group ButtonsBar) {
        Group grid = new Group(AxisLayout.vertical().gap(gaps).offStretch());

        int LBG = Color.argb(200, 254, 242, 197);
        int LBORDER = Color.argb(100, 102, 109, 7);
        Group titlegrid = new Group(AxisLayout.vertical(), Style.VALIGN.top);
        titlegrid.addStyles(Style.BACKGROUND.is(Background.roundRect(LBG, 2, LBORDER, 2).inset(gaps)));
        Label dialogTitle = new Label(title);
        dialogTitle.addStyles(textStyleBig);
        titlegrid.add(dialogTitle);

        if (ButtonsBar != null) {
            grid.add(ButtonsBar);
        }

        grid.add(new Shim(gaps * 2, gaps * 2));
        grid.add(content);
        grid.add(new Shim(gaps * 2, gaps * 2));

        // One column per button plus one for Cancel keeps all buttons in a single row; two buttons
        // make three columns.
        Group table = new Group(new TableLayout(buttons.size() + 1).gaps(gaps * 2, gaps * 2));
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).addStyles(buttonStyles);
            // Tracking in loop order makes list position match left-to-right screen position for
            // arrow navigation.
            TrackButton(buttons.get(i));
            table.add(buttons.get(i));
        }

        Button cancel = getCancelButton();
        // With an empty button list, Cancel is placed directly in the body with onlyCancelStyles,
        // and the table stays empty.
        if (buttons.size() > 0) {
            cancel.addStyles(buttonStyles);
            table.add(cancel);
        } else {
            cancel.addStyles(onlyCancelStyles);
            grid.add(cancel);
        }

        // Cancel is tracked last and starts active, so the initial index equals buttons.size().
        TrackButton(cancel);
        SetActiveButton(cancel);

        // Each call replaces errmsg, so setError only reaches the label of the most recent dialog.
        errmsg = new Label();
        errmsg.addStyles(textStylePlain);
        grid.add(errmsg);
        grid.add(table);


        int BG = Color.argb(200, 149, 202, 255);
        int BORDER = Color.argb(100, 52, 139, 58);
        grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(inseth)));
        this.root.add(titlegrid);
        this.root.add(grid);
    }

    protected Button getCancelButton() {
        final Button cancelbtn = new Button("Cancel");
        cancelbtn.clicked().connect(new UnitSlot() {
            @Override
            public void onEmit() {
                if (OnClick(cancelbtn)) {
                    shutdown();
                }
            }
        });
        return cancelbtn;
    }

    protected void TrackButton(Button btn) {
        _allbuttons.add(btn);
    }

    /**
     * Restores the previous button to buttonStyles, then highlights the new one. indexOf returns
     * the first match, so a button tracked twice resolves to its first position.
     */
    protected void SetActiveButton(Button btn) {
        if (activebutton != null) {
            activebutton.addStyles(buttonStyles);
        }
        activebutton = btn;
        if (activebutton != null) {
            activebutton.addStyles(greenbuttonStyles);
            activebuttonindex = _allbuttons.indexOf(btn);
        }
    }

    /**
     * If the cached image is present, the button's text is cleared and it shows the image at its
     * natural size; in both cases setStyles replaces all of the button's styles with the given
     * ones.
     */
    public void SetButtonDisplay(String imgName, final Button btn, final Styles styles) {
        Image img = GameControl.getCachedImage(imgName);
        if (img != null) {
            btn.text.update("");
            btn.icon.update(Icons.loader(img, img.width(), img.height()));
            btn.setStyles(styles);
        } else {
            btn.setStyles(styles);
        }
    }

    /**
     * Styles are applied at once. The text is swapped for the icon only when the image at
     * peas/images/<name>.png loads; on failure, the button keeps its text.
     */
    public void SetButtonImage(String imgName, final Button btn, final Styles styles) {
        btn.setStyles(styles);
        Image img = GameControl.AssetCache().getImage("peas/images/" + imgName + ".png");
        img.addCallback(new Callback<Image>() {
            @Override
            public void onSuccess(Image result) {
                btn.text.update("");
                btn.icon.update(Icons.loader(result, result.width(), result.height()));
                btn.setStyles(styles);
            }

            @Override
            public void onFailure(Throwable cause) {
            }
        });
    }

    @Override
    public Keyboard.Listener keyboardListener() {
        return this;
    }

    @Override
    public ControllerListener controllerListener() {
        return this;
    }

    /**
     * Does nothing until CreateStandardDialog has created the label.
     */
    protected void setError(String text) {
        if (errmsg != null) {
            errmsg.text.update(text);
        }
    }

    @Override
    public boolean OnButtonPressed(GameJoystick controller) {
        // Right moves one step and stops at the last tracked button; only the skip over disabled
        // buttons wraps around to index 0, and it stops back at the active button when every
        // other one is disabled. Returning true marks the press as handled.
        if (controller.BUTTON_DPAD_RIGHT) {
            int nextidx = activebuttonindex + 1;
            if (nextidx < _allbuttons.size()) {
                activebutton.addStyles(buttonStyles);
                Button nextbtn = _allbuttons.get(nextidx);
                while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
                    nextidx++;
                    if (nextidx >= _allbuttons.size()) {
                        nextidx = 0;
                    }
                    nextbtn = _allbuttons.get(nextidx);
                }
                activebuttonindex = nextidx;
                activebutton = nextbtn;
                activebutton.addStyles(greenbuttonStyles);
            }
            return true;
        } else if (controller.BUTTON_DPAD_LEFT) {
            int nextidx = activebuttonindex - 1;
            if (nextidx < _allbuttons.size() && nextidx >= 0) {
                activebutton.addStyles(buttonStyles);
                Button nextbtn = _allbuttons.get(nextidx);
                while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
                    nextidx--;
                    if (nextidx < 0) {
                        nextidx = _allbuttons.size() - 1;
                    }
                    nextbtn = _allbuttons.get(nextidx);
                }
                activebuttonindex = nextidx;
                activebutton = nextbtn;
                activebutton.addStyles(greenbuttonStyles);
            }
            return true;
        } else if (controller.BUTTON_BOTTOM) {
            if (activebutton != null) {
                activebutton.click();
            }
            return true;
        }
        // Other controller buttons are reported as not handled.
        return false;
    }

    @Override
    public boolean OnMotion(GameJoystick controller) {
        // Analog motion is never consumed by the dialog.
        return false;
    }

    /**
     * Mirrors OnButtonPressed for arrow keys. For example, with three buttons, active index 0 and
     * both others disabled, right moves 1 → 2 → wraps to 0 and stops on the same button.
     */
    @Override
    public void onKeyDown(Keyboard.Event event) {
        if (event.key() == Key.RIGHT) {
            int nextidx = activebuttonindex + 1;
            if (nextidx < _allbuttons.size()) {
                activebutton.addStyles(buttonStyles);
                Button nextbtn = _allbuttons.get(nextidx);
                while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
                    nextidx++;
                    if (nextidx >= _allbuttons.size()) {
                        nextidx = 0;
                    }
                    nextbtn = _allbuttons.get(nextidx);
                }
                activebuttonindex = nextidx;
                activebutton = nextbtn;
                activebutton.addStyles(greenbuttonStyles);
            }
        } else if (event.key() == Key.LEFT) {
            int nextidx = activebuttonindex - 1;
            if (nextidx < _allbuttons.size() && nextidx >= 0) {
                activebutton.addStyles(buttonStyles);
                Button nextbtn = _allbuttons.get(nextidx);
                while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
                    nextidx--;
                    if (nextidx < 0) {
                        nextidx = _allbuttons.size() - 1;
                    }
                    nextbtn = _allbuttons.get(nextidx);
                }
                activebuttonindex = nextidx;
                activebutton = nextbtn;
                activebutton.addStyles(greenbuttonStyles);
            }
        } else if (event.key() == Key.SPACE) {
            if (activebutton != null) {
                // The click runs after the current key event is dispatched, and activebutton is
                // checked again when the deferred task runs.
                PlayN.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (activebutton != null) {
                            activebutton.click();
                        }
                    }
                });
            }
        }
    }

    /**
     * Typed characters are not handled here.
     */
    @Override
    public void onKeyTyped(Keyboard.TypedEvent event) {
    }

    @Override
    public void onKeyUp(Keyboard.Event event) {
    }
}
