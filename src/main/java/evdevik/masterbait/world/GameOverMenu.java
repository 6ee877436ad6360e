/*
 * Builds the end-of-round panel with a restart button, optional leaderboard and achievement
 * buttons, and a score readout. Load creates the widgets hidden, Show and Hide toggle the whole
 * grid, and StateChanged reacts to the world's game-over state by unlocking score posting and the
 * next-level button only when the level was passed. UpdateScore may arrive before or after Load,
 * since the text is cached.
 */
package evdevik.masterbait.world;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.ImageLayer;
import playn.core.PlayN;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.TableLayout;

public class GameOverMenu extends UIMenu {
	private float _height;
	private CanvasImage _image;
	private ImageLayer _imglayer;
	private float _width;
	private Group grid;
	private Button nextlevel;
	private Button postscore;
	private Button restart;
	private Label scoreLabel;
	private boolean mapPassed = false;
	/**
	 * Last score text, used to seed the label if UpdateScore runs before createButtons.
	 */
	private String scoreText = "0000";

	private Styles textStyle;
	private Styles textStyleSm;

	public GameOverMenu(EvdevikGame game, GroupLayer parentLayer) {
		super(game, parentLayer);

		mapPassed = false;

		textStyle = Styles.none();
		// Font sizes follow screen height, e.g. 600 pixels gives 40 and 27.
		float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
		float fontsizeSm = Math.round(PlayN.graphics().height() / 22);

		Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);
		// Without the font, textStyle stays empty and textStyleSm stays null.
		if (showfont != null) {
			textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase",
					Font.Style.PLAIN, fontsizeBig)), Style.HALIGN.center, Style.ICON_POS.below);

			textStyleSm = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase",
					Font.Style.PLAIN, fontsizeSm)), Style.HALIGN.center, Style.ICON_POS.below);

			buttonStyles = buttonStyles.add(
					Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN,
							fontsizeSm)), Style.HALIGN.center);

		}
	}

	@Override
	public void Load() {
		createButtons();
		_loaded = true;
	}

	@Override
	public void Show() {
		if (!_loaded) return;
		if(!_visible){
			grid.setVisible(true);
			_visible=true;
		}
	}

	@Override
	public void Hide() {
		// Returns early when never loaded or already hidden, so repeated calls change nothing.
		if (!_loaded||!_visible) return;
			grid.setVisible(false);
			_visible = false;
	}

	private void createButtons() {
		// Two stretched columns; it only gets the score and achievement buttons when a social
		// service exists.
		Group table = new Group(new TableLayout(TableLayout.COL.stretch(),
				TableLayout.COL.stretch()).gaps(10, 10));

		Label gover = new Label("Game Over");
		gover.addStyles(textStyleSm);

		grid = new Group(AxisLayout.vertical());

		grid.add(gover);
		grid.add(new Shim(10, 10));
		grid.add(table);

		int BG = Color.argb(60, 254, 242, 197);
		int BORDER = Color.argb(110, 52, 139, 58);

		grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));
		_root.add(grid);

		restart = new Button("Restart");
		SetButtonDisplay("RESTART", restart, buttonStyles, "Restart");
		restart.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				// Asks the controller to activate this game again at its current level.
				_game.GameControl.activateGame(_game.name(), _game.getLevel());
			}
		});

		postscore = new Button("Score");
		SetButtonDisplay("PLAY_GAMES_BADGE", postscore, buttonStyles, "Score");
		postscore.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				_game.GameControl.ScoreBoard(_game, _game.getLevel(), _game.getScore());
			}
		});
		// Posting stays disabled until StateChanged sees a passed level.
		setEnabled(postscore, false);

		Button achieve = new Button("Achievement");
		SetButtonDisplay("GAMES_ACHIEVEMENTS", achieve, buttonStyles, "Awards");
		achieve.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				_game.GameControl.ShowAchievements(_game);
			}
		});

		nextlevel = new Button("Next Level");
		SetButtonDisplay("PLAY", nextlevel, buttonStyles);
		nextlevel.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				// Refreshes the banner ad when a revenue service exists, then activates the game
				// at its current level, the same call Restart makes.
				if(_game.GameControl.Revenue()!=null) _game.GameControl.Revenue().RefreshBannerAd();
				_game.GameControl.activateGame(_game.name(), _game.getLevel());
			}
		});
		setEnabled(nextlevel, false);

		// invitefriends
		Button invitefriends = new Button();
		SetButtonDisplay("LIKE", invitefriends, buttonStyles);
		invitefriends.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				// Uses the social service's like action with the current level when present,
				// otherwise opens a fixed web page.
				if (_game.GameControl.Social() != null) _game.GameControl.Social().LikeGame(
						_game.getLevel());
				else{
					PlayN.openURL("https://www.facebook.com/example.page");
				}
			}
		});

		Button sharescreen = new Button();
		SetButtonDisplay("SHARE", sharescreen, buttonStyles, "Share");
		sharescreen.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				PlayN.graphics().createSurface(PlayN.graphics().width(),
						PlayN.graphics().height());
			}
		});

		grid.add(restart);

		if (_game.GameControl.Social() != null) {
			table.add(postscore);
			table.add(achieve);
		}
		grid.add(new Shim(10, 10));
		// The panel stays hidden until Show.
		grid.setVisible(false);

		TrackButton(restart);
		TrackButton(nextlevel);
		TrackButton(postscore);
		TrackButton(achieve);

		// Restart starts as the active button; StateChanged moves that to the next-level button
		// after a passed level.
		SetActiveButton(restart);

		Label sLabel = new Label("Score: ");
		sLabel.setStyles(textStyleSm);
		scoreLabel = new Label(scoreText);
		int ScoreTxt = Color.rgb(255, 128, 0);
		scoreLabel.setStyles(textStyle.add(Style.COLOR.is(ScoreTxt)));
		// The score is shown only for a passed level.
		scoreLabel.setVisible(false);
		Group scoregrp = new Group(AxisLayout.horizontal());
		scoregrp.add(sLabel);
		scoregrp.add(scoreLabel);
		grid.add(scoregrp);
	}

	public void UpdateScore(String text) {
		scoreText = text;
		if (scoreLabel != null) scoreLabel.text.update(text);
	}

	/**
	 * Null buttons are ignored; the style swap keeps enabled and disabled buttons visually
	 * distinct.
	 */
	private void setEnabled(Button btn, boolean state) {
		if (btn == null) return;
		btn.setEnabled(state);
		if (state) btn.setStyles(buttonStyles);
		else btn.setStyles(buttonStylesDisable);
	}

	public void StateChanged(int state) {
		// The score is hidden on every game over first, so a failed round shows none; the rest
		// runs only when the world reports the level passed.
		if (state == WormRaceWorld.GAMEOVER) {
			if (scoreLabel != null) scoreLabel.setVisible(false);

			if (_game.world == null || !_game.world.IsLevelPassed()) return;
			if (postscore != null) setEnabled(postscore, true);
			if (scoreLabel != null) scoreLabel.setVisible(true);

			setEnabled(nextlevel, true);
			// Redrawn with the green styles and made active, so the next level is the highlighted
			// choice.
			SetButtonDisplay("PLAY", nextlevel, greenbuttonStyles);
			SetActiveButton(nextlevel);
		}
	}
}
