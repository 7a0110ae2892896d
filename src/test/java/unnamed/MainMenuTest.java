/*
 * Opens each of the 17 main menu entries in turn, waits for the title listed in TITLES, and leaves
 * with Exit. It then exits the menu and checks that the app is no longer the current MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.cymetor.FlightCalculator;

public class MainMenuTest {
	/**
	 * One title per menu entry, in menu order; a null entry is skipped here, and HelpTest reads
	 * the same array by index.
	 */
	static final String[] TITLES = {
		"Flight Plan", "Weather", "Weight and Balance Calculator", "Waypoint lookup", "Flight Calculator",
		"Density Altitude Calculator", "Wind Components Calculator", "Holding Pattern Calculator",
		"Course Between Coordinates Calculator", "Convert units", "Flight Calculator", "Flight Calculator",
		"Rate Of Climb Calculator", "Glide Calculator", "Help", null, "Troubleshoot"
	};

	@Test
	public void everyEntryOpensItsScreenAndExitReturnsToTheMenu() {
		Phone.startAndSetUp(0);
		List menu = (List) Phone.current();
		assertEquals(17, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			if (TITLES[i] == null) {
				continue;
			}
			Phone.open(menu.getString(i), TITLES[i]);
			Phone.press("Exit");
			Phone.waitFor("Main Menu");
		}
		Phone.press("Exit");
		// The pause gives the app time to stop before the check.
		Phone.pause(200);
		assertTrue(!(MIDletBridge.getCurrentMIDlet() instanceof FlightCalculator));
	}
}
