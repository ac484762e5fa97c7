package unnamed;

/**
 * Whether a blow reaches, and whether a hit is heard and felt.
 */
public final class HitRoll
{
	public boolean soundEnabled, vibrationEnabled;

	/**
	 * True when the enemy stands within range pixels of the attacker in x and in y.
	 */
	public static boolean inRange(Fighter attacker, Fighter enemy, byte range)
	{
		return Math.abs(attacker.x - enemy.x) <= range && Math.abs(attacker.y - enemy.y) <= range;
	}
}
