/*
 * Holds a set of tripleplay buttons and moves a highlighted active button among them with a
 * controller's D-pad or the left and right arrow keys. The bottom button or space clicks it.
 * Buttons are navigated in the order TrackButton added them. The active button gets the green
 * style set added, and the button left behind gets the plain set back. The interface and root
 * group are taken from the game at construction, and paint and update forward to that interface
 * only while the menu is shown.
 */
package evdevik.game.core.ui;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameJoystick;
import evdevik.game.core.base.EvdevikGame;

import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.util.Clock;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Icons;
import tripleplay.ui.Interface;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;

public class UIMenu implements ControllerListener, Keyboard.Listener {

	protected Button activebutton;
	protected int activebuttonindex;
	protected List<Button> _allbuttons;
	protected boolean _visible;
	protected boolean _loaded = false;
	protected GroupLayer _parent;
	protected EvdevikGame _game;
	protected Interface iface;
	protected Group _root;

	protected Styles buttonStyles;
	protected Styles buttonStylesDisable;
	protected Styles greenbuttonStyles;

	public UIMenu(EvdevikGame game, GroupLayer parent) {
		_parent = parent;
		_game = game;
		// These are read once here, so a later change to the game's iface or root is not seen by
		// this menu.
		this.iface = _game.iface;
		this._root = _game.root;
		_allbuttons = new ArrayList<Button>();

		// Color.argb takes alpha first, so these are partly transparent fills sharing one border
		// color.
		int BUTTONBG = Color.argb(120, 71, 128, 20);
		int BUTTONBGDIS = Color.argb(90, 192, 192, 192);
		int BUTTONBGGOLD = Color.argb(100, 33, 74, 137);
		int BUTTONBORDER = Color.argb(100, 51, 192, 247);

		// Each set insets the background by 20; the selected variant only changes the two float
		// arguments of roundRect.
		buttonStyles = Styles
				.none()
				.add(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, 2.0f, BUTTONBORDER, 2.0f).inset(20)))
				.add(Style.ICON_POS.above)
				.addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBG, .2f, BUTTONBORDER, .2f).inset(20)));

		buttonStylesDisable = Styles
				.none()
				.add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGDIS, 2.0f, BUTTONBORDER, 2.0f).inset(20)))
				.addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBGDIS, .2f, BUTTONBORDER, .2f).inset(20)));

		int BUTTONBGGO = Color.argb(90, 128, 255, 0);
		greenbuttonStyles = Styles
				.none()
				.add(Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, 2.0f, BUTTONBORDER, 2.0f).inset(20)))
				.addSelected(Style.BACKGROUND.is(Background.roundRect(BUTTONBGGO, .2f, BUTTONBORDER, .2f).inset(20)));

	}

	/**
	 * The icon is only changed when the named image is cached, but the text and styles are always
	 * applied.
	 */
	public void SetButtonDisplay(String imgName, Button btn, Styles styles, String text)
	{
		Image img = _game.GameControl.getCachedImage(imgName);
		if (img != null) {
			btn.icon.update(Icons.loader(img, img.width(), img.height()));
		}
		btn.text.update(text);
		btn.setStyles(styles);
	}

	/**
	 * Without a cached image the button keeps its current text and icon and only the styles
	 * change; with one, the text is cleared so only the icon shows.
	 */
	public void SetButtonDisplay(String imgName, Button btn, Styles styles)
	{
		Image img = _game.GameControl.getCachedImage(imgName);
		if (img != null) 
		{
			btn.text.update("");
			btn.icon.update(Icons.loader(img, img.width(), img.height()));
			btn.setStyles(styles);
		}else {
			btn.setStyles(styles);
		}
	}

	protected void TrackButton(Button btn)
	{
		// Tracking order is the navigation order, and the index used by the arrow and D-pad steps
		// is the position in this list.
		_allbuttons.add(btn);
	}

	protected void SetActiveButton(Button btn)
	{
		if (activebutton != null)
			activebutton.addStyles(buttonStyles);

		activebutton = btn;

		if (activebutton != null)
		{
			activebutton.addStyles(greenbuttonStyles);
			// indexOf gives -1 for a button that was never tracked, so the next right step starts
			// at index 0; a null button leaves the index as it was.
			activebuttonindex = _allbuttons.indexOf(btn);
		}
	}

	public boolean IsVisible()
	{
		return this._visible;
	}

	public boolean IsLoaded()
	{
		return this._loaded;
	}

	public void Load()
	{
		_loaded = true;
	}

	public void Show()
	{
		_visible = true;
	}

	public void Hide()
	{
		_visible = false;
	}

	public void paint(Clock clock) {
		// Both paint and update need the menu shown and an interface taken from the game.
		if ((_visible) && (iface != null)) {
			iface.paint(clock);
		}
	}

	public void update(int delta) {
		if ((_visible) && (iface != null)) {
			iface.update(delta);
		}
	}

	@Override
	public boolean OnButtonPressed(GameJoystick controller) {
		// Only the first matching flag acts, in the order right, left, bottom; false is returned
		// only when none of the three is set.
		boolean handled = true;
		int nextidx;
		Button nextbtn;

		// With no active button, navigation starts from activebuttonindex. RIGHT does nothing on
		// the last index, but skipping disabled buttons wraps to 0; it stops back at the active
		// index when every other tracked button is disabled.
		if (controller.BUTTON_DPAD_RIGHT)
		{
			// Example with four buttons and index 1 while button 2 is disabled: the loop moves on
			// to 3 and highlights it.
			nextidx = activebuttonindex + 1;

			if (nextidx < _allbuttons.size()) {
				if (activebutton != null) activebutton.addStyles(buttonStyles);
				nextbtn = _allbuttons.get(nextidx);

				while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
					nextidx = nextidx + 1;

					if (nextidx >= _allbuttons.size())
						nextidx = 0;

					nextbtn = _allbuttons.get(nextidx);
				}

				nextbtn.addStyles(greenbuttonStyles);
				activebuttonindex = nextidx;
				activebutton = nextbtn;
			}
		} else if (controller.BUTTON_DPAD_LEFT)
		{
			// From index 0 the step gives -1 and fails the range check, so left does nothing on
			// the first button.
			nextidx = activebuttonindex - 1;

			if ((nextidx < _allbuttons.size()) && (nextidx >= 0)) {
				if (activebutton != null) activebutton.addStyles(buttonStyles);
				nextbtn = _allbuttons.get(nextidx);

				while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
					nextidx = nextidx - 1;

					if (nextidx < 0)
						nextidx = _allbuttons.size() - 1;

					nextbtn = _allbuttons.get(nextidx);
				}

				nextbtn.addStyles(greenbuttonStyles);
				activebuttonindex = nextidx;
				activebutton = nextbtn;
			}
		}
		else if (controller.BUTTON_BOTTOM)
		{
			if (activebutton != null)
			{
				// The click is deferred, and activebutton is read again when the runnable runs, so
				// a change before then clicks the newer button or none.
				PlayN.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (activebutton != null)
							activebutton.click();
					}
				});
			}
		}
		else
		{
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean OnMotion(GameJoystick controller) {
		// Motion is never handled here.
		return false;
	}

	@Override
	public void onKeyDown(Keyboard.Event keyevent) {
		int nextidx;
		Button nextbtn;

		// Same steps as the D-pad branches, with the arrow keys for left and right and space for
		// the click; other keys are ignored.
		if (keyevent.key() == Key.RIGHT)
		{
			nextidx = activebuttonindex + 1;

			if (nextidx < this._allbuttons.size()) {
				if (activebutton != null) activebutton.addStyles(buttonStyles);
				nextbtn = _allbuttons.get(nextidx);

				while (!nextbtn.isEnabled() && nextidx != activebuttonindex) {
					nextidx = nextidx + 1;

					if (nextidx >= _allbuttons.size())
						nextidx = 0;

					nextbtn = _allbuttons.get(nextidx);
				}

				nextbtn.addStyles(greenbuttonStyles);
				activebuttonindex = nextidx;
				activebutton = nextbtn;
			}
		} else if (keyevent.key() == Key.LEFT)
		{
			nextidx = activebuttonindex - 1;

			if ((nextidx < _allbuttons.size()) && (nextidx >= 0))
			{
				if (activebutton != null) activebutton.addStyles(buttonStyles);
				nextbtn = _allbuttons.get(nextidx);

				while (!nextbtn.isEnabled() && nextidx != activebuttonindex)
				{
					nextidx = nextidx - 1;

					if (nextidx < 0)
						nextidx = _allbuttons.size() - 1;

					nextbtn = _allbuttons.get(nextidx);
				}

				nextbtn.addStyles(greenbuttonStyles);
				activebuttonindex = nextidx;
				activebutton = nextbtn;
			}
		}
		else if (keyevent.key() == Key.SPACE)
		{
			if (activebutton != null)
			{
				PlayN.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (activebutton != null)
							activebutton.click();
					}
				});
			}
		}
	}

	@Override
	public void onKeyTyped(Keyboard.TypedEvent event) {
	}

	@Override
	public void onKeyUp(Keyboard.Event event) {
	}


}
