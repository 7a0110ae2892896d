/*
 * Opens Help from the main menu's command and from its entry. It then opens every other menu
 * entry, checking that its Help text starts with the entry's name and that Exit returns to that
 * screen.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class HelpTest {
	@Test
	public void menuAndEveryScreenShowTheirHelpAndExitReturns() {
		Phone.startAndSetUp(0);
		Phone.press("Help");
		Phone.waitFor("Help");
		assertTrue(Phone.firstText().startsWith("Main Menu:"));
		Phone.press("Exit");
		List menu = (List) Phone.waitFor("Main Menu");
		Phone.open("Help", "Help");
		assertTrue(Phone.firstText().startsWith("Main Menu:"));
		Phone.press("Exit");
		for (int i = 0; i < menu.size(); i++) {
			String entry = menu.getString(i);
			if (entry.equals("Help") || entry.equals("About this software")) {
				continue;
			}
			// TITLES is indexed by the entry's position in the menu, so the two must keep the same
			// order.
			Phone.open(entry, MainMenuTest.TITLES[i]);
			String title = Phone.current().getTitle();
			Phone.press("Help");
			Phone.waitFor("Help");
			assertTrue(entry, Phone.firstText().startsWith(entry + ":"));
			Phone.press("Exit");
			Phone.waitFor(title);
			Phone.press("Exit");
		}
	}
}
