/*
 * Checks that the holding pattern screen opens after its demo alert with an inbound course of 200
 * and a last item giving a teardrop entry.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class HoldingPatternTest {
	@Test
	public void demoAlertThenTheTeardropExample() {
		Phone.startAndSetUp(0);
		Phone.select("Holding pattern");
		assertTrue(Phone.alert().startsWith("Not available in demo mode."));
		Form form = (Form) Phone.waitFor("Holding Pattern Calculator");
		Phone.assertText("Inbound leg course", "200");
		assertTrue(((StringItem) form.get(form.size() - 1)).getText().startsWith("Entry type: TEARDROP"));
	}
}
