/*
 * 20 at 30° gives 20 cos 30° = 17.3 headwind and 20 sin 30° = 10.0 crosswind; at 150° the same
 * 17.3 becomes a tailwind.
 */
package unnamed;

import org.junit.Test;

public class WindComponentsTest {
	@Test
	public void headwindAndCrosswindThenTailwind() {
		Phone.startAndSetUp(0);
		Phone.open("Headwind/Crosswind", "Wind Components Calculator");
		Phone.type("Wind speed", "20");
		Phone.type("Relative wind angle", "30");
		Phone.assertText("Headwind", "17.3");
		Phone.assertText("Crosswind", "10.0");
		Phone.type("Relative wind angle", "150");
		Phone.assertText("Tailwind", "17.3");
	}
}
