/*
 * Keeps a list of weight items, each with a weight and either an arm or a moment, and shows total
 * weight, centre of gravity and total moment above the list. Items appear as form fields labelled
 * "N. label" starting at itemsOffset, and that number is the only link from a field back to its
 * slot in itemList. Commands from the item editor, item fields, buttons and form all lead to
 * handleCommand or commandAction, which update itemList, the form and the totals together. Reset
 * stashes the list so that one Undo Reset can bring it back.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class WeightBalanceScreen extends BaseScreen implements ItemCommandListener {

    private LabeledField totalsField;
    private Item summaryItem;
    private CommandStringItem addButton;
    private WeightItemList itemList;
    private static final Command addCommand = new Command("Add item", "Add item", Command.ITEM, 1);
    private CommandStringItem resetButton;
    private static final Command resetCommand = new Command("Reset", "Reset", Command.ITEM, 2);
    private static final Command undoResetCommand = new Command("Undo Reset", "Undo Reset", Command.ITEM, 2);

    private static final Command deleteCommand = new Command("Delete", "Delete", Command.ITEM, 1);
    private static final Command editCommand = new Command("Edit", "Edit", Command.ITEM, 2);

    /**
     * Form index of the first item field, just after the Items header; item i sits at itemsOffset
     * + i.
     */
    private int itemsOffset = 0;

    private CommandStringItem topButton;
    private static final Command topCommand = new Command("Top", "Back to top", Command.ITEM, 1);

    private WeightItemEditor itemEditor;

    /**
     * Items removed by the last Reset, kept for Undo Reset; cleared when the control goes back to
     * Reset.
     */
    private WeightItemList savedItemList = null;
    /**
     * True while the reset control offers Reset, false while it offers Undo Reset.
     */
    private boolean resetMode = true;

    public WeightBalanceScreen(ScreenController controller) {
        super(controller, "Weight and Balance Calculator");
    }

    final BaseScreen newInstance() {
        return new WeightBalanceScreen(controller);
    }

    protected final void initScreen() {
        super.initScreen();

        totalsField = InputField.createLabel(null);
        totalsField.setText("Weight:\nC.G.:\nMoment:\n");
        form.append((Item) totalsField);

        if (Style.autoLayout) {
            addButton = new CommandStringItem("Add item", addCommand, this);
            resetButton = new CommandStringItem("Reset", resetCommand, this);

            LabelledField.appendPair(form, addButton, resetButton);
        } else {
            form.append("\n"); // to leave room for softkey height
            form.addCommand(addCommand);
            form.addCommand(resetCommand);
        }

        summaryItem = (Item) totalsField;

        form.append("\nItems\n(weight x arm):\n");
        itemsOffset = form.size();
        itemList = new WeightItemList(this, (byte) 0);

        itemEditor = new WeightItemEditor(this);
        itemEditor.form.setCommandListener(this);

        if (Style.autoLayout) {
            itemEditor.doneButton.setItemCommandListener(this);

            topButton = new CommandStringItem("Back to top", topCommand, this);
            form.append(topButton);
        }

        form.addCommand(FileCommands.loadCommand);
        form.addCommand(FileCommands.saveCommand);
    }

    /**
     * Back returns to this form with focus on the totals instead of leaving the screen.
     */
    protected final void goBack() {
        AppMidlet.getDisplay().setCurrent(form);
        AppMidlet.getDisplay().setCurrentItem(summaryItem);
    }

    private void updateTotals() {
        double weight = 0, moment = 0;
        for (int i = 0; i < itemList.size(); ++i) {
            WeightItem item = itemList.items[i];
            weight += item.weight;
            moment += item.moment;
        }

        // C.G. is moment / weight to two decimals and is left blank at zero weight; a weight of
        // 200 with a moment of 17000 gives 85.0.
        totalsField.setText("Weight: " + weight + "\nC.G.: " + (weight == 0 ? ""
                : Double.toString(MathUtil.round(moment / weight * 100.0d) / 100.0d)) + "\nMoment: " + moment + "\n");
    }

    private void showItem(WeightItem item) {

        // A null field means the item is not on the form: it is numbered size + 1, inserted after
        // the last item field, and appended to itemList. An item already shown only has its label
        // renumbered from its current position.
        if (item.field == null) {
            item.field = InputField.createDisplayField((Integer.toString(itemList.size() + 1)) + ". " + item.label, null, 0);

            Item commandItem = (Item) item.field;
            commandItem.addCommand(deleteCommand);
            commandItem.addCommand(editCommand);
            commandItem.setItemCommandListener(this);
            form.insert(itemList.size() + itemsOffset, commandItem);
            itemList.items[itemList.size++] = item;
        } else {
            int index = indexOfItem((Item) item.field);
            item.field.setLabels((Integer.toString(index + 1)) + ". " + item.label, null);
        }

        // Weight and arm are both rounded to two decimals, giving text such as "150.0 x 40.25".
        item.field.setText((Double.toString(MathUtil.round(item.weight * 100.0d) / 100.0d)) + " x " + (MathUtil.round(item.arm * 100.0d) / 100.0d));
        LabelledField.fitLabelsRange(form, itemsOffset, itemsOffset + itemList.size());
    }

    private void setResetState(Command command) {
        // Switches the single reset control between Reset and Undo Reset. With buttons shown it
        // changes the button's text and default command; otherwise it swaps the form commands.
        // Going back to Reset discards the saved list, so undo is possible only until the next
        // change.
        boolean thisReset = command == resetCommand;
        if (resetMode != thisReset) {
            resetMode = thisReset;
            Command otherCommand = thisReset ? undoResetCommand : resetCommand;

            if (resetButton != null) {
                resetButton.setText(thisReset ? "Reset" : "Undo Reset");
                resetButton.setDefaultCommand(command);
                resetButton.removeCommand(otherCommand);
            } else {
                form.addCommand(command);
                form.removeCommand(otherCommand);
            }

            if (thisReset) {
                savedItemList = null;
            }
        }
    }

    private void handleCommand(Command command) {
        if (command == resetCommand) {
            // remove all items in list from the Form
            for (int i = itemsOffset; i < itemsOffset + itemList.size(); ++i) {
                form.delete(itemsOffset);
            }

            if (itemList.size() > 0) {

                // disassociate all field items in local itemList
                for (int i = 0; i < itemList.size(); ++i) {
                    itemList.items[i].field = null;
                }

                // cache field items in savedList, create new empty list
                savedItemList = itemList;
                itemList = new WeightItemList(this, (byte) 0);
                setResetState(undoResetCommand);
            } else {
                savedItemList = null;
            }

            itemList.size = 0;

            updateTotals();
        } else if (command == undoResetCommand) {
            if (savedItemList != null) {
                // make all field items in savedList visible
                for (int i = 0; i < savedItemList.size(); ++i) {
                    showItem(savedItemList.items[i]);
                }
            }

            savedItemList = null;

            setResetState(resetCommand);
            updateTotals();
        } else if (command == addCommand) {
            // add item
            if (itemList.size() >= 2) {
                FlightCalculator.showDemoLimit("No more than 2 items can be added in demo mode");
            } else {
                itemEditor.show();
                AppMidlet.getDisplay().setCurrentItem(itemEditor.labelField);
            }
        } else if (command == WeightItemEditor.doneCommand) {
            // Editing updates the item in place; otherwise a new item is made, and showItem adds
            // it to the form and list.
            WeightItem item = (itemEditor.editing != null ? itemEditor.editing : new WeightItem());
            item.label = itemEditor.labelField.getString();

            item.weight = itemEditor.weightField.getDoubleValue();

            // A valid arm takes priority: weight 150 with arm 40 gives moment 6000. Without an
            // arm, the arm is derived from the moment field, and it is 0 when the weight is 0.
            if (itemEditor.armField.isValidNumber()) {
                item.arm = itemEditor.armField.getDoubleValue();
                item.moment = item.arm * item.weight;
                item.hasArm = true;
            } else {
                item.moment = itemEditor.momentField.getDoubleValue();
                item.arm = (item.weight == 0 ? 0 : item.moment / item.weight);
                item.hasArm = false;
            }

            showItem(item);

            updateTotals();
            // Any added or edited item ends the chance to undo a reset.
            setResetState(resetCommand);

            AppMidlet.getDisplay().setCurrent(form);
            AppMidlet.getDisplay().setCurrentItem(summaryItem);
        } else if (command == FileCommands.loadCommand || command == FileCommands.saveCommand) {
            FlightCalculator.showDemoLimit("Load and save not available in demo");
        }
    }

    public final void commandAction(Command command, Item item) {
        // The slot comes from the field's number; the field and the list entry are removed, then
        // the following items are renumbered.
        if (command == deleteCommand) {
            int index;
            if ((index = indexOfItem(item)) >= 0) {
                form.delete(itemsOffset + index);
                itemList.removeAt(index);

                // renumber following items
                for (int i = index; i < itemList.size(); ++i) {
                    LabeledField field = itemList.items[i].field;
                    String label = field.getLabel();
                    // The text from the first '.' onward is kept, so after item 1 is deleted, "2.
                    // Fuel" becomes "1. Fuel".
                    field.setLabels((Integer.toString(i + 1)) + label.substring(label.indexOf('.')), null);
                }

                updateTotals();
            }
        } else if (command == editCommand) {
            int index;
            if ((index = indexOfItem(item)) >= 0) {
                itemEditor.edit(itemList.items[index]);

                AppMidlet.getDisplay().setCurrentItem(itemEditor.labelField);
            }
        } else if (command == topCommand) {
            AppMidlet.getDisplay().setCurrentItem((Item) totalsField);
        } else {
            handleCommand(command);
        }
    }

    private static int indexOfItem(Item item) {
        // parse out index number from label (e.g. "3. Name" -> 2)

        String label = item.getLabel();
        int index;
        // A missing label, a label without '.', or a non-numeric prefix throws, giving -1, which
        // callers treat as not an item.
        try {
            index = Integer.parseInt(label.substring(0, label.indexOf('.'))) - 1;
        } catch (Exception e) {
            index = -1;
        }
        return index;
    }

    public final void commandAction(Command command, Displayable item) {
        // Cancel from the editor returns to this form and other commands go to handleCommand;
        // every command, cancel included, is then passed to the base screen.
        if (command == WeightItemEditor.cancelCommand) {
            AppMidlet.getDisplay().setCurrent(form);
        } else {
            handleCommand(command);
        }

        super.commandAction(command, item);
    }
}
