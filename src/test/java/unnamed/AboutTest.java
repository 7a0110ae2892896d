/*
 * Opens About from the main menu, checks that the alert holds the demo title, and expects the main
 * menu back.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {
	@Test
	public void aboutShowsItsAlert() {
		Phone.startAndSetUp(0);
		Phone.select("About this software");
		assertTrue(Phone.alert().indexOf("Flight Calculator\nDemo Version") > 0);
		Phone.waitFor("Main Menu");
	}
}
