package evdevik.dirtyworms.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.Bonus;
import evdevik.dirtyworms.worms.entities.Dynomite;
import evdevik.dirtyworms.worms.entities.Particle;
import evdevik.dirtyworms.worms.entities.ParticleSystem;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.world.WormWorld;

import org.jbox2d.common.Vec2;

import playn.core.Key;
import playn.core.PlayN;
import pythagoras.f.Point;

/**
 * Rules the dirtyworms jobs rest on: levels unlock in map order, the last bird wins, losing every
 * worm loses; the reset key, the end of a won level, attacks, blasts, zoom and leaving a level.
 */
public class DirtyWormsRulesTest {

	@Test
	public void theFirstLevelOfAMapUnlocksWithTheLastLevelOfTheMapBefore() {
		Play.start();
		PlayN.storage().setItem("LEVELPASS1001", "TRUE");
		Play.key(Key.RIGHT);
		Play.card("Woods");
		assertFalse(Play.shown("1. Tall Pines").isEnabled());

		PlayN.storage().setItem("LEVELPASS1002", "TRUE");
		Play.game.ShowMainMenu();
		Play.card("Woods");
		assertTrue(Play.shown("1. Tall Pines").isEnabled());
	}

	@Test
	public void onlyTheDeathOfTheLastBirdWinsTheLevel() {
		Play.start();
		PlayN.storage().setItem("LEVELPASS1001", "TRUE");
		Play.card("Burbs");
		Play.click("2. Back Fence");
		WormWorld world = (WormWorld) Play.screen("WormGame").world;
		assertEquals(2, world.Birds.size());
		world.Birds.get(0).KillEntitySafe();
		Play.frames(2);
		assertEquals(1, world.Birds.size());
		assertFalse(world.IsGameOver());
		world.Birds.get(0).KillEntitySafe();
		Play.frames(2);
		assertTrue(world.IsGameOver() && world.IsLevelPassed());
	}

	@Test
	public void losingEveryWormWithABirdLeftLosesAndTheNextLevelStaysLocked() {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		// The least power: each worm falls short of the bird, off the ground.
		Play.hold(Key.PAGE_DOWN, 30);
		Play.key(Key.SPACE);
		Worm first = world.ActiveWorm;
		Play.runUntil(() -> world.ActiveWorm != first && world.ActiveWorm.getState() == Worm.ENTITY_STANDING);
		Play.key(Key.SPACE);
		Play.runUntil(() -> world.IsGameOver());
		assertTrue(world.Worms.isEmpty() && world.Birds.size() == 1);
		assertFalse(world.IsLevelPassed());
		Play.shown("YOU LOSE!");

		Play.runUntil(() -> Play.widget("Game Over") != null);
		assertFalse(Play.shown("PLAY").isEnabled());
		assertNull(PlayN.storage().getItem("LEVELPASS1001"));
	}

	@Test
	public void theResetKeyWithAWormReadyLeavesTheLevelInPlay() {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		Play.key(Key.BACKSPACE);
		Play.frames(40);
		assertFalse(world.IsGameOver());
		assertEquals(Worm.ENTITY_STANDING, world.ActiveWorm.getState());
		Play.shown("TARGET");
		Play.shown("UP");
	}

	@Test
	public void theEndOfAWonLevelResumesTheWholeControlBarAndItsBonusesLeave() {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		for (Bird bird : new ArrayList<Bird>(world.Birds))
			bird.KillEntitySafe();
		Play.runUntil(() -> Play.widget("UP") == null);
		// The pause menu's resume brings back the whole bar, not only the score.
		Play.key(Key.M);
		Play.click("PLAY");
		Play.shown("UP");
		Play.shown("TARGET");
		// A bonus per worm left drifts up and leaves.
		Play.runUntil(() -> Play.count(world, Bonus.class) > 0);
		Play.runUntil(() -> Play.widget("Game Over") != null && Play.count(world, Bonus.class) == 0);
	}

	@Test
	public void aWormSentAtADiagonalTapFliesAtItsAttackSpeedAndAllTheParticlesOfAnExplosionLeaveItsSystem() throws Exception {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		Play.key(Key.SPACE);
		Worm first = world.ActiveWorm;
		Play.frames(5);
		// A tap down and to the left of the worm, at 45 degrees.
		Vec2 c = first.getBody().getWorldCenter();
		Point tap = Play.onScreen(world, new Vec2(c.x - 3, c.y + 3));
		Play.platform.click(tap.x, tap.y);
		assertEquals(30, first.getBody().getLinearVelocity().length(), 0.5f);
		Play.runUntil(() -> world.ActiveWorm != first && world.ActiveWorm.getState() == Worm.ENTITY_STANDING);

		// The gunner explodes in flight by the bird's block. The blast's particles all leave,
		// those that hit the block too, and their system with them.
		Worm gunner = world.ActiveWorm;
		Play.hold(Key.PAGE_UP, 30);
		Play.key(Key.SPACE);
		Play.waitFor(() -> { Play.frames(1); return gunner.getLastX() > 26; });
		Play.key(Key.SPACE);
		Play.runUntil(() -> Play.count(world, Particle.class) == 0);
		Field bits = Worm.class.getDeclaredField("blastbits");
		bits.setAccessible(true);
		assertEquals(0, ((ParticleSystem) bits.get(gunner)).ParticleCount());
	}

	@Test
	public void dynamitePushesEveryBodyInItsRadiusButAHardWormInItsSpecialMoveAndNoneBeyond() {
		Play.start();
		PlayN.storage().setItem("LEVELPASS2001", "TRUE");
		Play.key(Key.RIGHT);
		Play.key(Key.RIGHT);
		Play.card("Desert");
		Play.click("1. Final Burrow");
		WormWorld world = (WormWorld) Play.screen("WormGame").world;
		Worm worm = world.Worms.get(0), hard = world.Worms.get(1);
		hard.SpecialMoveActive = true;
		Vec2 still = hard.getBody().getLinearVelocity().clone();
		Vec2 at = worm.getBody().getWorldCenter().add(new Vec2(-0.5f, -2));
		Dynomite dyno = new Dynomite(world, world.GetBoxWorld(), at.x, at.y, 0);
		world.add(dyno);
		Bird bird = world.Birds.get(0);
		bird.getBody().setTransform(at.add(new Vec2(4, -4)), 0);
		bird.getBody().setLinearVelocity(new Vec2(0, 0));
		// A hit as hard as a bird's sets it off.
		dyno.CalcDamage(100, at);
		// The worm, 2 below the blast, is pushed down and away.
		assertTrue(worm.getBody().getLinearVelocity().y > 5);
		assertEquals(still, hard.getBody().getLinearVelocity());
		assertEquals(0, bird.getBody().getLinearVelocity().x, 0);
		assertTrue(bird.HealthMeter <= 100);
	}

	@Test
	public void zoomedOutPastItsLimitATapSendsTheWormInFlightAtTheTappedPoint() throws Exception {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		for (int i = 0; i < 2; i++) {
			// A button takes a second click after half a second.
			Thread.sleep(600);
			Play.click("ZOOMOUT");
		}
		Play.key(Key.SPACE);
		Worm worm = world.ActiveWorm;
		Play.frames(5);
		Point tap = Play.onScreen(world, worm.getBody().getWorldCenter().add(new Vec2(4, -1)));
		Play.platform.click(tap.x, tap.y);
		Vec2 v = worm.getBody().getLinearVelocity();
		assertEquals(Math.atan2(-1, 4), Math.atan2(v.y, v.x), 0.02);
	}

	@Test
	public void leavingALevelTakesItsLayersOffTheScreen() {
		Play.start();
		int layers = PlayN.graphics().rootLayer().size();
		Play.playFirstLevel();
		Play.key(Key.M);
		Play.click("HOME");
		Play.screen("Adventure");
		assertEquals(layers, PlayN.graphics().rootLayer().size());
	}
}
