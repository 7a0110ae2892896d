/*
 * Switches the density altitude calculator's altitude unit to metres, then checks three things:
 * every altitude field is relabelled and converted, Cancel on the unit list leaves the units
 * alone, and the choice survives a restart of the app.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class UnitsTest {
	@Test
	public void chosenUnitRelabelsConvertsTheQuantitysFieldsAndIsStored() {
		Phone.startAndSetUp(0);
		Phone.open("Density altitude", "Density Altitude Calculator");
		Phone.type("Indicated Altitude", "5000");
		Phone.type("Temperature", "20");
		Phone.press(Phone.item("Indicated Altitude"), "Units");
		List units = (List) Phone.waitFor("Change Units");
		assertEquals("NM SM km ft m", names(units));
		Phone.select("m");
		Phone.waitFor("Density Altitude Calculator");
		assertTrue(Phone.item("Indicated Altitude").getLabel().indexOf("(m)") > 0);
		// 5000 ft × 0.3048 = 1524 m.
		Phone.assertText("Indicated Altitude", "1524");
		// The other altitudes follow
		assertTrue(Phone.item("Pressure Altitude").getLabel().indexOf("(m)") > 0);
		Phone.assertText("Pressure Altitude", "1524");
		// The density altitude computed from the same inputs is now shown in metres.
		Phone.assertText("Density Altitude", "2046");
		// Cancel keeps the unit
		Phone.press(Phone.item("Temperature"), "Units");
		Phone.waitFor("Change Units");
		Phone.press("Cancel");
		Phone.waitFor("Density Altitude Calculator");
		assertTrue(Phone.item("Temperature").getLabel().indexOf("C)") > 0);
		Phone.press("Exit");

		// After the restart the notice has to be agreed to again; the label still reading (m)
		// shows the unit was stored.
		Phone.restart();
		Phone.press("I agree");
		Phone.open("Density altitude", "Density Altitude Calculator");
		assertTrue(Phone.item("Density Altitude").getLabel().indexOf("(m)") > 0);
	}

	/**
	 * Joins the list's entries with single spaces and none before the first, so the five units
	 * read "NM SM km ft m".
	 */
	private static String names(List list) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			b.append(i == 0 ? "" : " ").append(list.getString(i));
		}
		return b.toString();
	}
}
