/*
 * Stand-in for the maker's sound helper, which is not to be had: the phone's speaker is a
 * device, so this only says on standard output what it was asked.
 */
package com.kitmaker.games.common.midp20;

public class SoundController
{
	public void playSound(byte id)
	{
		System.out.println("sound " + id);
	}
}
