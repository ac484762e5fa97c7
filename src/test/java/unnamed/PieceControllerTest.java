/*
 * Runs PieceController.update on two fighters placed by hand, with device and sound helpers that
 * only count their calls. The emulator starts first so energy.png and the fighters' art load.
 * Setting lastStepTime, lastJumpTime or stateTime to 0 makes the next update treat the wait as
 * over.
 */
package unnamed;

import static org.junit.Assert.*;

import com.kitmaker.games.common.midp20.DeviceController;
import com.kitmaker.games.common.midp20.Painter;
import com.kitmaker.games.common.midp20.SoundController;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fight as FightCanvas joins it: MANSON (punch 10, kick 13, finisher 5, special 20, speed 6)
 * as player one against POTTER (punch 6, finisher 3, speed 9). Frames are 32 pixels wide.
 */
public class PieceControllerTest
{
	private int sounds, vibrations;
	private Scorer scorer;
	private PieceController controller;
	private Fighter one, two;

	@BeforeClass
	public static void device() throws Exception
	{
		Emulator.start();
	}

	@Before
	public void fight() throws Exception
	{
		scorer = new Scorer(Image.createImage("/energy.png"), new Painter());
		HitRoll hitRoll = new HitRoll();
		hitRoll.soundEnabled = hitRoll.vibrationEnabled = true;
		controller = new PieceController(new DeviceController()
		{
			public void vibrate(int ms)
			{
				++vibrations;
			}
		}, new SoundController()
		{
			public void playSound(byte id)
			{
				++sounds;
			}
		}, (byte) 0, scorer, hitRoll);
		// The same area FightCanvas sets on a 176 by 220 screen: top 56, width 176.
		controller.init((short) 0, (short) 56, (short) 176, (short) 164);
		// The fighters face each other 20 pixels apart at y 50.
		one = Fighter.create((byte) 0, null, (byte) 1, (short) 40, (short) 0, (short) 50, true);
		two = Fighter.create((byte) 1, null, (byte) 3, (short) 60, (short) 0, (short) 50, true);
		controller.setPlayerOne(one);
		controller.setPlayerTwo(two);
	}

	private void update()
	{
		controller.update((short) 0, (short) 100, (short) 176);
	}

	@Test
	public void walkStepsEvery250msWithinTheFloorAndStopsAtWallsAndTheOpponent()
	{
		// The first update steps 8 pixels, from 40 to 48; a second update at once is inside 250 ms
		// and stays.
		two.x = 120;
		one.setState((byte) 1);
		update();
		assertEquals(48, one.x);
		update();
		assertEquals(48, one.x);
		// a step into the opponent is cancelled, and the walk goes on
		two.x = 60;
		one.lastStepTime = 0;
		update();
		assertEquals(48, one.x);
		assertEquals(1, one.state);
		// at the back the floor is narrower: walking up, x is pulled in to 162 - 16
		one.x = 150;
		one.y = 4;
		one.setDirection((byte) 0);
		one.lastStepTime = 0;
		update();
		assertEquals(0, one.y);
		assertEquals(146, one.x);
		assertEquals(1, one.state);
		// the area's right edge is a wall that ends the walk
		one.y = 50;
		// A step from 156 would reach 164, but the wall is 176 minus half a 32-pixel frame, 160.
		one.x = 156;
		one.setDirection((byte) 1);
		one.setState((byte) 1);
		one.lastStepTime = 0;
		update();
		assertEquals(160, one.x);
		assertEquals(0, one.state);
	}

	@Test
	public void punchInRangeHurtsScoresSoundsFlashesAndReels()
	{
		// The punch takes 10, 100 to 90, gives 15 rage and 1 point, and plays one sound. Nothing
		// vibrates because only player one being hit does.
		one.setState((byte) 2);
		update();
		assertEquals(90, two.health);
		assertEquals(15, one.rage);
		assertEquals(1, scorer.playerOneScore);
		assertEquals(1, sounds);
		assertEquals(0, vibrations);
		assertEquals(1, controller.flashState);
		assertEquals(9, two.state);
		// The struck fighter reels in state 9, and its chosen line is cleared.
		assertEquals(-1, two.nextMove);
		// player one being hit vibrates; state 3 strikes with action 1
		two.setState((byte) 3);
		update();
		assertEquals(94, one.health);
		assertEquals(1, vibrations);
		assertEquals(1, scorer.playerTwoScore);
		// the attack pose turns to the idle pose of its direction, then to state 0
		one.stateTime = 0;
		update();
		assertEquals(2, one.state);
		assertEquals(0, one.animGroup);
		assertEquals(3, one.animIndex);
		one.stateTime = 0;
		update();
		assertEquals(0, one.state);
	}

	@Test
	public void punchOutOfRangeMissesAndKeepsTrying()
	{
		// At 71 the gap is 31 pixels, out of reach. hitDone stays false, so the next update tries
		// again and lands at 30.
		two.x = 71;
		one.setState((byte) 2);
		update();
		assertEquals(100, two.health);
		assertFalse(one.hitDone);
		two.x = 70;
		update();
		assertEquals(90, two.health);
	}

	@Test
	public void blockFacingTheAttackerTakesNothing()
	{
		// two faces left, towards one, so the block holds: no damage, rage or flash, and two keeps
		// blocking.
		two.setState((byte) 8);
		one.setState((byte) 2);
		update();
		assertEquals(100, two.health);
		assertEquals(0, one.rage);
		assertEquals(0, controller.flashState);
		assertEquals(8, two.state);
		// a blocker facing away is hit
		two.setDirection((byte) 1);
		one.setState((byte) 3);
		update();
		assertEquals(90, two.health);
	}

	@Test
	public void energyDroppingBelowA30PointStepPicksALine()
	{
		two.health = 95;
		one.setState((byte) 2);
		update();
		assertTrue(two.nextMove >= 116 && two.nextMove <= 118);
	}

	@Test
	public void jumpFollowsItsArcAndLands()
	{
		// two is moved far off so nothing interrupts the jump; verticalSpeed 3 is set by hand as
		// start would, and the punch asked for mid-air is refused.
		two.x = 170;
		two.y = 100;
		one.verticalSpeed = 3;
		one.setState((byte) 4);
		one.setState((byte) 2);
		assertEquals(4, one.state);
		int[] arc = new int[8];
		for (int i = 0; i < arc.length; ++i)
		{
			// Each update adds the vertical speed and then lowers it by 1: 3, +2, +1, 0, -1, -2,
			// -3 gives 3, 5, 6, 6, 5, 3, 0, and the jump then ends in state 0.
			one.lastJumpTime = 0;
			update();
			arc[i] = one.baseOffset;
		}
		assertArrayEquals(new int[] { 3, 5, 6, 6, 5, 3, 0, 0 }, arc);
		assertEquals(0, one.state);
	}

	@Test
	public void chargeTurnsAtTheWallAndLandsTheFinisherOnContact()
	{
		// The charge from 158 stops at the 160 wall and turns to face left.
		two.x = 20;
		one.x = 158;
		one.setState((byte) 6);
		update();
		assertEquals(160, one.x);
		assertEquals(3, one.direction);
		// Now 20 pixels apart, the next step makes contact: MANSON's finisher takes 5, gives 5
		// rage and one point, and ends the charge.
		two.x = 140;
		one.lastStepTime = 0;
		update();
		assertEquals(160, one.x);
		assertEquals(95, two.health);
		assertEquals(5, one.rage);
		assertEquals(1, scorer.playerOneScore);
		assertEquals(1, sounds);
		assertEquals(0, one.state);
		// the opponent's charge scores for player two
		two.setDirection((byte) 1);
		// POTTER's finisher takes 3, 100 to 97.
		two.setState((byte) 6);
		update();
		assertEquals(97, one.health);
		assertEquals(1, scorer.playerTwoScore);
		assertEquals(1, scorer.playerOneScore);
	}

	@Test
	public void specialNeedsFullRageHealsAndRunsFourFrames()
	{
		// Below full rage state 7 is refused. At 100 rage, with two 20 pixels away, the heal lifts
		// 90 to 100 rather than 110.
		one.setState((byte) 7);
		assertEquals(0, one.state);
		one.rage = 100;
		one.health = 90;
		one.setState((byte) 7);
		update();
		assertEquals(100, one.health);
		assertEquals(0, one.rage);
		assertTrue(one.healed);
		// Each expired stateTime advances the special one frame; the fourth wraps to 0 and ends
		// it.
		for (int frame = 1; frame <= 3; ++frame)
		{
			one.stateTime = 0;
			update();
			assertEquals(frame, controller.playerOneSpecialFrame);
		}
		one.stateTime = 0;
		update();
		assertEquals(0, controller.playerOneSpecialFrame);
		assertEquals(0, one.state);
	}

	@Test
	public void flashRunsThreeCyclesOfThreeFramesInsideTheArea() throws Exception
	{
		// After the hit, updates 130 ms apart are expected to keep the flash for nine ticks, with
		// its x either -1 or within the 176-pixel width less 16.
		one.setState((byte) 2);
		update();
		int ticks = 0;
		while (controller.flashState == 1 && ticks < 20)
		{
			assertTrue(controller.flashX == -1 || controller.flashX >= 0 && controller.flashX <= 176 - 16);
			Thread.sleep(130);
			update();
			++ticks;
		}
		assertEquals(9, ticks);
	}
}
