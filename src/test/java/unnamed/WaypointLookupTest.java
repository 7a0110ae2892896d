/*
 * Picks waypoint lookup in demo mode, expects the demo alert, then checks that the form's last
 * item ends with the details of the example airport.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class WaypointLookupTest {
	@Test
	public void demoAlertThenTheKdcaExample() {
		Phone.startAndSetUp(0);
		Phone.select("Waypoint lookup");
		assertTrue(Phone.alert().startsWith("Not available in demo mode."));
		Form form = (Form) Phone.waitFor("Waypoint lookup");
		String details = ((StringItem) form.get(form.size() - 1)).getText();
		// Passing details as the message prints the whole text when the ending differs.
		assertTrue(details, details.endsWith("\nName: RONALD REAGAN WASHINGTON NATIONAL\nLatitude: 38\u00b051'7.5\" N"
				+ "\nLongitude: 77\u00b02'15.8\" W\nVariation: -9\nElevation: 15\n"));
	}
}
