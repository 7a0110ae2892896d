/*
 * Supplies the rounding, inverse trigonometry, power and decimal formatting used by the screens,
 * all built from Math.floor, Math.sqrt, bit access to doubles and string handling. atan reduces
 * its argument and sums a series, asin and acos reduce to atan, and pow combines a logarithm
 * series with an exponential series. splitWords breaks text into space-separated words.
 */
package unnamed;

import java.util.Vector;

public class MathUtil {

	public MathUtil () {
	}

	/**
	 * Rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
	 */
	public static double round (final double value) {
		return Math.floor(value + 0.5d);
	}

	/**
	 * Each step subtracts a known angle through the tangent difference identity, so by the series
	 * below the argument is under about 0.0985 and five terms suffice.
	 */
	public static double atan (final double x) {
		// Reduces the argument step by step, then sums a short series.
		if (x < 0)
			return -atan(-x);

		if (x > 1.00000000000001)
			return 1.5707963267948966 - atan(1 / x); //  pi/2 - atan(1 / x)

		if (x > 0.414213562373105)
			return 0.7853981633974483 - atan((1 - x) / (x + 1));	//  pi/4 - atan((1 - x) / (x + 1))

		if (x > 0.198912367379668)
			return 0.39269908169872414 - atan((0.41421356237309503 - x) / (1 + x * 0.41421356237309503));	// pi/8 - atan(...)

		if (x > 0.09849140335717425)
			return 0.19634954084936207 - atan((0.198912367379658 - x) / (1 + x * 0.198912367379658));

		final double z = x * x;
		return x * (1 + z * (-0.3333333333333333 + z * (0.2 + z * (-0.14285714285714285 + z * 0.1111111111111111))));
	}

	public static double asin (final double x) {
		if (x < 0)
			return -asin(-x);
		if (x > 1)
			throw new ArithmeticException();
		// asin defers to acos above 0.71 and acos to asin below 0.70; the overlap means one hop
		// always reaches atan, so asin(0.72) calls acos(0.72), which calls atan directly.
		if (x > .7100000000000000)
			return 1.5707963267948966193 - acos(x); // pi/2 - acos(x)
		return atan(x / (Math.sqrt(1 - x * x))); // atan(x / sqrt(1 - x^2))
	}

	public static double acos (final double x) {
		if (x < 0)
			return 3.1415926535897932384 - acos(-x); //pi - acos(-x);
		if (x > 1)
			throw new ArithmeticException();
		if (x < .7000000000000000)
			 return 1.5707963267948966193 - asin(x); // pi/2 - asin(x)
		return atan(Math.sqrt(1 - x * x) / x); // atan(sqrt(1 - x^2) / x)
	}

	/**
	 * Computes exp(y * ln x). Any zero base returns 0, even for y = 0, and a negative base gives
	 * NaN.
	 */
	public static double pow (final double x, final double y) {
		if (x == 0)
			return 0;

		// a = ln(x)
		double a;
		// Splits x into 2^exp * mantissa, with mantissa taken into (√2/2, √2] so that s stays
		// small, then evaluates ln x as exp * ln 2 plus a series in s. ln 2 is carried as a high
		// part and a tiny low part.
		if (!(x < 0)) {
			final long bits = Double.doubleToLongBits(x);
			double exp = ((int)(bits >> 52)) - 1023;
			double mantissa = Double.longBitsToDouble(bits & 0xFFFFFFFFFFFFFL | 0x3FF0000000000000L);
			if (mantissa > Math.sqrt(2)) {
				exp += 1;
				mantissa /= 2;
			}
			final double s = (mantissa - 1) / (mantissa + 1);
			final double s2 = s * s;
			double series = 0;
			for (int i = 17; i > 1; i -= 2)
				series = 2d / i + s2 * series;
			final double r = series * s2;
			final double f = mantissa - 1;
			final double hfsq = f * f / 2;
			a = exp * 0.6931471803691238 + (f - (hfsq - (s * (hfsq + r) + exp * 1.9082149292705877e-10)));
		}
		else
			a = Double.NaN;

		final double z = y * a;

		// result = exp(z)
		final int k = (int)Math.floor(z * 1.4426950408889634 + 0.5d); // (int)floor(z / ln(2) + .5);

		// Past these bounds 2^k cannot be built as a normal double, so the result becomes NaN or
		// 0.
		if (k > 1024)
			return Double.NaN;

		if (k < -1022)
			return 0;

		final double result = Double.longBitsToDouble((k + 1023L) << 52); // 2 ^ k
		final double hi = z - 0.6931471803691238 * k;
		final double lo = 1.9082149292705877e-10 * k;
		final double rx = hi - lo;
		final double rx2 = rx * rx;
		final double c = rx - rx2 * (0.16666666666666666 + rx2 * (-0.0027777777777777775 + rx2 * (6.613756613756614e-05
				+ rx2 * (-1.6534391534391535e-06 + rx2 * (4.17535139757362e-08 + rx2 * -1.0568380277374986e-09)))));
		return result * (1 - (lo - rx * c / (2 - c) - hi));
	}

	/**
	 * Formats a number with the given count of decimals, rounding half up.
	 * Returns "?" when the number cannot be formatted.
	 */
	public static String format (final double value, final int decimals) {
		// Works from the Double.toString text, expands exponent notation into plain digits and
		// then cuts to the requested decimals, carrying upward when the first dropped digit is 5
		// or more.
		try {
			String s = Double.toString(value);
			int pointIndex = -1;
			boolean negative = false;
			for (int i = 0; i < s.length(); i++) {
				final char ch = s.charAt(i);
				if (ch == '-') {
					negative = true;
				}
				else if (ch == '.') {
					pointIndex = i;
				}
				else if (!Character.isDigit(ch)) {
					// Exponent notation
					if (!negative && pointIndex != 1 || negative && pointIndex != 2)
						return "?";
					int exponent;
					try {
						exponent = Integer.parseInt(s.substring(i + 1));
					}
					catch (final Exception e) {
						return "?";
					}
					// Small values are expanded only if they can show a digit: 1.5E-5 with 6
					// decimals becomes "0.000015"; with 3 decimals "0." is returned.
					if (exponent < 0) {
						if (-exponent - 1 <= decimals && (-exponent - 1 != decimals || Character.digit(s.charAt(pointIndex - 1), 10) >= 5)) {
							final StringBuffer buffer = new StringBuffer(negative ? "-0." : "0.");
							for (int j = 0; j < -exponent - 1; j++)
								buffer.append("0");
							buffer.append(s.charAt(pointIndex - 1));
							buffer.append(s.substring(pointIndex + 1, i));
							s = buffer.toString();
							break;
						}
						return "0.";
					}
					// Large exponents stay in E form and only the mantissa digits are cut.
					if (exponent > 11) {
						if (ch != 'E')
							s = s.substring(0, i) + 'E' + s.substring(i + 1);
						if (i - pointIndex > decimals)
							s = s.substring(0, pointIndex + decimals + 1) + s.substring(i);
						return s;
					}
					final StringBuffer buffer = new StringBuffer(s.substring(0, pointIndex));
					buffer.append(s.substring(pointIndex + 1, i));
					final int digits = buffer.length() - (negative ? 1 : 0);
					if (digits < exponent + 1) {
						for (int j = digits - 1; j < exponent; j++)
							buffer.append("0");
					}
					else if (digits > exponent + 1) {
						buffer.insert(exponent + 1 + (negative ? 1 : 0), '.');
					}
					s = buffer.toString();
					break;
				}
			}
			final int point = s.lastIndexOf('.');
			// For example, 2.675 with 2 decimals cuts to "2.67", sees the 5 and carries to "2.68";
			// with 0 decimals the point is dropped too, so 9.5 becomes "10".
			if (point >= 0 && s.length() > point + decimals + 1) {
				final boolean roundUp = Character.digit(s.charAt(point + decimals + 1), 10) >= 5;
				s = s.substring(0, point + (decimals == 0 ? 0 : decimals + 1));
				if (roundUp) {
					final StringBuffer buffer = new StringBuffer(s);
					// The carry runs leftward past the point; a carry out of the leading digit
					// prepends 1, after the minus sign when there is one, so -9.5 gives "-10".
					for (int i = buffer.length() - 1; i >= 0; i--) {
						final char ch = buffer.charAt(i);
						if (ch != '.') {
							if (ch == '-') {
								buffer.insert(i + 1, '1');
								break;
							}
							final int digit = (Character.digit(buffer.charAt(i), 10) + 1) % 10;
							buffer.setCharAt(i, Integer.toString(digit).charAt(0));
							if (digit != 0)
								break;
							if (i == 0)
								buffer.insert(0, '1');
						}
					}
					return buffer.toString();
				}
			}
			return s;
		}
		catch (final Throwable e) {
			e.printStackTrace();
			return "?";
		}
	}

	/** Adds the space-separated words of the text to the vector. */
	public static void splitWords (String text, final Vector words) {
		// Trimming every pass collapses runs of spaces: " KJFK  KLAX " adds "KJFK" and then
		// "KLAX"; blank text adds nothing.
		String trimmed;
		while (!(trimmed = text.trim()).equals("")) {
			final int space = trimmed.indexOf(" ");
			if (space < 0) {
				words.addElement(trimmed);
				return;
			}
			words.addElement(trimmed.substring(0, space));
			text = trimmed.substring(space + 1);
		}
	}

}
