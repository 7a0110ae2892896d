package unnamed;

import org.junit.Test;

public class ClimbGlideTest {
	@Test
	public void rateOfClimbSolvesForTheThirdValue() {
		Phone.startAndSetUp(0);
		Phone.open("Rate of climb", "Rate Of Climb Calculator");
		Phone.type("Climb gradient", "300");
		Phone.type("Ground speed", "120");
		Phone.assertText("Climb rate", "600");
		// The rate and the gradient give the ground speed
		Phone.type("Climb rate", "400");
		Phone.assertText("Ground speed", "80");
		Phone.press("Exit");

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
