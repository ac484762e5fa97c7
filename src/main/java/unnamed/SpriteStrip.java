/*
 * Draws a meter as a row of columns, each cut from a strip image holding four equal-width poses.
 * setValue turns a value in 0..range into a column and pose; draw paints that column in its pose
 * and each later column in pose 3, stepping left instead of right when mirrored.
 */
package unnamed;

import com.kitmaker.games.common.midp20.Painter;

import javax.microedition.lcdui.Image;

public final class SpriteStrip {

	private Image strip;
	private short frameWidth, frameHeight;
	private byte currentValue, columns, range;
	private short spacing;
	private byte column, pose, direction;

	public SpriteStrip(Image image, byte columns, byte rangeLength, byte space, Painter painter, boolean mirrored) {
		if (mirrored) {
			strip = (Image)painter.a(image, 0, 0, image.getWidth(), image.getHeight(), (byte)1);
			direction = -1;
		} else {
			strip = image;
			direction = 1;
		}
		frameWidth = (short)(image.getWidth() >> 2);
		frameHeight = (short)image.getHeight();
		this.columns = columns;
		range = rangeLength;
		spacing = space;
	}

	public final void setValue(byte value)
	{
		currentValue = value;
		// E.g. range 100 over 5 columns gives off 20 and span 5; value 47 lands in column 2 with
		// rem 7, below 10, so pose 2.
		byte off = (byte)(range / columns);
		byte span = (byte)(off >> 2);
		// A full value puts column past the last, so draw paints nothing.
		if(currentValue == range) column = columns;
		else if(currentValue == 0) 
		{
			column = 0;
			pose = 3;
		}
		else
		{
			column = (byte)(value / off);
			byte rem = (byte)(value % off);
			if(rem < span << 1) pose = 2;
			else if(rem < span * 3) pose = 1;
			else pose = 0;
		}
	}
	
	public final void draw(Object g, Painter painter, short x, short y)
	{
		int cx = x + direction * (column * (frameWidth + spacing));
		if(direction == -1) cx -= frameWidth;
		
		// the current column in its pose, then every following column with the last frame
		if(column != columns)
		{
			int gx = (direction == 1 ? pose : (3 - pose)) * frameWidth;
			painter.a(g, strip, gx, 0, cx, y, frameWidth, frameHeight);
			cx += direction * (frameWidth + spacing);
			gx = (direction == 1 ? 3 : 0) * frameWidth;
			for(int clm = column; clm < columns - 1; ++clm)
			{
				painter.a(g, strip, gx, 0, cx, y, frameWidth, frameHeight);
				cx += direction * (frameWidth + spacing);
			}
		}
	}
}
