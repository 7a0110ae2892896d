/*
 * Checks glide gradient and distance from ground speed, descent rate and height, and that emptying
 * the ground speed empties both results.
 */
package unnamed;

import org.junit.Test;

public class GlideDistanceTest {
	@Test
	public void glideGradientAndDistance() {
		Phone.startAndSetUp(0);
		Phone.open("Glide distance", "Glide Calculator");
		Phone.type("Ground speed", "60");
		Phone.type("Descent rate", "500");
		Phone.assertText("Glide gradient", "500");
		Phone.type("AGL Altitude", "5000");
		Phone.assertText("Glide distance", "10.0");
		// No ground speed: no result
		Phone.type("Ground speed", "");
		Phone.assertText("Glide gradient", "");
		Phone.assertText("Glide distance", "");
	}
}
