/*
 * Starts the app without setup, checks that the first screen shows the demo notice, and checks
 * that Exit ends the FlightCalculator MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.cymetor.FlightCalculator;

public class StartTest {
	@Test
	public void noticeOffersAgreeAndExitQuits() {
		Phone.start();
		assertTrue(Phone.firstText().startsWith("PHONE E6B Demo"));
		
		Phone.press("Exit");
		Phone.pause(200);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof FlightCalculator);
	}
}
