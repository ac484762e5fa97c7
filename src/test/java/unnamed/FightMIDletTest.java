/*
 * Checks the fight screen's rules from outside. One test runs the shared MIDlet's tick thread for
 * real, and the others build their own FightCanvas and call its key, tick, turn and pause methods
 * on the test thread, then read the fighters' fields.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class FightMIDletTest
{
	private static FightMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		midlet = Emulator.start();
	}

	@Test
	public void thePlayersPunchLandsInTheRunningFight() throws Exception
	{
		FightCanvas canvas = midlet.canvas;
		Fighter player = canvas.player, opponent = canvas.opponent;
		assertNotEquals(player.characterId, opponent.characterId);
		assertEquals(100, opponent.health);
		// run takes this same lock around each tick, so nothing moves between placing the fighters
		// and pressing the key.
		synchronized (canvas)
		{
			// Twenty pixels to the left at the same depth is well inside a punch's reach, and the
			// player was created facing right, towards the opponent.
			player.x = (short) (opponent.x - 20);
			player.y = opponent.y;
			// reeling, the opponent neither blocks nor starts anything of its own
			opponent.setState((byte) 9);
			canvas.keyPressed(Canvas.KEY_NUM5);
		}
		// startApp resumes the ticks. The loop waits up to 200 × 25 ms, five seconds, for the
		// first damage, and pauseApp then stops the thread so later tests find the shared MIDlet
		// paused.
		midlet.startApp();
		for (int i = 0; i < 200 && opponent.health == 100; ++i) Thread.sleep(25);
		midlet.pauseApp();
		assertTrue(opponent.health < 100);
		assertTrue(canvas.scorer.playerOneScore > 0);
	}

	@Test
	public void keysWalkStrikeAndJump() throws Exception
	{
		// resume is never called, so no tick thread runs and the fields change only through the
		// calls made here.
		FightCanvas canvas = new FightCanvas();
		Fighter player = canvas.player;
		canvas.keyPressed(Canvas.KEY_NUM8);
		assertEquals(2, player.direction);
		assertEquals(1, player.state);
		canvas.keyReleased(Canvas.KEY_NUM8);
		assertEquals(0, player.state);
		// KEY_NUM3 starts state 4, a jump, which copies speed into verticalSpeed.
		canvas.keyPressed(Canvas.KEY_NUM3);
		assertEquals(4, player.state);
		assertEquals(player.speed, player.verticalSpeed);
		// a second press does not start the jump again
		player.verticalSpeed = 1;
		canvas.keyPressed(Canvas.KEY_NUM7);
		assertEquals(4, player.state);
		assertEquals(1, player.verticalSpeed);
		// The loop writes state directly before each key, so no earlier state can refuse the next
		// one.
		player.setState((byte) 0);
		int[] keys = { Canvas.KEY_NUM5, Canvas.KEY_NUM1, Canvas.KEY_NUM9, Canvas.KEY_NUM0 };
		int[] states = { 2, 3, 6, 8 };
		for (int i = 0; i < keys.length; ++i)
		{
			player.state = 0;
			canvas.keyPressed(keys[i]);
			assertEquals(states[i], player.state);
		}
	}

	@Test
	public void idleOpponentFacesThePlayerAndStartsAState() throws Exception
	{
		FightCanvas canvas = new FightCanvas();
		Fighter opponent = canvas.opponent;
		// The player stands 96 pixels to the left at the same y, so dx = -96 outweighs dy = 0 and
		// the turn must pick direction 3.
		opponent.setDirection((byte) 1);
		// At tier 0 a call only now and then starts a state, hence up to 2000 tries.
		for (int i = 0; i < 2000 && opponent.state == 0; ++i) canvas.opponentTurn();
		assertEquals(3, opponent.direction);
		assertTrue(opponent.state >= 1 && opponent.state <= 8);
	}

	@Test
	public void knockedOutOpponentsAreReplacedUntilThePlayerWins() throws Exception
	{
		FightCanvas canvas = new FightCanvas();
		// The player's id is marked first, so dealing the player or any card twice as an opponent
		// fails the test.
		boolean[] met = new boolean[9];
		met[canvas.player.characterId] = true;
		for (int round = 0; round < 8; ++round)
		{
			Fighter opponent = canvas.opponent;
			assertFalse(met[opponent.characterId]);
			met[opponent.characterId] = true;
			opponent.health = 0;
			// One tick disposes the knocked-out opponent and deals the next; after the eighth, the
			// empty deck sets the message.
			canvas.tick();
			assertNull(opponent.sprites);
		}
		assertEquals("YOU WIN", canvas.message);

		// A fresh canvas is needed because tick does nothing once a message is set.
		canvas = new FightCanvas();
		canvas.player.health = 0;
		canvas.tick();
		assertEquals("GAME OVER", canvas.message);
	}

	@Test
	public void aPausePushesEachFightersTimersForward() throws Exception
	{
		FightCanvas canvas = new FightCanvas();
		// The first resume and pause only set pausedAt, because resume shifts timers only when
		// pausedAt is nonzero.
		canvas.resume();
		canvas.pause();
		Thread.sleep(60);
		synchronized (canvas)
		{
			Fighter[] both = { canvas.player, canvas.opponent };
			for (int i = 0; i < 2; ++i) both[i].stateTime = both[i].lastStepTime = both[i].lastJumpTime = 1000;
			// The thread this resume starts blocks on the held lock, and pause clears thread
			// before it gets in, so it returns without ticking.
			canvas.resume();
			canvas.pause();
			for (int i = 0; i < 2; ++i)
			{
				// The pause lasted at least 60 ms, so each time moves from 1000 to 1060 or more,
				// and all three by the same amount.
				assertTrue(both[i].stateTime >= 1060);
				assertEquals(both[i].stateTime, both[i].lastStepTime);
				assertEquals(both[i].stateTime, both[i].lastJumpTime);
			}
		}
	}

	@Test
	public void exitReleasesTheControllerFightersAndDeck() throws Exception
	{
		FightMIDlet exiting = new FightMIDlet();
		FightCanvas canvas = exiting.canvas = new FightCanvas();
		exiting.destroyApp(true);
		assertNull(canvas.controller.flashSprite);
		assertNull(canvas.player.sprites);
		assertNull(canvas.opponent.history);
		// After release the deck is expected to throw on nextCard.
		try
		{
			canvas.deck.nextCard();
			fail("the deck is still held");
		}
		catch (NullPointerException released)
		{}
	}
}
