package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

/**
 * Numeric field with an optional unit. Delete saves the text and offers Undo, and the first edit
 * ends the undo.
 */
public final class UndoableTextField extends LabelledField
// Implementation of ItemCommandListener lets the item handle its own commands
        implements CommandHost, Clearable, UnitField, Refreshable, ItemCommandListener {
    // The unit of measurement for this field
    private Unit unit;

    // Units conversion helper
    private UnitsMenu helper;

    // Used to chain command listeners
    private CommandListenerChain dispatcher;

    // Delete command that the user can use to clear the field's value
    public static Command deleteCommand = new Command("Delete", Command.ITEM, 3);

    // Undo command that is activated after the delete command and deactivated once
    // the user starts editing the field.  Resets the value of the item to before
    // it was "deleted"
    public static Command undoCommand = new Command("Undo", Command.SCREEN, 2);

    private String savedText = null;

    // Flag indicating that the Delete command is active on this item
    // (Need this because unlike other fields, we also deactivate the command
    // when the item is empty)
    private boolean hasDeleteCommand = false;

    private boolean stripSign;

    /**
     * Zero means the unit choice is never saved; only positive ids are persisted.
     */
    private int unitId = 0;

    public final Unit getUnit() {
        return this.unit;
    }

    // Initialization common to all the constructors
    private void initialize(String fullLabel, String shortLabel, int instrInfo, Unit unit) {
        // Bit 4: drop a leading minus sign
        stripSign = (instrInfo & 4) != 0;

        this.unit = unit;
        dispatcher = new CommandListenerChain(this);
        // The superclass call bypasses the override below, which would put the dispatcher into its
        // own chain. External listeners join the chain and never replace it.
        super.setItemCommandListener(dispatcher);
        // Set up the units menu
        if (this.unit != null) {
            helper = new UnitsMenu(this);
        }
        // helper must exist before this call so the labels get the unit formatting.
        setLabels(fullLabel, shortLabel);
    }

    // Create a TextField with the appropriate measurement units.
    public UndoableTextField(int instrInfo, String fullLabel, String shortLabel, int maxSize, Quantity quantity, int id) {
        // With instrInfo bit value 1 clear the field is NUMERIC (integers only); when set it is
        // DECIMAL.
        super("", null, null, maxSize, ((instrInfo & 1) == 0 ? TextField.NUMERIC : TextField.DECIMAL));
        unitId = id;
        initialize(fullLabel, shortLabel, instrInfo, SettingsStore.loadSetting(unitId, quantity));
    }

    // Create a TextField with no associated units
    public UndoableTextField(int instrInfo, String fullLabel, String shortLabel, int maxSize) {
        super("", null, null, maxSize, ((instrInfo & 1) == 0 ? TextField.NUMERIC : TextField.DECIMAL));
        initialize(fullLabel, shortLabel, instrInfo, null);
    }

    // Listeners set from outside are routed into the dispatcher chain
    public final void setItemCommandListener(ItemCommandListener itemListener) {
        addItemCommandListener(itemListener);
    }

    // Adds the listener to the dispatcher chain
    public final void addItemCommandListener(ItemCommandListener itemListener) {
        dispatcher.addListener(itemListener);
    }

    // Removes the listener from the dispatcher chain
    public final void removeItemCommandListener(ItemCommandListener itemListener) {
        dispatcher.removeListener(itemListener);
    }

    // Called when the item's measurement units are to be changed.
    public final void refresh(Unit newUnit, boolean posted) {
        // A valid number is cleared, not converted. Partial entries such as "-" are kept.
        if (isValidNumber()) {
            setString("");
        }

        // Persisted only when the unit really changes and the field has a positive id.
        if (unit != newUnit && unitId > 0) {
            SettingsStore.saveSetting(unitId, newUnit);
        }

        unit = newUnit;
        // Change the label to reflect the new measurement units.
        String newLabel = getFullLabel();
        String newLabel2 = getShortLabel();
        // Only the full label falls back to "??" when null.
        setLabels(
            (newLabel == null) ? "??" : UnitsMenu.stripUnit(newLabel),
            UnitsMenu.stripUnit(newLabel2));
        if (posted) {
            notifyStateChanged();
        }
    }
    // Handle a command.
    // The units menu helper gets every command first

    public final void commandAction(Command command, Item com) {
        if (helper != null) {
            helper.handleCommand(command, com);
        }

        // The commands are static and shared by every field, so the item must be checked.
        if (command == deleteCommand && com == this) {
            // Save the string that was in the field
            savedText = getString();
            // Wipe
            setString("");
            // End delete command, begin undo command
            removeCommand(deleteCommand);
            hasDeleteCommand = false;
            addCommand(undoCommand);
            // Notify the form's ItemStateListener
            notifyStateChanged();
        } else if (command == undoCommand && com == this) {
            // If nothing was saved, the current text is kept and the field is still reset.
            if (savedText != null) {
                setString(savedText);
            }
            // Switch back
            reset();
            // Notify the form's ItemStateListener
            notifyStateChanged();
        }
    }

    // Return true if the number in the TextField is valid.
    public final boolean isValidNumber() {
        // Only these four partial entries count as invalid; the text is not parsed.
        return
            !(
                getString().equals("")
                    || getString().equals("-")
                    || getString().equals(".")
                    || getString().equals("-.")
            );
    }
    // This resets the state of the TextField.
    // It also enables the Delete command (assuming the
    // TextField is not empty).
    public final void reset() {
        savedText = null;
        removeCommand(undoCommand);
        // Delete is offered only for non-empty text, and hasDeleteCommand mirrors that.
        if (!getString().equals("")) {
            addCommand(deleteCommand);
            hasDeleteCommand = true;
        }
    }

    // Update the commands to match the field's content
    public final void refresh() {
        if (getString().equals("")) {
            // Disable the delete command
            if (hasDeleteCommand) {
                removeCommand(deleteCommand);
                hasDeleteCommand = false;
            }
        } else {
            // Reactivate the delete command
            if (!hasDeleteCommand) {
                addCommand(deleteCommand);
                hasDeleteCommand = true;
            }
            // Disable the undo command and clear the saved text
            if (savedText != null) {
                savedText = null;
                removeCommand(undoCommand);
            }
        }

        // Applied after the command update, so a lone "-" becomes empty here.
        if (stripSign && getString().length() != 0 && getString().charAt(0) == '-') {
            setString(getString().substring(1));
        }
    }

    // Return the value of this field, converted to the standard unit
    public final double getDoubleValue() {
        double value = 0;

        try {
            // Unparseable text, such as "" or "-", leaves the value at 0.
            value = Double.parseDouble(getString());
        } catch (NumberFormatException error) {
        }
        // Without a unit the value is returned unchanged.
        if (unit == null) {
            return value;
        }
        // Otherwise, it will be converted to standard units.
        return unit.toStandard(value);
    }

    // Display the given standard-unit value in this field's unit, rounded
    // to the given number of decimal places
    public final void setDoubleValue(double value, int decimals) {
        if (unit != null) {
            // The standard value is converted into this field's unit before formatting.
            value = unit.fromStandard(value);
        }

        setString(MathUtil.format(value, decimals));
    }

    // Return the value of this field as an integer.
    public final int getIntValue() {
        try {
            // Decimal text such as "2.5" fails to parse and gives 0.
            return Integer.parseInt(getString());
        } catch (NumberFormatException error) {
            return 0;
        }
    }

    public final void setLabels(String fullLabel, String shortLabel) {
        super.setLabels(
            (helper == null) ? fullLabel : helper.formatLabel(fullLabel),
            (helper == null) ? shortLabel : helper.formatLabel(shortLabel));
    }

    // Grows the maximum size to fit the value; an invalid value clears the field
    public final void setString(String value) {
        String valueAdjusted = null;
        
        
        if(value != null) {
            // The maximum size is raised to the value's length, so the value is stored whole.
            if(value.length() > getMaxSize()) setMaxSize(value.length());
            if(value.length() <= getMaxSize()) {
                valueAdjusted = value;
            } else {
                valueAdjusted = value.substring(0, getMaxSize() - 3)+"...";
            }
        }        
        try {
            super.setString(valueAdjusted);
        } catch (IllegalArgumentException e) {
            // Text the constraints reject, such as letters in a NUMERIC field, leaves the field
            // empty.
            super.setString("");
        }
    }

    /**
     * Only fields created with a unit have a units menu to detach.
     */
    public final void detachUnitsMenu() {
        if (helper != null) {
            helper.detach();
        }
    }
}
