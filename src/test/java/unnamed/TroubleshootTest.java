/*
 * Turns off both display settings on the Troubleshoot screen and checks that screens opened
 * afterwards follow them: the time becomes a text field, and weight and balance still reaches its
 * item form.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TroubleshootTest {
	@Test
	public void changedDisplaySettingsAreUsedByScreensOpenedAfterwards() {
		Phone.startAndSetUp(0);
		Phone.open("Time/distance", "Flight Calculator");
		// Before the change the time is the keypad item, which the later check must differ from.
		assertTrue(Phone.item("Time") instanceof TimeInputItem);
		Phone.press("Exit");

		Phone.open("Troubleshoot", "Troubleshoot");
		// Custom items off, automatic layout off
		Phone.choose("Display settings", 0, false);
		Phone.choose("Display settings", 1, false);
		Phone.press("Enter");
		Phone.waitFor("Main Menu");
		Phone.open("Time/distance", "Flight Calculator");
		assertTrue(Phone.item("Time") instanceof TextTimeField);
		Phone.press("Exit");
		Phone.open("Weight and balance", "Weight and Balance Calculator");
		Phone.press("Add item");
		Phone.waitFor("Item");
	}
}
