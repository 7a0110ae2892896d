/*
 * Opens wind correction in demo mode and checks the headings, ground speed, time and fuel against
 * the wind the demo supplies. It then checks an airspeed too slow for any solution.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WindCorrectionTest {
	@Test
	public void headingsGroundSpeedTimeAndFuelAgainstTheDemoWind() {
		Phone.startAndSetUp(0);
		Phone.select("Wind Correction/Ground Speed");
		assertTrue(Phone.alert().startsWith("In demo mode, the wind conditions and fuel burn rate"));
		Phone.waitFor("Flight Calculator");
		Phone.assertText("Wind direction", "228");
		Phone.type("True Course", "90");
		Phone.type("True Airspeed", "120");
		Phone.assertText("WCA", "9");
		Phone.assertText("True heading", "99");
		Phone.assertText("Mag. heading", "99");
		Phone.assertText("Ground Speed", "139");
		Phone.type("Variation", "-5");
		// Here the variation is subtracted from the true heading: 99 − (−5) = 104.
		Phone.assertText("Mag. heading", "104");
		Phone.type("Distance", "100");
		// 100 at 139 takes 100 / 139 × 60 ≈ 43 minutes.
		Phone.assertText("Time (min)", "43");
		Phone.assertText("Fuel used", "4.9");
		// An airspeed too low for the wind
		Phone.type("True Airspeed", "15");
		Phone.assertText("WCA", "NO SOLN");
		Phone.assertText("Ground Speed", "");
		Phone.assertText("Time", "");
	}
}
