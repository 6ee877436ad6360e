/*
 * Builds the in-game overlay: a border-laid grid with a score readout on top, play buttons in the
 * middle and a timed message that fades out. Load must run before Show, Hide or HideAllButScore do
 * anything, since those check the loaded flag and use the groups createButtons makes. The two
 * buttons start the world in mode 1 or 2, first trying a social login when one is available.
 * ShowMessage arms a countdown that update lowers each frame and paint turns into the label's
 * fading alpha.
 */
package evdevik.masterbait.world;

import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.PlayN;
import playn.core.util.Callback;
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

	private Group Center;

	private Group East;

	private Group North;

	private Group South;
	private Group West;
	private Label depthLabel;
	private Group grid;
	private Label msgLabel;
	private Button playextreme;
	private Button playgame;
	private Label scoreLabel;
	private boolean isTouchDevice = true;
	/**
	 * Current message opacity; paint only lowers it, and ShowMessage resets it to 1.
	 */
	private float _alpha = 1.0f;
	/**
	 * Time the message has left, counted down by update.
	 */
	private float timeleft = 0;
	/**
	 * Lifetime given to the last message; nonzero means a countdown is running, and update sets it
	 * to 0 when time runs out.
	 */
	private float totallife = 0;

	private Styles textStyle;
	private Styles textStyleSm;

	public ControlMenu(EvdevikGame game, GroupLayer parentLayer) {
		super(game, parentLayer);
		isTouchDevice = game.GameControl.IsTouchScreen();

		textStyle = Styles.none();
		// Sizes follow screen height, e.g. a 600-pixel-tall screen gives 40, 27 and 20.
		float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
		float fontsizeSm = Math.round(PlayN.graphics().height() / 22);
		float fontsizeTiny = Math.round(PlayN.graphics().height() / 30);

		Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
		// Styles are only set when the font is created; otherwise textStyle stays empty and
		// textStyleSm stays null.
		if (showfont != null) {
			textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase",
					Font.Style.PLAIN, fontsizeBig)), Style.HALIGN.center, Style.ICON_POS.below);

			textStyleSm = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase",
					Font.Style.PLAIN, fontsizeSm)), Style.HALIGN.center, Style.ICON_POS.below);

			buttonStyles = buttonStyles.add(
					Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN,
							fontsizeTiny)), Style.HALIGN.center);

		}

	}


	@Override
	public void Load() {
		_loaded = true;
		createButtons();

	}

	@Override
	public void Show() {
		if (!_loaded)
			return;
		// Body runs only on a hidden-to-shown change. It restores West (touch only), East, South
		// and the grid.
		if (!_visible) {
			if(isTouchDevice) West.setVisible(true);
			else West.setVisible(false);
			East.setVisible(true);
			South.setVisible(true);
			grid.setVisible(true);
			_visible=true;
		}

	}

	@Override
	public void Hide() {
		// Only the grid is hidden; its sections keep their own visibility flags for the next Show.
		if (!_loaded) return;
			grid.setVisible(false);
			_visible = false;

	}

	/**
	 * Hides the side and bottom sections but leaves North, which holds the feet counter, and the
	 * grid shown; clearing the visible flag lets a later Show restore them.
	 */
	public void HideAllButScore(){
		if (!_loaded||!_visible) return;

			West.setVisible(false);
			East.setVisible(false);
			South.setVisible(false);
			_visible = false;

	}

	private void createButtons() {

		grid = new Group(new BorderLayout()).setConstraint(AxisLayout.stretched());

		// Create a section for each of the regions: north, south, east, west,
		// and center
		North = newSection("NORTH", BorderLayout.NORTH, 0xFFFFFF00).addStyles(Style.VALIGN.top);
		grid.add(North);

		South = newSection("SOUTH", BorderLayout.SOUTH, 0xFFFFCC33).addStyles(Style.VALIGN.bottom,
				Style.HALIGN.right);
		grid.add(South);

		West =
				newSection("WEST", BorderLayout.WEST, 0xFF666666).addStyles(Style.HALIGN.left,
						Style.VALIGN.top);
		grid.add(West);

		East =
				this.newSection("EAST", BorderLayout.EAST, 0xFF6699CC).addStyles(Style.HALIGN.right,
						Style.VALIGN.top);
		grid.add(East);

		Center = this.newSection("CENTER", BorderLayout.CENTER, 0xFFFFCCCC);
		grid.add(Center);

		_root.add(grid);

		@SuppressWarnings("unused")
		Group slideGroup = new Group(new AxisLayout.Vertical().gap(7), Style.VALIGN.top);

		Slider slide = new Slider(0, -50, 50).addStyles(Style.BACKGROUND.is(Background.roundRect(
				0xFFFFFFFF, 16).inset(4)));
		slide.bounds(new Rectangle(0, 0, 50, 12));
		

		@SuppressWarnings("unused")
		Group buttonGroup = new Group(new AxisLayout.Vertical().gap(7), Style.VALIGN.top);

		playgame = new Button("Play");
		SetButtonDisplay("PLAY", playgame, buttonStyles, "Fun Play");
		// Hides both choices, then starts mode 1; if a social service exists but is not logged in,
		// login is tried first and the game starts whether it succeeds or fails.
		playgame.clicked().connect(new UnitSlot() {
			public void onEmit() {
				playgame.setVisible(false);
				playextreme.setVisible(false);
				if (_game.GameControl.Social() != null
						&& !_game.GameControl.Social().IsLoggedIn()) {
					_game.GameControl.InitSocialUser(new Callback<GameUser>() {
						@Override
						public void onSuccess(GameUser result) {
							_game.world.StartGame(1);
						}

						@Override
						public void onFailure(Throwable cause) {
							_game.world.StartGame(1);
						}
					});
				} else _game.world.StartGame(1);
			}
		});

		playextreme = new Button("Extreme");
		SetButtonDisplay("DEATH", playextreme, buttonStyles, "Extreme");
		// Same flow as Play but starts mode 2.
		playextreme.clicked().connect(new UnitSlot() {
			public void onEmit() {
				playextreme.setVisible(false);
				playgame.setVisible(false);
				if (_game.GameControl.Social() != null
						&& !_game.GameControl.Social().IsLoggedIn()) {
					_game.GameControl.InitSocialUser(new Callback<GameUser>() {
						@Override
						public void onSuccess(GameUser result) {
							_game.world.StartGame(2);
						}

						@Override
						public void onFailure(Throwable cause) {
							_game.world.StartGame(2);
						}
					});
				} else _game.world.StartGame(2);
			}
		});

		Center.add(playgame);
		Center.add(playextreme);
		
		Label sLabel = new Label("Feet: ");
		sLabel.setStyles(textStyleSm);
		scoreLabel = new Label("000");
		int ScoreTxt = Color.rgb(255, 128, 0);
		scoreLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));

		Label sDepth = new Label("Depth: ");
		sDepth.setStyles(textStyleSm);
		depthLabel = new Label("100");
		depthLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
		msgLabel = new Label();
		msgLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
		// Stays hidden until ShowMessage gives it text and a lifetime.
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

	/**
	 * Unboxes the value, so a null argument throws NullPointerException.
	 */
	public void UpdateDepth(Long text) {
		depthLabel.text.update(Long.toString(text));
	}

	public void UpdateDepth(String text) {
		depthLabel.text.update(text);
	}

	/**
	 * Life is in the same units as update's delta; e.g. 3000 keeps the text opaque for 2000 and
	 * fades it over the last 1000.
	 */
	public void ShowMessage(String msg, float life) {
		totallife = life;
		timeleft = totallife;
		_alpha = 1.0f;
		msgLabel.setVisible(true);
		msgLabel.layer.setAlpha(_alpha);
		msgLabel.text.update(msg);
	}

	public void paint(Clock clock) {
		super.paint(clock);
		// In the final 1000 units alpha is timeleft/1000, so 400 left gives 0.4; the check against
		// _alpha keeps it from rising again.
		if (timeleft < 1000) {
			float fadeout = timeleft / 1000;
			if(fadeout<_alpha && msgLabel.layer!=null){
				msgLabel.layer.setAlpha(fadeout);
				_alpha = fadeout;
			}
		}
	}

	public void update(int delta) {
		super.update(delta);
		// Counting only while totallife is set stops timeleft from dropping further once the
		// message is hidden.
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

	protected Group newSection(String text, Layout.Constraint constraint, int bgColor) {
		// Returns an empty flow-laid group carrying the given border-region constraint.
		Background.solid(bgColor);
		return new Group(new FlowLayout()).setConstraint(constraint);
	}


}
