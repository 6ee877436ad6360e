/*
 * Shows a debug panel that lists screen width, height and scale factor with the world's zoom and
 * its bottom and right points, as name and value rows in a two-column table. Load builds the panel
 * hidden; each Show rebuilds the table so the values are current before making it visible, and
 * Hide makes it invisible again. The exit button hands closing over to the world's HideHelp.
 */
package evdevik.dirtyworms.worms.world;

import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.ui.UIMenu;

import playn.core.Color;
import playn.core.Font;
import playn.core.GroupLayer;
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

public class DebugMenu extends UIMenu
{
	private Group			table;
	private Group			grid;
	
	private Button			howto;
		
	private int howidx = 1;
	
	private String[] INSTRUCT_TEXT = {"", 
			"",
			"AIM",
			"POWER",
			"FIRE"};
		
	private Label			instruct;
	private Styles textStyle = Styles.none();
	private Styles textStyleSm;

	public DebugMenu(EvdevikGame game, GroupLayer parent)
	{
		super(game, parent);
		// Text sizes follow screen height: a 660-pixel-high screen gives 44 for large text and 30
		// for small.
		float fontsizeBig = Math.round(PlayN.graphics().height() / 15);
		float fontsizeSm  = Math.round(PlayN.graphics().height() / 22);
		Font showfont = PlayN.graphics().createFont("Showcase", Font.Style.PLAIN,
				fontsizeBig);
		if (showfont != null)
		{
			textStyle = Styles.make(Style.FONT.is(PlayN.graphics().createFont("Showcase",
					Font.Style.PLAIN, fontsizeBig)), Style.HALIGN.center,
					Style.ICON_POS.below);
			// textStyleSm stays null if the Showcase font cannot be created, since only this
			// branch assigns it.
			textStyleSm = Styles.make(Style.FONT.is(PlayN.graphics().createFont(
					"Showcase", Font.Style.PLAIN, fontsizeSm)), Style.HALIGN.center,
					Style.ICON_POS.below);
		}
	}
	
	public void Load()
	{
		super.Load();
		createButtons();
	}
	
	public void Show()
	{
		if (_loaded && !_visible)
		{
			// Refreshing before revealing makes each opening reflect the current screen and zoom.
			RefreshTable();
			grid.setVisible(true);
			_visible=true;	
		}
	}
	
	public void Hide()
	{
		if (_loaded && _visible)
		{
			grid.setVisible(false);
			_visible=false;	
		}
	}
	
	private void AddValue(Group tbl, String label, String value)
	{
		// Each AddValue appends a name cell and a value cell; the table's two columns turn each
		// pair into one row.
		tbl.add(new Label(label).addStyles(textStyleSm));
		tbl.add(new Label(value).addStyles(textStyleSm));
	}
	
	private void AddValue(Group tbl, String label, int value)
	{
		// Numeric overloads convert with String.valueOf, so an int shows as plain digits and a
		// double such as 1.5 as "1.5".
		String text = String.valueOf(value);
		tbl.add(new Label(label).addStyles(textStyleSm));
		tbl.add(new Label(text).addStyles(textStyleSm));
	}

	private void AddValue(Group tbl, String label, double value)
	{
		String text = String.valueOf(value);
		tbl.add(new Label(label).addStyles(textStyleSm));
		tbl.add(new Label(text).addStyles(textStyleSm));
	}

	private void createButtons()
	{
		// Two stretched columns with 10-pixel gaps hold the name and value cells.
		table = new Group(new TableLayout(TableLayout.COL.stretch(),
				TableLayout.COL.stretch()).gaps(10, 10));
		
	    grid = new Group(AxisLayout.vertical());
	    grid.add(new Label("Debug").addStyles(textStyleSm));
	    grid.add(new Shim(10f, 10f));
	    grid.add(table);
	    
	    // Starts hidden, so the panel only appears through Show.
	    grid.setVisible(false);
	    
	    int BG     = Color.argb(90, 254, 242, 197);
	    int BORDER = Color.argb(100, 52, 139, 58);
	    grid.addStyles(Style.BACKGROUND.is(Background.roundRect(BG, 2, BORDER, 2).inset(10)));
		
		_root.add(grid);
				
		Button exit = new Button("Exit");
		SetButtonDisplay("HOME",exit,buttonStyles);
		exit.clicked().connect(new UnitSlot(){
			public void onEmit()
			{
				CloseHelp();
			}
		});
		
		grid.add(exit);
		// Fills the table once at build time; Show refills it on every opening.
		RefreshTable();
	}

	private void RefreshTable()
	{
		// Clearing first keeps repeated refreshes from appending duplicate rows.
		table.removeAll();
		
		AddValue(table,"Width",PlayN.graphics().width());
		AddValue(table,"Height",PlayN.graphics().height());
		AddValue(table,"ScaleFactor",(double) PlayN.graphics().scaleFactor());
		AddValue(table,"Zoom",_game.world.GetScaleX());
		AddValue(table,"Bottom",_game.world.GetBottomPoint());
		AddValue(table,"Right",_game.world.GetRightPoint());
		
	}
	
	private void CloseHelp()
	{
		// Exit does not hide this panel itself; it leaves that to the world's HideHelp.
		_game.world.HideHelp();
	}
	
}
