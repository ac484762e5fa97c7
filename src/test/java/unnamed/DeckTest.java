/*
 * For each of the nine player ids, the deck must deal the other eight once each, at tier 0 for
 * five cards and 1 for three, then report tier 2 and -1.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DeckTest
{
	@Test
	public void dealsTheOtherEightOnceWithRisingTiersThenMinusOne()
	{
		for (byte excluded = 0; excluded < 9; ++excluded)
		{
			Deck deck = new Deck();
			deck.shuffle(excluded);
			boolean[] dealt = new boolean[9];
			dealt[excluded] = true;
			for (int i = 0; i < 8; ++i)
			{
				assertEquals(i < 5 ? 0 : 1, deck.getTier());
				byte card = deck.nextCard();
				assertFalse(dealt[card]);
				dealt[card] = true;
			}
			assertEquals(2, deck.getTier());
			assertEquals(-1, deck.nextCard());
		}
	}
}
