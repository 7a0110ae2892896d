package unnamed;

import org.junit.Test;

public class RateOfClimbTest {
	@Test
	public void rateOfClimbSolvesForTheThirdValue() {
		Phone.startAndSetUp(0);
		Phone.open("Rate of climb", "Rate Of Climb Calculator");
		Phone.type("Climb gradient", "300");
		Phone.type("Ground speed", "120");
		// The rate is gradient times speed over 60: 300 × 120 / 60 = 600.
		Phone.assertText("Climb rate", "600");
		// The rate and the gradient give the ground speed
		Phone.type("Climb rate", "400");
		Phone.assertText("Ground speed", "80");
	}
}
