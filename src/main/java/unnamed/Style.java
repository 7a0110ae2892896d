/*
 * Global mutable look settings read by the items; defaultFont and measureFont start null and must
 * be set before a DigitItem is built, since its constructor measures them.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Style
{
	public static boolean customItems = true;

	public static Font defaultFont = null, measureFont = null;
	public static int spaceWidth;

	public static Font titleFont = null;
	public static int highlightColor = 0xFFFFFF, textColor = 0;

	public static int backgroundColor = 0xD0D0FF;
	public static int borderWidth = 1;
	public static int gap = 5;

	public static boolean showLabels = false;

	public static boolean autoLayout = true;
}
