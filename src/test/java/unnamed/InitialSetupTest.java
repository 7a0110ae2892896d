/*
 * Makes the first-run choices by hand: the second unit system and the second entry of the form's
 * third item. It checks the result on two screens right away, then again after a restart that
 * keeps the record store, when the setup form no longer appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class InitialSetupTest {
	@Test
	public void storesTheUnitSystemAndDisplaySettingsForLaterStarts() {
		Phone.start();
		Phone.press("I agree");
		Phone.waitFor("Initial setup");
		((ChoiceGroup) Phone.item("Choose unit system")).setSelectedIndex(1, true);
		// No keypad for numbers: no automatic layout
		ChoiceGroup keypad = (ChoiceGroup) ((javax.microedition.lcdui.Form) Phone.current()).get(2);
		keypad.setSelectedIndex(1, true);
		Phone.button("Enter");
		Phone.waitFor("Main Menu");
		checkSettings();

		Phone.restart();
		Phone.press("I agree");
		// The second start goes from the notice straight to the main menu, which shows that the
		// settings were stored.
		Phone.waitFor("Main Menu");
		checkSettings();
	}

	private static void checkSettings() {
		Phone.open("Density altitude", "Density Altitude Calculator");
		assertTrue(Phone.item("Altimeter").getLabel().indexOf("(mbar)") > 0);
		// Only the first four characters are compared, so the altimeter's decimals do not matter.
		assertEquals("1013", Phone.text("Altimeter").substring(0, 4));
		assertTrue(Phone.item("Indicated Altitude").getLabel().indexOf("(ft)") > 0);
		Phone.press("Exit");
		Phone.open("Weight and balance", "Weight and Balance Calculator");
		// Without automatic layout, Add item is a command of the form, not a button
		Phone.press("Add item");
		Phone.waitFor("Item");
		Phone.press("Cancel");
		Phone.waitFor("Weight and Balance Calculator");
		Phone.press("Exit");
	}
}
