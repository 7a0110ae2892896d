/*
 * Implicit list that fills a CourseScreen text field with a chosen entry. Selecting copies the
 * entry into textField, returns to the screen's form and passes the field to the screen's
 * itemStateChanged. Cancel returns without changes, and both delete commands only show a
 * demo-limit message.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

// Selection list for an identifier field
final class IdentifierList extends List implements CommandListener {
    private Command selectCommand, selectAllCommand, deleteCommand, deleteMultipleCommand;

    // Corresponding input field
    TextField textField;
    // Screen owning the input field
    private CourseScreen parent;

    IdentifierList(CourseScreen parent) {
        super("Select Identifier", List.IMPLICIT);
        this.parent = parent;
        selectCommand = new Command("Select", "Select", Command.OK, 1);
        selectAllCommand = new Command("Select All", "Select All", Command.SCREEN, 5);
        deleteCommand = new Command("Delete", "Delete", Command.OK, 1);
        deleteMultipleCommand = new Command("Delete multiple", "Delete multiple", Command.OK, 1);

        CourseScreen.ensureLoaded();

        addCommand(FlightCalculator.cancelCommand);
        setCommandListener(this);
        addCommand(deleteCommand);
        addCommand(deleteMultipleCommand);
        // Makes selectCommand the command fired when an entry is chosen in this implicit list, so
        // the select branch handles it.
        setSelectCommand(selectCommand);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == FlightCalculator.cancelCommand) {
            AppMidlet.display.setCurrent(parent.form);
        } else if (cmd == selectCommand) {
            textField.setString(getString(getSelectedIndex()));
            AppMidlet.display.setCurrent(parent.form);
            // Called after the form is current again, so the screen handles the new value the way
            // it handles an edit.
            parent.itemStateChanged(textField);
        } else if (cmd == selectAllCommand) {
            for (int i = 0; i < size(); i++) {
                setSelectedIndex(i, true);
            }
        } else if (cmd == deleteCommand || cmd == deleteMultipleCommand) {
            FlightCalculator.showDemoLimit("Delete not available");
        }
    }
}
