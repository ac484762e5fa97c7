/*
 * Stand-in for the maker's drawing helper, which is not to be had: it cuts and draws image
 * regions with plain MIDP calls.
 */
package com.kitmaker.games.common.midp20;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Painter
{
	/**
	 * Returns the region as a new Image, mirrored when transform is 1.
	 */
	public Object a(Image img, int x, int y, int w, int h, byte transform)
	{
		return Image.createImage(img, x, y, w, h, transform == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
	}

	/**
	 * Draws the region of img at srcX,srcY on the Graphics g with its top left at x,y.
	 */
	public void a(Object g, Image img, int srcX, int srcY, int x, int y, int w, int h)
	{
		((Graphics) g).drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
