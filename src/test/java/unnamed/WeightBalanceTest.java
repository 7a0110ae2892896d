/*
 * Builds a two-item load in demo mode and checks the totals text after each add, edit, delete,
 * reset and undo of the reset. It also checks the demo limits on adding, loading and saving.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Item;

import org.junit.Test;

public class WeightBalanceTest {
	/**
	 * Leaving the arm or the moment empty lets the item form derive it from the other two values,
	 * as the Fuel row shows.
	 */
	private static void add(String label, String weight, String arm, String moment) {
		Phone.button("Add item");
		Phone.waitFor("Item");
		Phone.type("Label", label);
		Phone.type("Weight", weight);
		Phone.type("Arm", arm);
		Phone.type("Moment", moment);
		Phone.button("Done");
		Phone.waitFor("Weight and Balance Calculator");
	}

	private static String totals() {
		return Phone.firstText();
	}

	private static Item item(int number) {
		return Phone.item(number + ".");
	}

	@Test
	public void totalsFollowAddEditDeleteResetAndUndoReset() {
		Phone.startAndSetUp(0);
		Phone.open("Weight and balance", "Weight and Balance Calculator");
		assertEquals("Weight:\nC.G.:\nMoment:\n", totals());
		add("Pilot", "170", "80", "");
		// An item given by its moment
		add("Fuel", "120", "", "11400");
		// The pilot's 170 × 80 = 13600 plus the fuel's 11400 makes 25000, and 25000 / 290 = 86.21;
		// the fuel's arm is 11400 / 120 = 95.
		assertEquals("Weight: 290.0\nC.G.: 86.21\nMoment: 25000.0\n", totals());
		assertEquals("170.0 x 80.0", Phone.text("1. Pilot"));
		assertEquals("120.0 x 95.0", Phone.text("2. Fuel"));

		Phone.button("Add item");
		assertTrue(Phone.alert().startsWith("No more than 2 items can be added in demo mode"));

		Phone.press(item(1), "Edit");
		Phone.waitFor("Item");
		Phone.assertText("Weight", "170.0");
		Phone.type("Weight", "200");
		Phone.button("Done");
		Phone.waitFor("Weight and Balance Calculator");
		// With weight 200 the pilot's moment is 16000, so the total is 27400 and 27400 / 320 =
		// 85.63.
		assertEquals("Weight: 320.0\nC.G.: 85.63\nMoment: 27400.0\n", totals());

		Phone.press(item(1), "Delete");
		assertEquals("Weight: 120.0\nC.G.: 95.0\nMoment: 11400.0\n", totals());
		// Deleting the first row renumbers Fuel to 1.
		assertEquals("120.0 x 95.0", Phone.text("1. Fuel"));

		Phone.button("Reset");
		// With zero weight the C.G. is left blank.
		assertEquals("Weight: 0.0\nC.G.: \nMoment: 0.0\n", totals());
		Phone.button("Undo Reset");
		assertEquals("Weight: 120.0\nC.G.: 95.0\nMoment: 11400.0\n", totals());
		assertEquals("120.0 x 95.0", Phone.text("1. Fuel"));

		Phone.press("Load");
		assertTrue(Phone.alert().startsWith("Load and save not available in demo"));
		Phone.press("Save");
		assertTrue(Phone.alert().startsWith("Load and save not available in demo"));
	}
}
