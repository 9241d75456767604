// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

/** The 16 dye colours with their wool data and dye (ink sack) data values. */
public enum DyeColor {
	/**
	 * Bukkit's DyeColor also gives each constant a Color and a firework Color, with getColor and
	 * getByColor; this stub keeps only the two data values.
	 */
	WHITE(0, 15), ORANGE(1, 14), MAGENTA(2, 13), LIGHT_BLUE(3, 12), YELLOW(4, 11), LIME(5, 10), PINK(6, 9), GRAY(7, 8),
	SILVER(8, 7), CYAN(9, 6), PURPLE(10, 5), BLUE(11, 4), BROWN(12, 3), GREEN(13, 2), RED(14, 1), BLACK(15, 0);

	private final byte woolData;
	private final byte dyeData;

	DyeColor(int woolData, int dyeData) {
		this.woolData = (byte) woolData;
		this.dyeData = (byte) dyeData;
	}

	/** Same as getWoolData(). */
	@Deprecated
	public byte getData() { return woolData; }
	public byte getWoolData() { return woolData; }
	public byte getDyeData() { return dyeData; }

	public static DyeColor getByWoolData(byte data) {
		for (DyeColor c : values()) if (c.woolData == data) return c;
		return null;
	}

	public static DyeColor getByDyeData(byte data) {
		for (DyeColor c : values()) if (c.dyeData == data) return c;
		return null;
	}

	@Deprecated
	public static DyeColor getByData(byte data) {
		return getByWoolData(data);
	}
}
