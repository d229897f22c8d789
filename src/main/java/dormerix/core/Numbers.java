package dormerix.core;

/** Formats the numbers the menus show; the font draws digits and signs as they are. */
public final class Numbers {
	/**
	 * Returns its argument unchanged, null included.
	 */
	public String format(String number) {
		return number;
	}
}
