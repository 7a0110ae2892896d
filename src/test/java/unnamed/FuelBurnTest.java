/*
 * Checks the fixed demo burn rate, fuel from a time typed on the keypad item, time from a typed
 * fuel amount, and Delete and Undo on the keypad item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FuelBurnTest {
	@Test
	public void demoNoticeThenFuelFromTimeAndTimeFromFuel() {
		Phone.startAndSetUp(0);
		Phone.select("Fuel burn");
		assertTrue(Phone.alert().startsWith("In demo mode, the fuel burn rate has been artificially set"));
		Phone.waitFor("Flight Calculator");
		Phone.assertText("Fuel burn rate", "6.8");
		TimeInputItem time = (TimeInputItem) Phone.item("Time");
		Phone.keys(time, "1", "30");
		// 1:30 is 1.5 hours at 6.8, which gives 10.2; typing 3.4 gives half an hour back, 30
		// minutes.
		Phone.assertText("Fuel used", "10.2");

		Phone.type("Fuel used", "3.4");
		assertEquals(30, time.getTotalMinutes());
		assertEquals("30", time.segments[1].getText());

		// Delete empties the keypad item, Undo brings its time back
		Phone.press(time, "Delete");
		assertEquals(0, time.segments[1].getLength());
		Phone.press(time, "Undo");
		assertEquals("30", time.segments[1].getText());
	}
}
