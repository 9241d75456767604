// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.util;

/**
 * Unlike Bukkit's NumberConversions, this has no toFloat, toLong, toShort or toByte.
 */
public final class NumberConversions {

	private NumberConversions() {
	}

	public static int floor(double num) {
		int floor = (int) num;
		return floor == num ? floor : floor - (int) (Double.doubleToRawLongBits(num) >>> 63);
	}

	public static int ceil(double num) {
		int floor = (int) num;
		return floor == num ? floor : floor + (int) (~Double.doubleToRawLongBits(num) >>> 63);
	}

	public static int round(double num) {
		return floor(num + 0.5d);
	}

	public static double square(double num) {
		return num * num;
	}

	public static int toInt(Object object) {
		if (object instanceof Number) return ((Number) object).intValue();
		try {
			return Integer.parseInt(String.valueOf(object));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double toDouble(Object object) {
		if (object instanceof Number) return ((Number) object).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(object));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isFinite(double d) {
		return Math.abs(d) <= Double.MAX_VALUE;
	}
}
