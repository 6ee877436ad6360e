/*
 * A short-lived message banner at the bottom of the screen that fades out, then asks GameControl
 * to clear it. update counts timeleft down from 3000 by each frame delta, and paint, in the last
 * 1000 of that time, lowers the alpha of the banner's background and border. paint can only
 * restyle the group that CreateDialog builds, so fading starts only after the dialog has been
 * created.
 */
package evdevik.game.core.gplay;

import playn.core.Color;
import playn.core.PlayN;
import playn.core.util.Clock;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.layout.AxisLayout;

/**
 * Alert - displays a simple subtle text message that times out on its own
 */
public class ToastUI extends UIDialog {

    private static float totallife = 3000;
    private Group textlayer;
    /**
     * Each toast starts with the full 3000 of life.
     */
    private float timeleft = totallife;
    private int _alpha = 100;
    private boolean _bottomAd = false;
    private String _msg;

    public ToastUI(String msg) {
        _msg = msg;
    }

    public ToastUI(String msg, boolean bottomAd) {
        _msg = msg;
        _bottomAd = bottomAd;
    }

    @Override
    public void update(int delta) {
        super.update(delta);

        // Once timeleft reaches zero or below, ClearMessage is called again on every update until
        // the toast stops receiving updates.
        timeleft -= delta;
        if (timeleft <= 0) {
            GameControl.ClearMessage();
        }
    }

    @Override
    public void paint(Clock clock) {
        super.paint(clock);

        // handle alpha fading
        if ((totallife > 0) && (timeleft < 1000)) {
            // Alpha follows the share of total life left: at timeleft 900 it is 900 / 3000 * 100 =
            // 30. On entering the last 1000 it drops at once from 100 to about 33 (999 gives 33.3,
            // rounded to 33).
            int fadeout = Math.round(((timeleft / totallife) * 100));
            // The background is restyled only when the rounded value falls, not on every frame.
            if (fadeout < _alpha && textlayer != null) {
                _alpha = fadeout;
                final int BG = Color.argb(_alpha, 0xFE, 0xF2, 0xC5);
                final int BORDER = Color.argb(_alpha, 0x34, 0x8B, 0x3A);
                textlayer.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));
            }
        }
    }

    @Override
    protected void CreateDialog() {
        textlayer = new Group(AxisLayout.vertical(), Style.VALIGN.bottom);

        Label text = new Label(_msg);
        text.addStyles(textStyle);
        textlayer.add(text);

        if (_bottomAd) {
            // The full-width, 60-high spacer lifts the text above a strip at the bottom of the
            // screen when bottomAd is set.
            textlayer.add(new Shim(PlayN.graphics().width(), 60));
        }

        // Alpha 100 on the 0-255 scale makes the banner partly see-through from the start, and it
        // matches the starting value of _alpha.
        final int BG = Color.argb(100, 0xFE, 0xF2, 0xC5);
        final int BORDER = Color.argb(100, 0x34, 0x8B, 0x3A);
        textlayer.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));

        Group topgroup = getParent();
        topgroup.setStyles(Style.VALIGN.bottom);
        topgroup.add(textlayer);
    }

    @Override
    protected boolean OnClick(Button button) {
        return false;
    }
}
