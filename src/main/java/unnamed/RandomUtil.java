/*
 * Returns random integers from lo to hi inclusive, drawn from one shared Random.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
		 
	private static Random random = new Random();
	
	public static final int between(int lo, int hi) {
		return lo + Math.abs(random.nextInt() % (hi - lo + 1));
	}
}
