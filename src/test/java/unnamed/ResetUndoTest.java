/*
 * Fills in the wind calculator, resets it, and checks that Undo brings back the very same screen
 * object, so the typed values and computed outputs return with it.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class ResetUndoTest {
	@Test
	public void resetGivesAFreshScreenAndUndoBringsTheOldOneBack() {
		Phone.startAndSetUp(0);
		Phone.open("Headwind/Crosswind", "Wind Components Calculator");
		Phone.type("Wind speed", "20");
		Phone.type("Relative wind angle", "30");
		Displayable edited = Phone.current();
		Phone.press("Reset");
		Displayable fresh = Phone.after(edited);
		Phone.assertText("Wind speed", "");
		Phone.assertText("Headwind", "");
		Phone.press(Phone.item("Wind speed"), "Undo");
		assertSame(edited, Phone.after(fresh));
		Phone.assertText("Wind speed", "20");
		// 17.3 is 20 × cos 30°, so the computed headwind came back too.
		Phone.assertText("Headwind", "17.3");
	}
}
