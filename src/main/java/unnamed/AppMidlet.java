/*
 * Shared static display access and a helper that shows a modal error alert on it.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Global methods
public abstract class AppMidlet extends MIDlet
{
	/**
	 * Must be assigned before showError runs, since showError calls setCurrent on it.
	 */
	public static Display display;
	public static final Display getDisplay()
	{ return display; }

	public static final void showError(String title, String message)
	{
		Alert alert = new Alert(title, message, null, AlertType.ERROR);
		// FOREVER keeps the alert up until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}
}
