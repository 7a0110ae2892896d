/*
 * Drives the course screen through its demo notice, through identifiers that are typed or picked
 * from a list, and through Reverse, Delete and typed coordinates. It checks distance and courses
 * at each step, then the demo alerts for Save and Lookup. Items are reached by their index in the
 * form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CourseTest {
	// Items of the form: identifier, latitude, longitude and variation of each location
	private static final int FROM = 2, FROM_LATITUDE = 4, TO = 8, TO_LATITUDE = 10, TO_LONGITUDE = 11;

	private static TextField field(int index) {
		return (TextField) ((Form) Phone.current()).get(index);
	}

	@Test
	public void courseBetweenIdentifiersReverseListDeleteAndDemoNotices() {
		Phone.startAndSetUp(0);
		Phone.select("Course between waypoints");
		assertTrue(Phone.alert().startsWith("In demo mode, waypoints cannot be saved"));
		Phone.waitFor("Course Between Coordinates Calculator");
		Phone.type(field(FROM), "KDCA");
		assertEquals("38\u00b051'7.5\" N", field(FROM_LATITUDE).getString());
		Phone.type(field(TO), "KORD");
		Phone.assertText("Distance", "531.3");
		Phone.assertText("True Course", "294");
		Phone.assertText("Mag. Course", "303");

		// Reverse swaps the two ends: From then holds KORD, and the course changes while the
		// distance stays the same.
		Phone.press("Reverse");
		assertEquals("KORD", field(FROM).getString());
		Phone.assertText("True Course", "107");
		Phone.assertText("Distance", "531.3");

		// List picks an identifier
		Phone.press(field(TO), "List");
		Phone.waitFor("Select Identifier");
		Phone.select("DJB");
		Phone.waitFor("Course Between Coordinates Calculator");
		assertEquals("DJB", field(TO).getString());
		Phone.assertText("True Course", "96");
		Phone.assertText("Distance", "260.6");

		// Delete resets a coordinate and the identifier
		Phone.press(field(TO_LONGITUDE), "Delete");
		assertEquals("0\u00b00'0\" W", field(TO_LONGITUDE).getString());
		assertEquals("", field(TO).getString());
		// Typed coordinates: those of KDCA
		Phone.type(field(TO_LATITUDE), "38\u00b051'7.5\" N");
		Phone.type(field(TO_LONGITUDE), "77\u00b02'15.8\" W");
		Phone.assertText("True Course", "107");
		Phone.assertText("Distance", "531.3");

		// An unknown identifier clears the results
		Phone.type(field(TO), "XXXX");
		Phone.assertText("Distance", "");
		Phone.assertText("True Course", "");
		Phone.assertText("Mag. Course", "");

		Phone.press(field(FROM), "Save");
		assertTrue(Phone.alert().startsWith("Save not available"));
		Phone.press(field(FROM), "Lookup");
		assertTrue(Phone.alert().startsWith("Lookup not available"));
	}
}
