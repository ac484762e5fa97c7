/*
 * Deals, in random order, the eight figures of 0 to 8 other than the excluded one; nextCard
 * returns -1 once all eight are out, and getTier grades how many were dealt.
 */
package unnamed;

public final class Deck 
{
	private byte[] deck = new byte[8];
	private byte position;

	public final void release()
	{
		deck = null;
	}

	public final void shuffle(byte excludeFigure) 
	{
		byte cards[] = new byte[9];
		for(int i = 0; i < cards.length; ++i) cards[i] = (byte)i;
		// Moving 8 into the excluded slot leaves the eight candidates in cards[0..7].
		cards[excludeFigure] = cards[8];
		for (int i = 0, end = 7; i < deck.length; ++i) 
		{
			int idx = RandomUtil.between(0, end);
			deck[i] = cards[idx];
			cards[idx] = cards[end];
			--end;
		}
	}

	public final byte getTier() 
	{
		// Tier 0 while fewer than five cards are dealt, 1 for five to seven, 2 once all eight are.
		return (byte) (position < 5 ? 0 : (position < 8 ? 1 : 2));
	}

	public final byte nextCard() 
	{
		return position < deck.length ? deck[position++] : -1;
	}
}
