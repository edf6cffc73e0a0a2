/*
 * Formats microdegree coordinates as degree-minute-second text with a hemisphere letter. dec2Deg
 * splits the value into parts, and the sign picks the N/S or E/W prefix.
 */
package com.dordador.sales.goals.full.types;

public class Coordinates {
	/**
	 * The prefix comes from the sign, and zero gets none; the degrees are printed without their
	 * sign. Only degrees, minutes and seconds are printed; the hundredths from dec2Deg are not used.
	 */
	public static final String getString(int coordE6, String eString, String wString) {
		String prePart = "";
		if (coordE6 < 0)
			prePart = wString + " ";
		else if (coordE6 > 0)
			prePart = eString + " ";
		int[] coord = dec2Deg(coordE6);

		return String.format("%s%d%s%02d%s%02d%s", prePart, Math.abs(coord[0]),
				"\u00B0", coord[1], "'", coord[2], "\"");
	}

	public static final String getLongString(int longE6) {
		return getString(longE6, "E", "W");
	}

	public static final String getLatString(int latE6) {
		return getString(latE6, "N", "S");
	}

	public static final String getString(int longE6, int latE6) {
		return getLongString(longE6) + " " + getLatString(latE6);
	}

	/**
	 * Scaling by 1e6 and calling intValue truncates toward zero, so 2.3522219 becomes 2352221.
	 */
	public static final String getString(double longitude, double latitude) {
		return getString(Double.valueOf(longitude * 1e6).intValue(), Double
				.valueOf(latitude * 1e6).intValue());
	}

	/**
	 * Returns degrees, minutes, seconds and hundredths of a second. For example, -12345678 gives
	 * -12 degrees; then 0.345678*60=20.74 gives 20 minutes, 0.74068*60=44.44 gives 44 seconds, and
	 * the rest gives 44 hundredths.
	 */
	protected static final int[] dec2Deg(int coord) {
		int[] r = new int[4];

		double d = coord / 1e6;

		r[0] = Double.valueOf(d).intValue();

		// Minutes and the later parts come from the absolute remainder, so only the degrees keep
		// the sign.
		d = Math.abs(d - r[0]) * 60;
		r[1] = Math.abs(Double.valueOf(d).intValue());

		d = (d - r[1]) * 60;
		r[2] = Math.abs(Double.valueOf(d).intValue());

		d = (d - r[2]) * 100;
		r[3] = Math.abs(Double.valueOf(d).intValue());

		// Rounds the hundredths half up, then carries into seconds, minutes and degrees whenever a
		// part reaches 100 or 60.
		if (d - r[3] >= 0.5) {
			r[3] += 1;
			if (r[3] == 100) {
				r[3] = 0;
				r[2] += 1;
				if (r[2] == 60) {
					r[2] = 0;
					r[1] += 1;
					if (r[1] == 60) {
						r[1] = 0;
						r[0] += 1;
					}
				}
			}
		}

		return r;
	}
}
