package unnamed;

/**
 * Resource paths shared by the fight.
 */
public final class Resources
{
	/** The portrait of each character, by id from 0 MANSON to 8 BARBIE. */
	public static final String[] portraits = {
		"/manson_face.png", "/harry_face.png", "/jackson_face.png", "/bush_face.png", "/fidel_face.png",
		"/pamela_face.png", "/madonna_face.png", "/elvis_face.png", "/barbie_face.png"
	};
}
