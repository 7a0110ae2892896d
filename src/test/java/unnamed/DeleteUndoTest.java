/*
 * Checks that Delete empties the wind speed and its crosswind result, that Undo brings both back,
 * and that an empty field offers no Delete.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DeleteUndoTest {
	@Test
	public void deleteEmptiesTheFieldAndUndoRestoresIt() {
		Phone.startAndSetUp(0);
		Phone.open("Headwind/Crosswind", "Wind Components Calculator");
		Phone.type("Wind speed", "20");
		Phone.type("Relative wind angle", "30");
		Phone.press(Phone.item("Wind speed"), "Delete");
		Phone.assertText("Wind speed", "");
		Phone.assertText("Crosswind", "");
		Phone.press(Phone.item("Wind speed"), "Undo");
		Phone.assertText("Wind speed", "20");
		// With 20 at 30 degrees, the crosswind is 20 × sin 30° = 10.0.
		Phone.assertText("Crosswind", "10.0");
		// An empty field offers no Delete
		Phone.type("Relative wind angle", "");
		assertFalse(Phone.offers(Phone.item("Relative wind angle"), "Delete"));
	}
}
