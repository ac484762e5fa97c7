/*
 * Swaps the painter for one that records each frame's source x and target x, so a strip's drawing
 * reads as text and draw can take a null Graphics.
 */
package unnamed;

import static org.junit.Assert.*;

import com.kitmaker.games.common.midp20.Painter;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A strip of four 10-pixel frames, 5 columns 2 pixels apart, range 100.
 */
public class SpriteStripTest
{
	// the source x and target x of each frame drawn
	private final List<String> drawn = new ArrayList<String>();
	private final Painter painter = new Painter()
	{
		public void a(Object g, Image img, int srcX, int srcY, int x, int y, int w, int h)
		{
			drawn.add(srcX + ">" + x);
		}
	};

	@BeforeClass
	public static void device() throws Exception
	{
		Emulator.start();
	}

	private String draw(SpriteStrip strip, int value)
	{
		drawn.clear();
		strip.setValue((byte) value);
		strip.draw(null, painter, (short) 100, (short) 0);
		return drawn.toString();
	}

	@Test
	public void valuePicksTheColumnAndItsPose()
	{
		SpriteStrip strip = new SpriteStrip(Image.createImage(40, 10), (byte) 5, (byte) 100, (byte) 2, painter, false);
		// Columns are 12 pixels apart from 100, so 124, 136 and 148 are columns 2 to 4. With range
		// 100 over 5 columns, each spans 20 points, and 47, 52 and 55 all fall in column 2's span
		// from 40 to 60, picking sources 20, 10 and 0.
		assertEquals("[20>124, 30>136, 30>148]", draw(strip, 47));
		assertEquals("[10>124, 30>136, 30>148]", draw(strip, 52));
		assertEquals("[0>124, 30>136, 30>148]", draw(strip, 55));
		assertEquals("[30>100, 30>112, 30>124, 30>136, 30>148]", draw(strip, 0));
		assertEquals("[]", draw(strip, 100));
		SpriteStrip mirrored = new SpriteStrip(Image.createImage(40, 10), (byte) 5, (byte) 100, (byte) 2, painter, true);
		// Mirrored, the columns run left from 100: column 2 is drawn at 100 - 24 - 10 = 66, then
		// 54 and 42.
		assertEquals("[10>66, 0>54, 0>42]", draw(mirrored, 47));
	}
}
