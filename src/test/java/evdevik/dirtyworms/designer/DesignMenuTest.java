package evdevik.dirtyworms.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;
import org.junit.Test;

import evdevik.dirtyworms.game.Play;
import evdevik.dirtyworms.worms.entities.Block;
import evdevik.dirtyworms.worms.entities.Brick;
import evdevik.dirtyworms.worms.entities.WormBlade;
import evdevik.dirtyworms.worms.entities.WormGunner;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.game.core.entities.Entity;

import pythagoras.f.Point;
import tripleplay.ui.Button;

public class DesignMenuTest {

	/** The level's block at that point. */
	private static Block blockAt(WormDesignWorld world, float x, float y) {
		for (Entity e : world.getEntities())
			if (e.getClass() == Block.class && e.getX() == x && e.getY() == y)
				return (Block) e;
		return null;
	}

	/** Presses on a point of the world, drags to another over a few frames, and releases there. */
	private static void drag(WormDesignWorld world, float fromX, float fromY, float toX, float toY) {
		Point from = Screens.screenOf(world, fromX, fromY), to = Screens.screenOf(world, toX, toY);
		Play.platform.press(from.x, from.y);
		for (int i = 0; i <= 30; i++) {
			float t = Math.min(i, 10) / 10f;
			Play.platform.drag(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
			Play.frames(1);
		}
		Play.platform.release(to.x, to.y);
		Play.frames(1);
	}

	@Test
	public void addPlacesTheChosenEntityMoveDragsOneAndRemoveDeletesOne() {
		Screens.start();
		WormDesignWorld world = Screens.openDesigner();
		int count = world.getEntities().size();

		// Add: the palette, Brick (the eleventh), then a click on the world places one there.
		List<Button> palette = Screens.revealedBy(null, "PLUS");
		assertEquals(24, palette.size());
		Play.click(Play.at(palette.get(10)));
		Play.click(new Point(500, 150));
		assertEquals(count + 1, world.getEntities().size());
		Entity added = world.getEntities().get(count);
		assertSame(Brick.class, added.getClass());
		Vec2 clicked = world.PositionToWorld(500, 150);
		assertEquals(clicked.x, added.getX(), 0.01f);
		assertEquals(clicked.y, added.getY(), 0.01f);

		// Move: the level's block at (28, 17) dragged to (20, 8) stays there.
		Screens.click("Move", "MOVE");
		Block block = blockAt(world, 28, 17);
		drag(world, 28, 17, 20, 8);
		assertEquals(20, block.getLastX(), 1f);
		assertEquals(8, block.getLastY(), 1f);

		// Remove: a click on the block deletes it.
		Screens.click("Remove", "TRASH");
		Play.click(Screens.screenOf(world, block.getLastX(), block.getLastY()));
		assertFalse(world.getEntities().contains(block));
	}

	@Test
	public void theSideButtonsNeitherAddNorRemoveAPiece() {
		Screens.start();
		WormDesignWorld world = Screens.openDesigner();
		int count = world.getEntities().size();

		// Add, with Block picked: Zoom Out only zooms.
		Play.click(Play.at(Screens.revealedBy(null, "PLUS").get(19)));
		Screens.click("Zoom Out", "ZOOMOUT");
		assertEquals(count, world.getEntities().size());

		// Remove, with a block under Zoom Out: it stays.
		Screens.click("Remove", "TRASH");
		Point p = Play.at(Play.widget("Zoom Out", "ZOOMOUT"));
		Vec2 under = world.PositionToWorld(p.x, p.y);
		world.AddItemAtPoint(Block.class, under.x, under.y);
		Screens.click("Zoom Out", "ZOOMOUT");
		assertEquals(count + 1, world.getEntities().size());
	}

	/** Holds the button of that text or icon for a few frames, then releases it. */
	private static void hold(String text, String icon) {
		Point p = Play.at(Play.widget(text, icon));
		Play.platform.press(p.x, p.y);
		Play.frames(8);
		Play.platform.release(p.x, p.y);
		Play.frames(4);
	}

	@Test
	public void teamTogglesWormsZoomScalesAndRotateTurnsTheSelectedEntity() {
		Screens.start();
		WormDesignWorld world = Screens.openDesigner();

		// Team: the level's Worm goes, a WormGunner comes; WormBlade stays.
		List<Button> team = Screens.revealedBy("Team", "ADDWORM");
		assertEquals(5, team.size());
		Play.click(Play.at(team.get(0)));
		Play.click(Play.at(team.get(1)));
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (Worm w : world.getWormTeam())
			types.add(w.getClass());
		assertEquals(2, types.size());
		assertTrue(types.contains(WormBlade.class) && types.contains(WormGunner.class));

		// Zoom In and Out change the scale by a fifth each.
		float scale = world.CurrentPhysUnitPerScreenUnit;
		Screens.click("Zoom In", "ZOOMIN");
		assertEquals(scale * 0.8f, world.CurrentPhysUnitPerScreenUnit, 0.0001f);
		Screens.click("Zoom Out", "ZOOMOUT");
		assertEquals(scale * 0.8f * 1.2f, world.CurrentPhysUnitPerScreenUnit, 0.0001f);

		// A press on the block selects it; Rotate turns it by 90 degrees.
		Block block = blockAt(world, 28, 17);
		drag(world, 28, 17, 28, 17);
		assertSame(block, world.LastActiveEntity);
		Screens.click("Rotate", "ANGLE");
		assertEquals(1.575f, block.getAngle(), 0.001f);

		// Rotate Left and Right turn it while held, and stop on release.
		hold("Rotate Left", "ROTATELEFT");
		float left = block.getAngle();
		assertTrue(left < 1.575f - 0.02f);
		Play.frames(4);
		assertEquals(left, block.getAngle(), 0.0001f);
		hold("Rotate Right", "ROTATERIGHT");
		assertTrue(block.getAngle() > left + 0.02f);
	}
}
