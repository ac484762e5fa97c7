package unnamed;

import com.kitmaker.games.common.midp20.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Both scores and both energies, each energy shown on a SpriteStrip: player one's from the left
 * edge, player two's mirrored from the right edge.
 */
public final class Scorer
{
	public int playerOneScore, playerTwoScore;
	private SpriteStrip playerOneStrip, playerTwoStrip;

	public Scorer(Image strip, Painter painter)
	{
		playerOneStrip = new SpriteStrip(strip, (byte) 5, (byte) 100, (byte) 1, painter, false);
		playerTwoStrip = new SpriteStrip(strip, (byte) 5, (byte) 100, (byte) 1, painter, true);
		updatePlayerOneEnergy((byte) 100);
		updatePlayerTwoEnergy((byte) 100);
	}

	public final void addPlayerOneScore(int points)
	{
		playerOneScore += points;
	}

	public final void addPlayerTwoScore(int points)
	{
		playerTwoScore += points;
	}

	public final void updatePlayerOneEnergy(byte energy)
	{
		playerOneStrip.setValue(energy);
	}

	public final void updatePlayerTwoEnergy(byte energy)
	{
		playerTwoStrip.setValue(energy);
	}

	/**
	 * Draws the strips at y and the scores below them, on a screen width pixels wide.
	 */
	public final void draw(Graphics g, Painter painter, int width, int y)
	{
		playerOneStrip.draw(g, painter, (short) 2, (short) y);
		playerTwoStrip.draw(g, painter, (short) (width - 2), (short) y);
		g.setColor(0xffffff);
		g.drawString(String.valueOf(playerOneScore), 2, y + 10, Graphics.TOP | Graphics.LEFT);
		g.drawString(String.valueOf(playerTwoScore), width - 2, y + 10, Graphics.TOP | Graphics.RIGHT);
	}
}
