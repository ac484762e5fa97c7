/*
 * Builds fighters straight from Fighter.create with no art and calls attack, setState and the move
 * bookkeeping directly. It checks the health, rage, outcome flags and counters they leave behind,
 * where outcome[1] says the blow reached and outcome[0] that it hurt.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Fighter's rules without art: MANSON (finisher 5, punch 10, kick 13, special 20) against
 * POTTER.
 */
public class FighterTest
{
	private static Fighter fighter(int id, int direction, int x)
	{
		return Fighter.create((byte) id, null, (byte) direction, (short) x, (short) 0, (short) 50, false);
	}

	@Test
	public void attackRangesDamageRageAndCounters()
	{
		// MANSON faces right at 40 and POTTER faces left 31 pixels away. The punch, action 0,
		// falls short, but the kick, action 2, reaches: 100 - 13 = 87.
		Fighter manson = fighter(0, 1, 40), potter = fighter(1, 3, 71);
		manson.attack((byte) 0, potter);
		assertFalse(manson.outcome[1]);
		manson.attack((byte) 2, potter);
		assertTrue(manson.outcome[1]);
		assertTrue(manson.outcome[0]);
		assertEquals(87, potter.health);
		// the finisher connects from anywhere and gains 5 rage; rage stops at 100
		potter.x = 200;
		manson.rage = 90;
		// Here 87 - 5 = 82, and rage goes from 90 to 95, then to 100 rather than 100 past it on
		// the second finisher.
		manson.attack((byte) 5, potter);
		assertEquals(82, potter.health);
		assertEquals(95, manson.rage);
		manson.attack((byte) 5, potter);
		assertEquals(100, manson.rage);
		// health stops at 0
		potter.health = 3;
		manson.attack((byte) 5, potter);
		assertEquals(0, potter.health);
		// a blocker facing the attacker takes nothing, and the attacker gains no rage
		potter.health = 100;
		manson.rage = 0;
		// POTTER still faces direction 3, towards MANSON, so the block holds although the finisher
		// reached.
		potter.setState((byte) 8);
		manson.attack((byte) 5, potter);
		assertEquals(100, potter.health);
		assertEquals(0, manson.rage);
		assertTrue(manson.outcome[1]);
		assertFalse(manson.outcome[0]);
	}

	@Test
	public void specialNeedsFullRageAndHealsOnlyInRange()
	{
		// POTTER stands 60 pixels away. At rage 99 the special, action 4, does nothing; at 100 out
		// of range it spends the rage without healing; at 30 pixels it heals 20, from 50 to 70,
		// and leaves POTTER unhurt.
		Fighter manson = fighter(0, 1, 40), potter = fighter(1, 3, 100);
		manson.health = 50;
		manson.rage = 99;
		manson.attack((byte) 4, potter);
		assertEquals(99, manson.rage);
		assertFalse(manson.outcome[1]);
		manson.rage = 100;
		manson.attack((byte) 4, potter);
		assertEquals(50, manson.health);
		assertEquals(0, manson.rage);
		potter.x = 70;
		manson.rage = 100;
		manson.attack((byte) 4, potter);
		assertEquals(70, manson.health);
		assertTrue(manson.healed);
		assertEquals(100, potter.health);
	}

	@Test
	public void setStateRefusals()
	{
		Fighter manson = fighter(0, 1, 40);
		// Asking again for the current state keeps hitDone; a block is refused during an attack
		// but allowed from idle; state 5 replaces the block, and 4 is then refused during 5.
		manson.setState((byte) 2);
		manson.hitDone = true;
		manson.setState((byte) 2);
		assertTrue(manson.hitDone);
		manson.setState((byte) 8);
		assertEquals(2, manson.state);
		manson.setState((byte) 0);
		manson.setState((byte) 8);
		assertEquals(8, manson.state);
		manson.setState((byte) 5);
		manson.setState((byte) 4);
		assertEquals(5, manson.state);
		manson.setState((byte) 0);
		assertEquals(0, manson.state);
		assertFalse(manson.hitDone);
	}

	@Test
	public void publicMovesHistoryCombosStreakAndLines()
	{
		Fighter manson = fighter(0, 1, 40);
		// history holds only the first three moves, so the second punch is not stored, though the
		// asserts expect it to count in combo.
		manson.startPunch();
		manson.startKick();
		manson.startBlock();
		manson.startPunch();
		assertArrayEquals(new byte[] { 1, 2, 3 }, manson.history);
		assertEquals(2, manson.combo);
		assertEquals(1, manson.counterCount);
		manson.addCombo(3);
		manson.addCounter(2);
		manson.countHit();
		assertEquals(5, manson.combo);
		assertEquals(3, manson.counterCount);
		assertEquals(1, manson.hits);
		manson.reset();
		assertArrayEquals(new byte[3], manson.history);
		assertEquals(0, manson.combo + manson.counterCount + manson.historyCount);
		// The finisher from 60 pixels still connects and starts a streak of 1.
		manson.attack((byte) 5, fighter(1, 3, 100));
		assertEquals(1, manson.streak);
		manson.resetStreak();
		assertEquals(0, manson.streak);
		// For MANSON, chooseMove picks a line from 77 to 79, and clearMove leaves -1.
		manson.chooseMove(false);
		assertTrue(manson.nextMove >= 77 && manson.nextMove <= 79);
		manson.clearMove();
		assertEquals(-1, manson.nextMove);
	}
}
