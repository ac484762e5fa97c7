package unnamed;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet once, headless as MicroEmulator runs it, so that images load; once
 * its screen is shown, its ticks are paused until a test resumes them.
 */
final class Emulator
{
	private static FightMIDlet midlet;

	static synchronized FightMIDlet start() throws InterruptedException
	{
		if (midlet == null)
		{
			Headless.main(new String[] { "--appclassloader", "system", "unnamed.FightMIDlet" });
			final FightMIDlet started = (FightMIDlet) MIDletBridge.getCurrentMIDlet();
			final CountDownLatch paused = new CountDownLatch(1);
			Display.getDisplay(started).callSerially(new Runnable()
			{
				public void run()
				{
					started.pauseApp();
					paused.countDown();
				}
			});
			paused.await();
			midlet = started;
		}
		return midlet;
	}
}
