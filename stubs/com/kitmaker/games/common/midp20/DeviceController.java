/*
 * Stand-in for the maker's device helper, which is not to be had: the phone's vibrator is a
 * device, so this only says on standard output what it was asked.
 */
package com.kitmaker.games.common.midp20;

public class DeviceController
{
	public void vibrate(int ms)
	{
		System.out.println("vibrate " + ms);
	}
}
