/*
 * Shows a loading screen with a title, a status label and a progress meter, then runs LoadAssets.
 * Subclasses override LoadAssets to load assets and report each one through UpdateStatus. init
 * builds the screen through DisplayScreen, which creates the meter before it calls LoadAssets, so
 * SetTotal, UpdateStatus and StatusDone find the meter in place. When the report count reaches the
 * total set by SetTotal, Finish runs; here it activates the "Menu" game, and shutdown removes the
 * layer and the meter.
 */
package evdevik.game.core.base;

import evdevik.game.core.ui.ProgressMeter;

import playn.core.CachingAssets;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.core.util.Clock;

import tripleplay.ui.Background;
import tripleplay.ui.Interface;
import tripleplay.ui.Label;
import tripleplay.ui.Style;
import tripleplay.ui.Styles;
import tripleplay.ui.Stylesheet;
import tripleplay.ui.layout.AxisLayout;

public class LoadScreen extends EvdevikGame
{
	protected final GameController showcase;

	private ProgressMeter _meter;

	/**
	 * Number of reports that ends loading; _step counts reports since the last SetTotal.
	 */
	private int _total;

	private int _step = 0;

	private Label status;

	private Label title;

	private GroupLayer layer;

	private GroupLayer meterlayer;

	private ImageLayer bgLayer;

	public LoadScreen(GameController showcase)
	{
		this.showcase = showcase;		
	}

	@Override
	public String name()
	{
		return "LoadScreen";
	}

	@Override
	public CachingAssets AssetCache()
	{
		return showcase.AssetCache();
	}

	public String LoadLabel()
	{
		return "Loading";
	}

	@Override
	public void init()
	{
		System.out.println("Screen Width = " + PlayN.graphics().width() + ", Height = " + PlayN.graphics().height());
		System.out.println("Platform = " + PlayN.platformType().toString());

		DisplayScreen();
	}

	private void DisplayScreen()
	{
		layer = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(layer);

		meterlayer = PlayN.graphics().createGroupLayer();
		PlayN.graphics().rootLayer().add(meterlayer);
		_meter = new ProgressMeter(meterlayer, PlayN.graphics().width() / 2, PlayN.graphics().height() / 2 + 50,
				200, 25);
		_meter.BorderColor = Color.rgb(240, 240, 240);
		_meter.FillColor = Color.rgb(166, 0, 0);

		Image kyghtimg = PlayN.assets().getImage("evdevik/images/kyghtw.png");		
		kyghtimg.addCallback(new Callback<Image>() 
		{
			@Override
			public void onSuccess(Image result)
			{
				// shutdown sets layer to null, so an image that arrives after the screen is gone
				// is dropped instead of being added to a destroyed layer.
				if (layer != null)
				{
					Image img = showcase.ResizeImage(result, 0.35f);
					ImageLayer bglayer = PlayN.graphics().createImageLayer();
					bglayer.setImage(img);
					layer.add(bglayer);

					// Centres the image at the top: on a screen 800 wide, an image 200 wide sits
					// at x 300.
					bglayer.setTranslation( PlayN.graphics().width() / 2 - (img.width() / 2.0f), 0);
				}			
			}

			@Override
			public void onFailure(Throwable cause)
			{

			}
		});

		// On Flash no tripleplay Interface is built; the label is drawn on a full-screen canvas
		// image instead.
		if (PlayN.platformType() != Platform.Type.FLASH)
		{
			iface = new Interface();
			int TEXTCOLOR = Color.rgb(255, 102, 0);
			Styles LabelStyles = Styles.none().add(Style.COLOR.is(TEXTCOLOR));

			Stylesheet rootSheet = Stylesheet.builder().
					add(Label.class, LabelStyles).
					create();
			iroot = iface.createRoot(AxisLayout.vertical().gap(15), rootSheet);
			iroot.setSize(PlayN.graphics().width(), PlayN.graphics().height());

			int BLUECOLOR = Color.rgb(71, 128, 211);
			int BACKCOLOR = Color.rgb(0, 0, 0);
			iroot.addStyles(Styles.make(Style.BACKGROUND.is(Background.solid(BACKCOLOR).inset(5))));

			layer.add(iroot.layer);


			Styles textStyle = Styles.none();
			float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
			Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig);		
			// If the font cannot be created, the title keeps empty styles.
			if (showfont != null)
				textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase", Font.Style.PLAIN, fontsizeBig)),
						Style.HALIGN.center, Style.ICON_POS.below);

			title = new Label(LoadLabel());
			title.addStyles(textStyle);		
			iroot.add(title);

			status = new Label("");
			iroot.add(status);

			// LoadAssets runs only after the meter and labels exist, since UpdateStatus and
			// SetStatus use them.
			LoadAssets();
		}
		else
		{
			int width = PlayN.graphics().width();
			int height = PlayN.graphics().height();
			CanvasImage bg = PlayN.graphics().createImage(width, height);
			ImageLayer ilayer = PlayN.graphics().createImageLayer();
			ilayer.setImage(bg);
			layer.add(ilayer);

			bg.canvas().setFillColor(0xFF000000);
			float ypos = 25;
			bg.canvas().drawText(LoadLabel(), 25, ypos);
			ypos = ypos + 25;

			LoadAssets();
		}
	}

	/**
	 * Default with nothing to load: goes straight to Finish.
	 */
	protected void LoadAssets()
	{
		Finish();
	}

	protected void SetTotal(int total)
	{
		_total = total;
		_step = 0;
		if (_meter != null)
		{
			_meter.Total = _total;
			_meter.Current = 0;
			_meter.UpdateMeter();
		}
	}

	/**
	 * Requires _meter, so call it only after DisplayScreen. With a total of 3, the third call
	 * fills the meter and calls Finish, and any later call calls Finish again.
	 */
	protected void UpdateStatus()
	{
		_step++;
		_meter.Current =  _step;
		_meter.UpdateMeter();

		if (_step >= _total)
		{
			Finish();
		}
	}

	/**
	 * Creates the label if none exists yet. On Flash there is no interface root to show it in.
	 */
	protected void SetStatus(String label)
	{
		if (status == null)
		{
			status = new Label(label);
			if (iroot != null)
				iroot.add(status);
		}
		else
			status.text.update(label);
	}

	protected void StatusDone()
	{
		_meter.Current = _meter.Total;
		_meter.UpdateMeter();
	}

	protected void Finish()
	{
		showcase.activateGame("Menu", null);
	}

	/**
	 * Requires that DisplayScreen has run, since layer is used directly; the meter layer is
	 * released through KillMeter.
	 */
	@Override
	public void shutdown()
	{
		if (iface != null)
		{
			iface = null;
		}

		layer.destroy();
		layer = null;

		if (_meter != null)
		{
			_meter.KillMeter();
		}
	}


	@Override
	public void paint(Clock clock)
	{
		// The meter is drawn with the clock's alpha before the superclass paints.
		if (_meter != null)
		{
			_meter.paint(clock.alpha());
		}
		super.paint(clock);
	}
}
