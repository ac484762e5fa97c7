/*
 * Builds the fight screen on the first start, shows it, and resumes its tick thread on every
 * start. Pause and exit are passed to that same canvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: shows one FightCanvas and passes it the phone's pause, resume and exit.
 */
public final class FightMIDlet extends MIDlet
{
	FightCanvas canvas;

	protected void startApp() throws MIDletStateChangeException
	{
		// startApp runs again after each pause, so the canvas is built only once and later starts
		// only resume it.
		if (canvas == null)
		{
			try
			{
				canvas = new FightCanvas();
			}
			catch (IOException e)
			{
				throw new MIDletStateChangeException(e.getMessage());
			}
			Display.getDisplay(this).setCurrent(canvas);
		}
		canvas.resume();
	}

	protected void pauseApp()
	{
		canvas.pause();
	}

	protected void destroyApp(boolean unconditional)
	{
		canvas.release();
	}
}
