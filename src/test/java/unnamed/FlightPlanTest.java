/*
 * Plans KORD DJB KDCA, then steps through the leg screens with Next and Previous, checking each
 * leg and the running totals. Back on the plan form, it checks the mode choice, invalid and
 * unknown waypoints, and loading a stored plan, with the demo alerts along the way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FlightPlanTest {
	/**
	 * A leg screen's first item holds the "from -> to" line, ending in a newline.
	 */
	private static String header() {
		return ((StringItem) ((Form) Phone.waitFor("Leg")).get(0)).getText();
	}

	@Test
	public void legsFromTheWaypointsWithTotalsLoadAndDemoNotices() {
		Phone.startAndSetUp(0);
		Phone.select("Flight Plan");
		assertTrue(Phone.alert().startsWith("In demo mode, the wind conditions"));
		Phone.waitFor("Flight Plan");
		Phone.type("Waypoints", "KORD DJB KDCA");
		Phone.type("True Airspeed", "120");
		// The form's Enter soft key, as on a phone that can't focus the Enter button
		Phone.press("Enter");
		assertEquals("KORD -> DJB\n", header());
		Phone.assertText("True Course", "96");
		Phone.assertText("Distance", "260.6");
		Phone.assertText("WCA", "10");
		Phone.assertText("True heading", "106");
		Phone.assertText("Mag. heading", "109");
		Phone.assertText("Ground Speed", "136");
		Phone.assertText("Time (hh:mm)", "1:55");
		Phone.assertText("Fuel used", "13.0");

		// Next shows a new form, so the old one is kept to wait for its replacement, and Previous
		// must return that very form.
		Displayable first = Phone.current();
		Phone.button("Next");
		Phone.after(first);
		assertEquals("DJB -> KDCA\n", header());
		Phone.assertText("True Course", "121");
		Phone.assertText("Distance", "279.5");
		Phone.assertText("Time (hh:mm)", "2:14");
		// The totals of both legs: distance, time and fuel come after the leg's own
		Form leg = (Form) Phone.current();
		// Where the totals sit depends on the leg's items, so the loop walks to the StringItem
		// reading Totals; the three text fields after it hold distance, time and fuel.
		int totals = 0;
		while (!(leg.get(totals) instanceof StringItem) || !"\nTotals\n".equals(((StringItem) leg.get(totals)).getText())) {
			totals++;
		}
		// 260.6 + 279.5 = 540.1, and 1:55 + 2:14 = 4:09.
		assertEquals("540.1", ((TextField) leg.get(totals + 1)).getString());
		assertEquals("4:09", ((TextField) leg.get(totals + 2)).getString());
		assertEquals("28.2", ((TextField) leg.get(totals + 3)).getString());

		Phone.press("Upload");
		assertTrue(Phone.alert().startsWith("This function is not available in demo"));
		Displayable second = Phone.current();
		Phone.press("Previous");
		assertSame(first, Phone.after(second));
		assertEquals("KORD -> DJB\n", header());
		Phone.press("Exit");
		Phone.waitFor("Flight Plan");

		// Editing asks for a new plan; "Modify previous plan" restores the entries
		Phone.type("Waypoints", "KDCA");
		// Editing the waypoints moves the mode choice to its second entry; selecting the first and
		// notifying the change puts the planned waypoints back.
		ChoiceGroup mode = (ChoiceGroup) ((Form) Phone.current()).get(0);
		assertEquals(1, mode.getSelectedIndex());
		mode.setSelectedIndex(0, true);
		mode.notifyStateChanged();
		Phone.assertText("Waypoints", "KORD DJB KDCA");

		Phone.type("Waypoints", "KORD-DJB");
		Phone.button("Enter");
		assertTrue(Phone.alert().startsWith("Waypoint identifer contains invalid characters"));
		Phone.type("Waypoints", "KORD KJFK");
		Phone.button("Enter");
		assertTrue(Phone.alert().startsWith("Waypoint does not exist."));

		Phone.press("Load");
		Phone.waitFor("Flight plans");
		Phone.select("KDCA to CYYZ");
		Phone.waitFor("Flight Plan");
		Phone.assertText("Waypoints", "KDCA CYYZ");
		Phone.assertText("True Airspeed", "115");
		Phone.press("Save");
		assertTrue(Phone.alert().startsWith("Save not available in demo"));
	}
}
