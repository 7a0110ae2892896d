/*
 * Checks the time/distance calculator in both directions, first through the keypad time item and
 * then through the hh:mm text field that replaces it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeDistanceTest {
	@Test
	public void speedWithDistanceGivesTheTimeAndWithTimeTheDistance() {
		Phone.startAndSetUp(0);
		Phone.open("Time/distance", "Flight Calculator");
		Phone.type("Speed", "120");
		TimeInputItem time = (TimeInputItem) Phone.item("Time");
		// 1:30 typed on the keypad
		Phone.keys(time, "1", "30");
		// 120 for 1.5 hours gives 180.
		Phone.assertText("Distance", "180");

		Phone.type("Distance", "90");
		// 90 at 120 takes 0.75 hours, so the minutes segment holds 45 and the hours segment is
		// left empty.
		assertEquals("45", time.segments[1].getText());
		assertEquals(0, time.segments[0].getLength());

		// The hh:mm text field takes the keypad item's place, with its minutes
		Phone.press(time, "Entry");
		assertTrue(Phone.item("Time") instanceof TextTimeField);
		Phone.assertText("Time (hh:mm)", "0:45");
		Phone.type("Time (hh:mm)", "1:00");
		// One hour at 120 gives 120.
		Phone.assertText("Distance", "120");
		Phone.type("Time (hh:mm)", "0:4x");
		Phone.assertText("Time (hh:mm)", "0:4");
		Phone.assertText("Distance", "");
	}
}
