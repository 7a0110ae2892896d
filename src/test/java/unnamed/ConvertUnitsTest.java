/*
 * Types values on the Convert units screen and changes the result's unit through the Change Units
 * list. It checks the converted result for several quantities, each picked by its index in the
 * Quantity choice.
 */
package unnamed;

import org.junit.Test;

public class ConvertUnitsTest {
	/**
	 * Uses the Result item's Units command, picks the unit in the list, then waits to be back on
	 * the form.
	 */
	private static void resultUnit(String unit) {
		Phone.press(Phone.item("Result"), "Units");
		Phone.waitFor("Change Units");
		Phone.select(unit);
		Phone.waitFor("Convert units");
	}

	@Test
	public void valueConvertedToTheResultsUnit() {
		Phone.startAndSetUp(0);
		Phone.open("Convert units", "Convert units");
		Phone.type("Value", "100");
		Phone.assertText("Result", "100");
		resultUnit("mph");
		Phone.assertText("Result (mph)", "115");

		Phone.choose("Quantity", 4, true);
		Phone.type("Value", "29.92");
		resultUnit("mbar");
		Phone.assertText("Result (mbar)", "1013");

		Phone.choose("Quantity", 6, true);
		Phone.type("Value", "100");
		resultUnit("gal/hr");
		Phone.assertText("Result (gal/hr)", "26");

		Phone.choose("Quantity", 5, true);
		Phone.type("Value", "15");
		resultUnit("\u00b0F");
		// Items are matched by the start of their label, so "Result" finds the field whatever unit
		// follows it.
		Phone.assertText("Result", "59");
		// The value's own unit: a new unit empties the value and the result follows
		Phone.press(Phone.item("Value"), "Units");
		Phone.waitFor("Change Units");
		Phone.select("\u00b0K");
		Phone.waitFor("Convert units");
		// A new unit for the value empties the value, and the result empties with it.
		Phone.assertText("Value", "");
		Phone.assertText("Result", "");
		Phone.type("Value", "273.15");
		Phone.assertText("Result", "32");
	}
}
