package evdevik.dirtyworms.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import evdevik.dirtyworms.game.Play;
import evdevik.dirtyworms.worms.entities.Brick;
import evdevik.game.core.base.EvdevikGame;

import playn.core.Key;
import pythagoras.f.Point;
import tripleplay.ui.Button;

public class MyLevelsTest {

	@Test
	public void myLevelsOpensEmptyAndCreateLevelOpensTheDesignerOnLevel2OfTheFirstMap() {
		Screens.start();
		// Space opens Burbs' levels first: their highlight stays with them.
		Play.key(Key.SPACE);
		Play.game.ShowMainMenu();
		Play.waitFor(() -> Play.widget("Burbs", null) != null);
		Screens.openMyLevels();
		// Nothing saved yet: no level is listed, only Create Level.
		for (Button b : Screens.buttons())
			assertFalse(b.text.get(), b.text.get().matches("\\d+\\. .*"));
		// With no level listed, Space starts none.
		Play.key(Key.SPACE);
		assertEquals("Adventure", Play.active().name());

		Screens.click("Create Level", null);
		EvdevikGame designer = Screens.waitForScreen("WormDesigner");
		assertEquals("Back Fence", designer.getLevel().getID());
		assertEquals(designer.getLevel().Entities.length(), designer.world.getEntities().size());
	}

	@Test
	public void savedLevelIsKeptListedUnderMyLevelsPlaysAndReopensInTheDesigner() {
		Screens.start();
		WormDesignWorld world = Screens.openDesigner();
		Screens.place(10, new Point(500, 150));
		assertEquals(2, Play.count(world, Brick.class));
		Screens.click("Save", "SAVE");

		// The next run lists it under My Levels, and it plays with the brick placed.
		Screens.restart();
		Screens.openMyLevels();
		Screens.click("1. Back Fence", null);
		EvdevikGame play = Screens.waitForScreen("WormGame");
		assertEquals("Back Fence", play.getLevel().getID());
		assertSame(Play.game.getMyLevels(), play.getLevel().getLevelMap());
		assertEquals(2, Play.count(play.world, Brick.class));

		// The pause menu's Design reopens it in the designer.
		Screens.click("Menu", "HOME");
		Screens.click("Design", "TOOLS");
		EvdevikGame designer = Screens.waitForScreen("WormDesigner");
		assertEquals("Back Fence", designer.getLevel().getID());
		assertEquals(2, Play.count(designer.world, Brick.class));
	}
}
