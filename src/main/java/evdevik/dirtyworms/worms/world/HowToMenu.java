/*
 * Shows a paged help panel: a picture between two arrow buttons, with a caption below, stepping
 * through four pages whose images are loaded by name from the asset cache. howidx is the shared
 * page number, from 1 to 4. The buttons change it, and it picks both the image HowToUse plus the
 * number and the caption from INSTRUCT_TEXT. Show always restarts at page 1 with an empty caption,
 * and stepping past page 4 closes the help through the world.
 */
package evdevik.dirtyworms.worms.world;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.PlayN;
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

public class HowToMenu extends UIMenu 
{
	private Group grid;
	private Button howto;
	private Label instruct;
	private int howidx = 1;
	/**
	 * Indexed by howidx, so slot 0 is never read and page 1 has no caption.
	 */
	private String[] INSTRUCT_TEXT = {"","","AIM","POWER","FIRE"};
	private Styles textStyle = Styles.none();
	private Styles textStyleSm;
	

	public HowToMenu(EvdevikGame game, GroupLayer parent) {
		super(game, parent);
		float fontsizeBig = Math.round(PlayN.graphics().height()/15);
		float fontsizeSm = Math.round(PlayN.graphics().height()/22);
		Font showfont = PlayN.graphics().createFont("Showcase",Font.Style.PLAIN,fontsizeBig);
		if(showfont != null){
			textStyle = Styles.make(
				Style.FONT.is(PlayN.graphics().createFont("Showcase",Font.Style.PLAIN,fontsizeBig)),
				Style.HALIGN.center,
				Style.ICON_POS.below);
			textStyleSm = Styles.make(
				Style.FONT.is(PlayN.graphics().createFont("Showcase",Font.Style.PLAIN,fontsizeSm)),
				Style.HALIGN.center,
				Style.ICON_POS.below);		
		}
	}
	@Override
	public void Load()
	{
		super.Load();
		createButtons();
	}
	
	@Override
	public void Show()
	{
		if(_loaded && !_visible)
		{
			howidx = 1;
			setImage("HowToUse" + howidx );
			instruct.text.update("");
			grid.setVisible(true);
			_visible = true;
		}
	}
	@Override
	public void Hide()
	{
		if(_loaded && _visible){
			grid.setVisible(false);
			_visible = false;
		}
	}
	
	
	private void createButtons()
	{
		// The three columns hold the back button, the picture and the forward button, in add
		// order.
		Group table = new Group(new TableLayout(TableLayout.COL.stretch(),TableLayout.COL.stretch(),TableLayout.COL.stretch()).gaps(10,10));
		instruct = new Label("").addStyles(textStyleSm);

		grid = new Group(AxisLayout.vertical());
		grid.add(new Label("How To").addStyles(textStyleSm));
		grid.add(new Shim(10,10));
		grid.add(table);
		grid.add(instruct);
		
		grid.setVisible(false);
		int BG = Color.argb(90, 254, 242, 197);
		int BORDER = Color.argb(100,52,139,58);
		grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));
		_root.add(grid);
    	
    	Button next = new Button("");
    	SetButtonDisplay("LEFT",next,buttonStyles);
    	next.clicked().connect(new UnitSlot() { public void onEmit() 
    	{
    		// On page 4 a click gives 5, which closes the help and resets the index to 1. The
    		// picture stays on page 4 until Show loads page 1 again.
    		howidx++;
    		// past the last page the help closes and starts over
    		if(howidx > 4){
    			CloseHelp();
    			howidx = 1;
    		}else{
        		setImage("HowToUse" + howidx );
        		instruct.text.update(INSTRUCT_TEXT[howidx]);    			
    		}
    	}});
    	
    	// howto has to be assigned before setImage, because the image-load callback updates its
    	// icon.
    	howto = new Button("");
    	setImage("HowToUse" + howidx );
   	
    	Button last = new Button("");
    	SetButtonDisplay("RIGHT",last,buttonStyles);
    	last.clicked().connect(new UnitSlot() { public void onEmit() {
    		// On page 1 the index drops to 0 and is clamped back to 1, so the first page is
    		// reloaded with its empty caption.
    		howidx--;
    		if(howidx <= 0)
    		{
    			howidx = 1;
    		}
    		setImage("HowToUse" + howidx );
    		instruct.text.update(INSTRUCT_TEXT[howidx]);
    	}});
    	
    	table.add(last);
    	table.add(howto);
    	table.add(next);
    	
    	TrackButton(last);
    	TrackButton(next);

    	SetActiveButton(next);
	}
    private void CloseHelp()
    {
    	_game.world.HideHelp();
    }
    /**
     * The image loads asynchronously, and the icon changes when it arrives, sized to the image's
     * own width and height. A failed load leaves the current icon as it was.
     */
    private void setImage(String name)
    {
		_game.GameControl.AssetCache().getImage("peas/images/" + name + ".png")
		.addCallback(new Callback<Image>() {
			public void onSuccess(Image result) {
				howto.icon.update(Icons.loader(result,result.width(),result.height()));
			}
			public void onFailure(Throwable cause) {}
		});
    }

}
