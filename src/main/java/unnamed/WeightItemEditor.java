/*
 * Holds one form, built once in the constructor, with label, weight, arm and moment fields and a
 * Done button. show empties every field for a new item, and edit fills them from an existing
 * WeightItem; both then make the form current. The editing field records which case is open and is
 * null for a new item. The screen passed to the constructor is not kept.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// Form that adds or edits one weight and balance item
final class WeightItemEditor {
    static final Command doneCommand = new Command("Done", Command.OK, 1);
    static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

    Form form = new Form("Item");
    TextField labelField = new TextField("Label", "", 30, TextField.ANY);
    UndoableTextField weightField = new UndoableTextField(1, "Weight", "Wt", 7);
    UndoableTextField armField = new UndoableTextField(1, "Arm", "Arm", 7);
    UndoableTextField momentField = new UndoableTextField(1, "Moment (if no arm)", "Moment", 9);
    CommandStringItem doneButton;
    // The item being edited, null for a new one
    WeightItem editing;

    WeightItemEditor(WeightBalanceScreen screen) {
        doneButton = new CommandStringItem("Done", doneCommand, null);
        form.append(labelField);
        form.append(weightField);
        form.append(armField);
        form.append(momentField);
        form.append(doneButton);
        form.addCommand(doneCommand);
        form.addCommand(cancelCommand);
    }

    final void show() {
        editing = null;
        labelField.setString("");
        weightField.setString("");
        armField.setString("");
        momentField.setString("");
        AppMidlet.getDisplay().setCurrent(form);
    }

    final void edit(WeightItem item) {
        editing = item;
        labelField.setString(item.label);
        weightField.setString(Double.toString(item.weight));
        // An item given by its arm shows its arm and an empty moment, and the reverse when hasArm
        // is false, so only one of the two fields holds a number.
        armField.setString(item.hasArm ? Double.toString(item.arm) : "");
        momentField.setString(item.hasArm ? "" : Double.toString(item.moment));
        AppMidlet.getDisplay().setCurrent(form);
    }
}
