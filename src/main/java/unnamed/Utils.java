/*
 * Converts between Date values and a slash-separated day/month/year/hour/minute/second string in a
 * fixed GMT+5:30 calendar, and compares two such strings field by field. formatDate writes the
 * string that parseDate, formatDateText and compareDates read back. The remaining methods are
 * drawing helpers: cropImage cuts a region from an image, and fillGradientRgb unpacks packed
 * colours for fillGradient, which paints bands whose colour steps by a fixed integer amount.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Utils {

	/**
	 * A null date is replaced by the current time. Fields carry no zero padding and the month is
	 * 1-based, so minute 7 is written as 7, not 07; any exception returns whatever was appended so
	 * far.
	 */
	public static String formatDate(Date d) {
		StringBuffer buf = new StringBuffer("");
		try {
			if (d == null) {
				d = new Date();
			}
			if (d != null) {
				Calendar calendar = Calendar.getInstance(TimeZone
						.getTimeZone("GMT+5:30"));
				calendar.setTime(d);
				buf.append(calendar.get(Calendar.DAY_OF_MONTH));
				buf.append("/");
				buf.append(calendar.get(Calendar.MONTH) + 1);
				buf.append("/");
				buf.append(calendar.get(Calendar.YEAR));
				buf.append("/");
				buf.append(calendar.get(Calendar.HOUR_OF_DAY));
				buf.append("/");
				buf.append(calendar.get(Calendar.MINUTE));
				buf.append("/");
				buf.append(calendar.get(Calendar.SECOND));
			}
		} catch (Exception e) {
		}
		return buf.toString();
	}

	/**
	 * Walks the slashes of the formatDate string, undoing the 1-based month. The calendar starts
	 * at the current time, so fields left unset after a caught parse failure keep current values,
	 * and milliseconds always come from the current time.
	 */
	public static Date parseDate(String dateValue) {
		Calendar d = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
		try {
			int i = 0, j = 0;
			j = dateValue.indexOf('/', 0);
			d.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateValue.substring(
					0, j)));
			i = j + 1;
			j = dateValue.indexOf('/', i);
			d.set(Calendar.MONTH, Integer.parseInt(dateValue.substring(i, j)) - 1);
			i = j + 1;
			j = dateValue.indexOf('/', i);
			d.set(Calendar.YEAR, Integer.parseInt(dateValue.substring(i, j)));
			i = j + 1;
			j = dateValue.indexOf('/', i);
			d
			.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateValue
					.substring(i, j)));
			i = j + 1;
			j = dateValue.indexOf('/', i);
			d
			.set(Calendar.MINUTE, Integer.parseInt(dateValue.substring(i, j)));
			i = j + 1;
			d.set(Calendar.SECOND, Integer.parseInt(dateValue.substring(j + 1,
					dateValue.length())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d.getTime();
	}

	/**
	 * Parses the same six fields as parseDate and rewrites them as day-MON-year
	 * hour:minute:second, so a month field of 3 becomes index 2 and then MAR. Nothing is appended
	 * until parsing succeeds, so malformed input returns an empty string.
	 */
	public static String formatDateText(String date) {

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
		StringBuffer buf = new StringBuffer("");
		try {
			int i = 0, j = 0;
			j = date.indexOf('/', 0);
			c.set(Calendar.DAY_OF_MONTH, Integer
					.parseInt(date.substring(0, j)));
			i = j + 1;
			j = date.indexOf('/', i);
			c.set(Calendar.MONTH, Integer.parseInt(date.substring(i, j)) - 1);
			i = j + 1;
			j = date.indexOf('/', i);
			c.set(Calendar.YEAR, Integer.parseInt(date.substring(i, j)));
			i = j + 1;
			j = date.indexOf('/', i);
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(i, j)));
			i = j + 1;
			j = date.indexOf('/', i);
			c.set(Calendar.MINUTE, Integer.parseInt(date.substring(i, j)));
			i = j + 1;
			c.set(Calendar.SECOND, Integer.parseInt(date.substring(j + 1, date
					.length())));

			buf.append(c.get(Calendar.DAY_OF_MONTH));
			buf.append("-");
			switch (c.get(Calendar.MONTH)) {
			case 0:
				buf.append("JAN");
				break;
			case 1:
				buf.append("FEB");
				break;
			case 2:
				buf.append("MAR");
				break;
			case 3:
				buf.append("APR");
				break;
			case 4:
				buf.append("MAY");
				break;
			case 5:
				buf.append("JUN");
				break;
			case 6:
				buf.append("JUL");
				break;
			case 7:
				buf.append("AUG");
				break;
			case 8:
				buf.append("SEP");
				break;
			case 9:
				buf.append("OCT");
				break;
			case 10:
				buf.append("NOV");
				break;
			case 11:
				buf.append("DEC");
				break;
			}
			buf.append("-");
			buf.append(c.get(Calendar.YEAR));
			buf.append(" ");
			buf.append(c.get(Calendar.HOUR_OF_DAY));
			buf.append(":");
			buf.append(c.get(Calendar.MINUTE));
			buf.append(":");
			buf.append(c.get(Calendar.SECOND));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	/**
	 * Returns -1, 0 or 1 as date1 is earlier than, equal to or later than date2; both strings go
	 * through parseDate, so malformed parts take current-time values instead of throwing.
	 */
	public static int compareDates(String date1, String date2)
	throws Exception {
		return compareDateTimes(parseDate(date1), parseDate(date2));
	}

	/**
	 * Compares from year down to second in the same zone, so milliseconds are ignored; any
	 * exception, like all six fields matching, yields 0.
	 */
	private static int compareDateTimes(Date t1, Date t2) throws Exception {
		try {

			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));

			c.setTime(t1);
			int t1Day = c.get(Calendar.DATE);
			int t1Month = c.get(Calendar.MONTH);
			int t1Year = c.get(Calendar.YEAR);
			int t1Hour = c.get(Calendar.HOUR_OF_DAY);
			int t1Minute = c.get(Calendar.MINUTE);
			int t1Second = c.get(Calendar.SECOND);

			c.setTime(t2);
			int t2Day = c.get(Calendar.DATE);
			int t2Month = c.get(Calendar.MONTH);
			int t2Year = c.get(Calendar.YEAR);
			int t2Hour = c.get(Calendar.HOUR_OF_DAY);
			int t2Minute = c.get(Calendar.MINUTE);
			int t2Second = c.get(Calendar.SECOND);

			if (t1Year < t2Year) {
				return -1;
			}
			if (t1Year > t2Year) {
				return 1;
			}
			if (t1Month < t2Month) {
				return -1;
			}
			if (t1Month > t2Month) {
				return 1;
			}

			if (t1Day < t2Day) {
				return -1;
			}
			if (t1Day > t2Day) {
				return 1;
			}
			if (t1Hour < t2Hour) {
				return -1;
			}
			if (t1Hour > t2Hour) {
				return 1;
			}
			if (t1Minute < t2Minute) {
				return -1;
			}
			if (t1Minute > t2Minute) {
				return 1;
			}
			if (t1Second < t2Second) {
				return -1;
			}
			if (t1Second > t2Second) {
				return 1;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * coords holds the x, y, width and height of the region, copied untransformed.
	 */
	public static final Image cropImage(Image original, int[] coords) {
		Image cropped;
		cropped = Image.createImage(original, coords[0], coords[1], coords[2],
				coords[3], Sprite.TRANS_NONE);
		return cropped;
	}

	/**
	 * Unpacks 0xRRGGBB ints into channel arrays, dropping any alpha byte; 0xFA7702 gives 250, 119,
	 * 2.
	 */
	public static void fillGradientRgb(Graphics graphics, int from, int to,
			int x, int y, int w, int h, boolean vertical) {
		int r = (from & 0x00ff0000) >> 16;
		int g = (from & 0x0000ff00) >> 8;
		int b = (from & 0x000000ff);
		int r1 = (to & 0x00ff0000) >> 16;
		int g1 = (to & 0x0000ff00) >> 8;
		int b1 = (to & 0x000000ff);
		fillGradient(graphics, new int[] { r, g, b }, new int[] { r1, g1, b1 },
				x, y, w, h, vertical);
	}

	/**
	 * from and to are {r, g, b} arrays; vertical stacks bands down the h rows, otherwise across
	 * the w columns. A zero length divides by zero, which is caught and printed, so nothing is
	 * drawn.
	 */
	public static void fillGradient(Graphics graphics, int[] from, int[] to,
			int x, int y, int w, int h, boolean vertical) {
		try {
			int[] curColor = new int[3];
			curColor[0] = from[0];
			curColor[1] = from[1];
			curColor[2] = from[2];

			int[] toColor = new int[3];
			toColor[0] = to[0];
			toColor[1] = to[1];
			toColor[2] = to[2];

			int startX = x, startY = y;
			int endX = w, endY = h;
			int stripes = 1;
			int deltaX = endX;
			int deltaY = endY;

			if (vertical) {
				// Integer division truncates toward zero, so a channel difference smaller than the
				// length steps by 0.
				int r = (toColor[0] - curColor[0]) / deltaY;
				int g = (toColor[1] - curColor[1]) / deltaY;
				int b = (toColor[2] - curColor[2]) / deltaY;

				// Widens bands until some channel steps by at least 1. Black to 10,10,10 over 100
				// rows gives 0 for stripes 1 to 9 and 10/(100/10)=1 at stripes 10; the increment
				// then leaves stripes at 11, so each 11-row band rises by 1.
				while (!(r != 0 || b != 0 || g != 0)
						&& (stripes < deltaY)) {
					r = (toColor[0] - curColor[0]) / (deltaY / stripes);
					g = (toColor[1] - curColor[1]) / (deltaY / stripes);
					b = (toColor[2] - curColor[2]) / (deltaY / stripes);
					stripes += 1;

				}

				int posX = startX;
				// Each band is drawn in the current colour; the inner bound clips the last band at
				// the rectangle's height.
				for (int x2 = 0; x2 < deltaY; x2 += stripes) {
					graphics.setColor(curColor[0], curColor[1], curColor[2]);
					for (int x3 = 0; x3 < stripes && x2 + x3 < deltaY; x3++) {
						graphics
						.drawLine(posX, startY + x2 + x3,
								posX + endX, startY + x2 + x3);
					}
					// The colour advances once per band, not once per row.
					curColor[0] += r;
					curColor[1] += g;
					curColor[2] += b;
				}
			} else {
				int r = (toColor[0] - curColor[0]) / deltaX;
				int g = (toColor[1] - curColor[1]) / deltaX;
				int b = (toColor[2] - curColor[2]) / deltaX;
				// As in the vertical case, stripes widen only while every channel steps by 0.
				while (!(r != 0 || b != 0 || g != 0)
						&& (stripes < deltaX)) {
					r = (toColor[0] - curColor[0]) / (deltaX / stripes);
					g = (toColor[1] - curColor[1]) / (deltaX / stripes);
					b = (toColor[2] - curColor[2]) / (deltaX / stripes);
					stripes += 1;

				}

				int posY = startY;
				for (int x2 = 0; x2 < deltaX; x2 += stripes) {
					graphics.setColor(curColor[0], curColor[1], curColor[2]);
					for (int x3 = 0; x3 < stripes && x2 + x3 < deltaX; x3++) {
						graphics
						.drawLine(startX + x2 + x3, posY, startX
								+ x2 + x3, posY
								+ endY);
					}
					curColor[0] += r;
					curColor[1] += g;
					curColor[2] += b;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
