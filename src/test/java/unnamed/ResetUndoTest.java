package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class ResetUndoTest {
	@Test
	public void resetGivesAFreshScreenAndUndoBringsTheOldOneBack() {
		Phone.startAndSetUp(0);
		Phone.open("Headwind/Crosswind", "Wind Components Calculator");
		Phone.type("Wind speed", "20");
		Phone.type("Relative wind angle", "30");
		Displayable edited = Phone.current();
		Phone.press("Reset");
		Phone.pause(100);
		assertNotSame(edited, Phone.current());
		Phone.assertText("Wind speed", "");
		Phone.assertText("Headwind", "");
		Phone.press(Phone.item("Wind speed"), "Undo");
		Phone.pause(100);
		assertSame(edited, Phone.current());
		Phone.assertText("Wind speed", "20");
		Phone.assertText("Headwind", "17.3");
	}
}
