package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Drives the real MIDlet in MicroEmulator's Headless phone, as a user does: commands, typed fields, lists. */
final class Phone {
	private Phone() {
	}

	/** Starts the MIDlet in a phone of this JVM with an empty record store, and waits for its notice. */
	static void start() {
		// --usesystemclassloader loads the MIDlet from the test classpath, so tests share its
		// classes and statics.
		Headless.main(new String[] {"--usesystemclassloader", "com.cymetor.FlightCalculator"});
		waitFor("Notice");
	}

	/** Starts the app for a first run: I agree, then the initial setup with the system's given index. */
	static void startAndSetUp(int unitSystem) {
		start();
		press("I agree");
		waitFor("Initial setup");
		ChoiceGroup units = (ChoiceGroup) item("Choose unit system");
		// Only the selection is set here; Enter reads it.
		units.setSelectedIndex(unitSystem, true);
		press("Enter");
		waitFor("Main Menu");
	}

	static Displayable current() {
		return AppMidlet.getDisplay().getCurrent();
	}

	/** Waits until the current screen has the title, and returns it. */
	static Displayable waitFor(String title) {
		// Polls up to 200 × 25 ms, about 5 s, since a screen change may arrive later.
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (d != null && title.equals(d.getTitle())) {
				return d;
			}
			pause(25);
		}
		// fail() throws, so null is never returned.
		fail("expected screen " + title + " but was " + (current() == null ? null : current().getTitle()));
		return null;
	}

	/** Waits until another screen than the one given is shown, and returns it. */
	static Displayable after(Displayable old) {
		for (int i = 0; i < 200 && current() == old; i++) {
			pause(25);
		}
		assertTrue("still on " + old.getTitle(), current() != old);
		return current();
	}

	static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Wraps the interrupt so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Calls a method that the phone calls on the app's objects. */
	private static Object call(Object target, Class type, String method, Class[] types, Object[] args) {
		try {
			// getDeclaredMethod finds only methods declared in type itself, so callers name the
			// declaring class, e.g. Item or CustomItem.
			Method m = type.getDeclaredMethod(method, types);
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object call(Object target, Class type, String method) {
		return call(target, type, method, new Class[0], new Object[0]);
	}

	private static Command find(Vector commands, String label) {
		for (int i = 0; commands != null && i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (label.equals(c.getLabel())) {
				return c;
			}
		}
		return null;
	}

	/** Presses the command with the label on the current screen. */
	static void press(String label) {
		Displayable d = current();
		// Displayable gives no public access to its commands, so getCommands is reached by
		// reflection.
		Command c = find((Vector) call(d, Displayable.class, "getCommands"), label);
		assertTrue("no command " + label + " on " + d.getTitle(), c != null);
		// Goes through the display as a soft key would, so the screen's own listener runs.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
	}

	private static Object field(Object target, Class type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The item's command with the label, its default command among them. */
	static Command command(Item item, String label) {
		// The default command is kept apart from the commands list, so both are searched.
		Command c = (Command) field(item, Item.class, "defaultCommand");
		return c != null && label.equals(c.getLabel()) ? c : find((Vector) field(item, Item.class, "commands"), label);
	}

	static boolean offers(Item item, String label) {
		return command(item, label) != null;
	}

	/** Presses the item's command with the label, as the phone does for the focused item. */
	static void press(Item item, String label) {
		// Calls the item's listener directly, as the phone does for the focused item.
		Command c = command(item, label);
		assertTrue("no command " + label + " on " + item.getLabel(), c != null);
		((ItemCommandListener) call(item, Item.class, "getItemCommandListener")).commandAction(c, item);
	}

	/** Presses the button item that shows the text. */
	static void button(String text) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof StringItem && text.equals(((StringItem) item).getText())) {
				// A button is a StringItem with a default command, and that command is the one
				// pressed.
				press(item, ((Command) field(item, Item.class, "defaultCommand")).getLabel());
				return;
			}
		}
		fail("no button " + text + " on " + form.getTitle());
	}

	/** The item of the current form whose label starts with the text. */
	static Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			String l = form.get(i).getLabel();
			// Trimmed because aligned labels carry padding. The prefix match also finds labels
			// with a unit appended.
			if (l != null && l.trim().startsWith(label)) {
				return form.get(i);
			}
		}
		fail("no item " + label + " on " + form.getTitle());
		return null;
	}

	/** Types the text into the field, as the user's keys do. */
	static void type(String label, String text) {
		type((TextField) item(label), text);
	}

	static void type(TextField field, String text) {
		field.setString(text);
		// setString alone does not reach the form's listener; notifyStateChanged does, as a
		// keypress would.
		field.notifyStateChanged();
	}

	/** Moves the focus into or within a keypad item, as the phone's navigation keys do. */
	static void traverse(Item item, int direction) {
		// direction is a Canvas key constant, 100 × 100 is the viewport, and the array takes the
		// visible rectangle.
		call(item, CustomItem.class, "traverse", new Class[] {int.class, int.class, int.class, int[].class},
				new Object[] {direction, 100, 100, new int[4]});
	}

	/** Types the digits on the phone's keypad into the focused keypad item. */
	static void keys(Item item, String digits) {
		for (int i = 0; i < digits.length(); i++) {
			// Each character is sent as its key code; MIDP's digit key codes equal their ASCII
			// codes.
			call(item, CustomItem.class, "keyReleased", new Class[] {int.class}, new Object[] {(int) digits.charAt(i)});
		}
	}

	/** Types a time on the keypad into a time item: its hours, then its minutes. */
	static void keys(Item item, String hours, String minutes) {
		traverse(item, Canvas.DOWN);
		keys(item, hours);
		traverse(item, Canvas.RIGHT);
		keys(item, minutes);
	}

	/** Picks the choice's entry, as the user does. */
	static void choose(String label, int index, boolean selected) {
		ChoiceGroup choice = (ChoiceGroup) item(label);
		choice.setSelectedIndex(index, selected);
		// Notifies the form's listener as a user's pick would.
		choice.notifyStateChanged();
	}

	static String text(String label) {
		Item item = item(label);
		// A label that is not a TextField must be a StringItem, or the cast fails.
		return item instanceof TextField ? ((TextField) item).getString() : ((StringItem) item).getText();
	}

	/** Picks the entry of the current list with its select command. */
	static void select(String entry) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				// A List may have its own select command; List.SELECT_COMMAND is used when it has
				// none.
				Command c = (Command) field(list, List.class, "selCommand");
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c == null ? List.SELECT_COMMAND : c, list);
				return;
			}
		}
		fail("no entry " + entry + " in " + list.getTitle());
	}

	/** Waits for an alert, dismisses it and returns its text. */
	static String alert() {
		for (int i = 0; i < 200 && !(current() instanceof Alert); i++) {
			pause(25);
		}
		// Fails when no alert came within about 5 s.
		assertTrue("expected an alert but was " + current().getTitle(), current() instanceof Alert);
		Alert alert = (Alert) current();
		// Dismisses as the phone would, then waits for the alert to leave the screen.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		for (int i = 0; i < 200 && current() == alert; i++) {
			pause(25);
		}
		// The text is read from the Alert object, which still holds it after dismissal.
		return alert.getString();
	}

	/** Opens the main menu's entry; a demo notice on the way is dismissed. */
	static void open(String entry, String title) {
		waitFor("Main Menu");
		select(entry);
		// Stops waiting at either a demo alert or the screen itself.
		for (int i = 0; i < 200 && !(current() instanceof Alert) && !title.equals(current().getTitle()); i++) {
			pause(25);
		}
		if (current() instanceof Alert) {
			alert();
		}
		waitFor(title);
	}

	/** The text of the current Help screen, or of another form's first item. */
	static String firstText() {
		return ((StringItem) ((Form) current()).get(0)).getText();
	}

	/** Exits the app with the main menu's Exit and starts it again in the same phone, with the same record store. */
	static void restart() {
		waitFor("Main Menu");
		// Common's private instance starts the MIDlet again in the same phone.
		press("Exit");
		((Common) field(null, Common.class, "instance")).initMIDlet(true);
		waitFor("Notice");
	}

	static void assertText(String label, String expected) {
		assertEquals(label, expected, text(label));
	}
}
