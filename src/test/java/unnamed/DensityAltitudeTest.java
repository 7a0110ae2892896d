/*
 * Checks pressure and density altitude from altitude, temperature and altimeter, including the
 * reverse case where a typed pressure altitude gives the indicated one. It also checks the demo
 * limits, which alert and empty the field, and the demo buttons, which fill in a fixed example.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DensityAltitudeTest {
	@Test
	public void pressureAndDensityAltitudeDemoCapsAndExamples() {
		Phone.startAndSetUp(0);
		Phone.open("Density altitude", "Density Altitude Calculator");
		assertEquals("29.92", Phone.text("Altimeter"));
		Phone.type("Indicated Altitude", "5000");
		Phone.type("Temperature", "20");
		// At the default 29.92 the pressure altitude is about the indicated one, 5001 for 5000,
		// while 30.12 lowers it to 4817.
		Phone.assertText("Pressure Altitude", "5001");
		Phone.assertText("Density Altitude", "6713");
		Phone.type("Altimeter", "30.12");
		Phone.assertText("Pressure Altitude", "4817");
		Phone.assertText("Density Altitude", "6488");
		// A typed pressure altitude gives the indicated altitude
		Phone.type("Pressure Altitude", "3000");
		Phone.assertText("Indicated Altitude", "3183");
		Phone.assertText("Density Altitude", "4268");

		// The demo caps
		Phone.type("Indicated Altitude", "6000");
		assertTrue(Phone.alert().startsWith("Pressure altitude greater than 1530 m not available in demo"));
		Phone.assertText("Indicated Altitude", "");
		Phone.assertText("Pressure Altitude", "");
		Phone.type("Temperature", "35");
		assertTrue(Phone.alert().startsWith("Temperature must be between -18 and 30 Celsius in demo"));
		Phone.assertText("Temperature", "");

		Phone.button("Calc true alt");
		assertTrue(Phone.alert().startsWith("This function is not available in demo mode"));
		// After the alert, the button's fixed example is shown, with a pressure altitude of 5000.
		Phone.assertText("Pressure Altitude", "5000");
		Phone.assertText("True Altitude", "5448");
		Phone.button("Calc TAS");
		Phone.alert();
		Phone.assertText("True airspeed", "224");
	}
}
