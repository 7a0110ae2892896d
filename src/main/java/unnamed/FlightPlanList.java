/*
 * Implicit list of two fixed flight plans. Choosing one sets the owner's airspeed to 115 and its
 * waypoint string, then returns to the owner's form. Delete only shows a demo-limit message.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class FlightPlanList extends List implements CommandListener {
	private Command deleteCommand;
	private FlightPlanScreen owner;
	FlightPlanList(FlightPlanScreen owner) {
		super("Flight plans", List.IMPLICIT);
		this.owner = owner;
		deleteCommand = new Command("Delete", "Delete", Command.SCREEN, 30);
		append("KORD to KDCA", null);
		append("KDCA to CYYZ", null);
		setSelectCommand(FlightCalculator.enterCommand);
		addCommand(FlightCalculator.cancelCommand);
		addCommand(deleteCommand);
		setCommandListener(this);
	}
	public final void commandAction(Command command, Displayable displayable) {
		if (command == deleteCommand) {
			FlightCalculator.showDemoLimit("Delete not available");
			return;
		}
		if (command == FlightCalculator.enterCommand) {
			int index = getSelectedIndex();
			// Airspeed is set whatever the index; index 0 gives "KORD DJB KDCA" and index 1 gives
			// "KDCA CYYZ".
			owner.tasField.setDoubleValue(115.0, 0);
			if (index == 0) {
				owner.waypointField.setString("KORD DJB KDCA");
			} else if (index == 1) {
				owner.waypointField.setString("KDCA CYYZ");
			}
			// Deletes only while the mode choice is still the form's first item, so a second
			// selection removes nothing else.
			if (owner.form.get(0) == owner.modeChoice) {
				owner.form.delete(0);
				owner.modeChoice = null;
			}
		}
		// Also reached by Cancel and any other command, which return to the form unchanged.
		AppMidlet.display.setCurrent(owner.form);
	}
}
