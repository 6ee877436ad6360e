/*
 * Menu that shows the player's coins and balance in a two-column table inside a rounded panel,
 * with an Ok button that ends the payout. Load must run before Show and Hide, because
 * createButtons builds the grid they use. GiveMoney starts an animated payout, in which update
 * moves one unit from the coin figure to the balance every 125 delta units while a looping coin
 * sound plays. At the same time the server is credited for the same amount, and the balance it
 * returns replaces the counted figure when counting ends, or at once if the reply arrives later.
 */
package evdevik.dirtyworms.worms.world;

import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Background;
import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Icons;
import tripleplay.ui.Label;
import tripleplay.ui.Shim;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;
import tripleplay.ui.layout.TableLayout;

public class AccountMenu extends UIMenu {

	private CanvasImage _image;
	private ImageLayer _imglayer;
	private float _width, _height;
	/**
	 * balence is the figure being counted up; newbalence holds the server's balance after a credit
	 * and stays null until the reply arrives.
	 */
	private Double balence, newbalence;
	private Button account;
	private Button coins;
	private Button menu;
	private Button nextlevel;
	private Button postscore;
	private Button ratelevel;

	/**
	 * While true, update counts money; countmoney gathers delta between steps.
	 */
	public boolean UpdateMoney = false;
	public float countmoney = 0;
	private Group grid;
	private Sound coinsound;
	private Double givemoney;

	private Styles textStyle = Styles.none();
	private Styles textStyleSm;

	public AccountMenu(EvdevikGame game, GroupLayer parent) {
		super(game, parent);
		// Font sizes scale with screen height: a 660-pixel-tall screen gives 44 and 30.
		float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
		float fontsizeSm = Math.round(PlayN.graphics().height() / 22);
		Font showfont = PlayN.graphics().createFont("Showcase",
				Font.Style.PLAIN, fontsizeBig);
		// If the font cannot be created, textStyle stays Styles.none() and textStyleSm stays null.
		if (showfont != null) {
			textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont(
					"Showcase", Font.Style.PLAIN, fontsizeBig)),
					Style.HALIGN.center, Style.ICON_POS.above);
			textStyleSm = Styles.make(
					Style.FONT.is(PlayN.graphics().createFont("Showcase",
					Font.Style.PLAIN, fontsizeSm)), Style.HALIGN.center,
					Style.ICON_POS.above);
		}
	}

	@Override
	public void Load() {
		createButtons();
		_loaded = true;
	}

	@Override
	public void Show() {
		// The _loaded check makes Show and Hide do nothing before Load, while grid is still null;
		// the _visible check skips repeated calls.
		if (_loaded && !_visible) {
			grid.setVisible(true);
			_visible = true;
		}
	}

	@Override
	public void Hide() {
		if (_loaded && _visible) {

			grid.setVisible(false);
			if (coinsound != null) {
				coinsound.stop();
			}
			_visible = false;
		}
	}

	private void createButtons() {

		Group table = new Group(new TableLayout(
				TableLayout.COL.stretch(), TableLayout.COL.stretch()).gaps(5, 20));
		grid = new Group(AxisLayout.vertical());
		grid.add(new Label("Account").addStyles(textStyle));
		grid.add(new Shim(10f, 10f));
		grid.add(table);
		grid.add(new Shim(10f, 10f));
		
		// Make the overall grid "silky", and setup the layout.
		grid.setVisible(false);
		int BG = Color.argb(90, 254, 242, 197);
		int BORDER = Color.argb(100, 52, 139, 58);
		grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER,
				2).inset(10f)));
		_root.add(grid);

		// The sound is stopped and set to loop here, so a later play in GiveMoney runs until
		// counting ends or the menu is hidden.
		coinsound = _game.GameControl
				.getCachedSound("coins");
		if (coinsound != null) {
			coinsound.stop();
			coinsound.setLooping(true);
		}

		Image coinimg = _game.GameControl.AssetCache()
				.getImage("peas/images/coinstack.png");
		coinimg = _game.GameControl.ResizeImage(coinimg, 0.2f);
		coins = new Button("0", Icons.loader(coinimg, coinimg.width(), coinimg.height()));
		coins.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				_game.GameControl.ShowMessage("Buy COINS!!!");
			}
		});

		// Balance falls back to 0 when no user is logged in or the server returns no balance.
		balence = (double) 0;
		if(_game.GameControl.Server().isLoggedIn()){
		    balence = _game.GameControl.Server().LoggedInUser().getAccountBalance();
		}
		if (balence == null) {
			balence = (double) 0;
		}
		Image bagimg = _game.GameControl.AssetCache()
				.getImage("peas/images/moneybag.png");
		bagimg = _game.GameControl.ResizeImage(bagimg, 0.2f);
		account = new Button(balence.toString(), Icons.loader(bagimg, bagimg.width(), bagimg.height()));
		account.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				_game.GameControl.ShowMessage("CHECK ACOUNT!!!");
			}
		});

		Group coingrp = new Group(AxisLayout.vertical()).addStyles(buttonStyles);
		Group accountgrp = new Group(AxisLayout.vertical()).addStyles(buttonStyles);
        
		coingrp.add(new Label("Coins").addStyles(textStyleSm));
		coingrp.add(coins.addStyles(textStyleSm));
		accountgrp.add(new Label("Balance").addStyles(textStyleSm));
		accountgrp.add(account.addStyles(textStyleSm));
		
		table.add(coingrp);
		table.add(accountgrp);

		Button done = new Button("Ok");
		done.setStyles(buttonStyles);
		done.clicked().connect(new UnitSlot() {
			@Override
			public void onEmit() {
				// Stops counting at once, and the shown figures stay where they were.
				UpdateMoney = false;
				if (coinsound != null) {
					coinsound.stop();
				}
				_game.world.AfterCoinsGiven();
			}
		});
		TrackButton(done);
		SetActiveButton(done);
		grid.add(done);
	}

	@Override
	public void update(int delta) {
		if (UpdateMoney) {
			countmoney += delta;
			if (countmoney > 125.0f) {
				countmoney = 0;

				// Each step moves one unit; giving 3.0 takes three steps, each after more than 125
				// delta units, ending with givemoney at 0 and balence 3 higher.
				givemoney--;
				balence++;
				coins.text.update(givemoney.toString());
				account.text.update(balence.toString());
				// When the count runs out, the server's balance, if it has already arrived,
				// replaces the counted one.
				if (givemoney <= 0) {
					if (newbalence != null) {
						account.text.update(newbalence.toString());
					}
					UpdateMoney = false;
					if (coinsound != null) {
						coinsound.stop();
					}
				}

			}
		}
	}

	public void GiveMoney(float amount) {
		newbalence = null;
		// The amount goes through its string form, so the coin label and givemoney start from the
		// same text.
		String totalmoney = String.valueOf(amount);
		givemoney = Double.parseDouble(totalmoney);
		coins.text.update(totalmoney);
		countmoney = 0;
		UpdateMoney = true;
		if (coinsound != null) {
			coinsound.play();
		}

		// The credit runs alongside the animation. onSuccess updates the label at once only if
		// counting has already ended; otherwise update applies newbalence when counting ends.
		// Failures are ignored, leaving the counted balance on screen.
		_game.GameControl.Server().Credit(amount, new Callback<GameUser>() {
			public void onSuccess(GameUser result) {
				newbalence = result.getAccountBalance();
				if (!UpdateMoney && newbalence != null) {
					account.text.update(newbalence.toString());
				}
			}

			public void onFailure(Throwable cause) {
			}
		});
	}

	/**
	 * Switches between enabled and disabled button styles along with the enabled flag.
	 */
	private void setEnabled(Button btn, boolean state) {
		btn.setEnabled(state);
		if (state) {
			btn.setStyles(buttonStyles);
		} else {
			btn.setStyles(buttonStylesDisable);
		}
	}

	public void StateChanged(int state) {
		if (state == WormWorld.GAMEOVER) {

		}
	}
}
