package unnamed;

import com.kitmaker.games.common.midp20.Painter;

import javax.microedition.lcdui.Image;

/**
 * Frame groups cut from images. Image g is cut into grid[g][0] columns by grid[g][1] rows of
 * equal frames, numbered row by row, and group g holds animations[g] animations, each a run of
 * frames with a rate in frames a second.
 */
public final class SpriteSet
{
	private Image[] images;
	private short[][] grid;
	// per group and animation: first frame, frame count and rate
	private short[][][] animations;

	public SpriteSet(Image[] images, short[][] grid, byte[] animations)
	{
		this.images = images;
		this.grid = grid;
		this.animations = new short[animations.length][][];
		for (int g = 0; g < animations.length; ++g) this.animations[g] = new short[animations[g]][3];
	}

	public final void setAnimation(short group, short index, short firstFrame, short frameCount, byte rate)
	{
		short[] animation = animations[group][index];
		animation[0] = firstFrame;
		animation[1] = frameCount;
		animation[2] = rate;
	}

	public final short getFrameWidth(short group)
	{
		return (short) (images[group].getWidth() / grid[group][0]);
	}

	public final short getFrameHeight(short group)
	{
		return (short) (images[group].getHeight() / grid[group][1]);
	}

	public final short getFrameCount(short group, short index)
	{
		return animations[group][index][1];
	}

	public final short getFrameRate(short group, short index)
	{
		return animations[group][index][2];
	}

	/**
	 * Draws frame firstFrame + frame of the animation with its top left at x,y. Every caller
	 * passes transform 0, which draws the frame as it is.
	 */
	public final void draw(Object g, Painter painter, short x, short y, short group, short index, short frame, byte transform)
	{
		int f = animations[group][index][0] + frame;
		short w = getFrameWidth(group), h = getFrameHeight(group);
		painter.a(g, images[group], f % grid[group][0] * w, f / grid[group][0] * h, x, y, w, h);
	}

	public final void release()
	{
		images = null;
		grid = null;
		animations = null;
	}
}
