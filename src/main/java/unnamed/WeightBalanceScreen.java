package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class WeightBalanceScreen extends BaseScreen implements ItemCommandListener {

    private LabeledField weightItem;
    private Item summaryItem;
    private CommandStringItem addButton;
    private WeightItemList itemList;
    private static final Command addCommand = new Command("Add item", "Add item", Command.ITEM, 1);
    private CommandStringItem resetButton;
    private static final Command resetCommand = new Command("Reset", "Reset", Command.ITEM, 2);
    private static final Command undoResetCommand = new Command("Undo Reset", "Undo Reset", Command.ITEM, 2);

    private static final Command deleteCommand = new Command("Delete", "Delete", Command.ITEM, 1);
    private static final Command editCommand = new Command("Edit", "Edit", Command.ITEM, 2);

    private int itemsOffset = 0;

    private CommandStringItem topButton;
    private static final Command topCommand = new Command("Top", "Back to top", Command.ITEM, 1);

    private WeightItemEditor itemEditor;

    private WeightItemList savedItemList = null;
    private boolean resetMode = true;

    public WeightBalanceScreen(ScreenController controller) {
        super(controller, "Weight and Balance Calculator");
    }

    final BaseScreen newInstance() {
        return new WeightBalanceScreen(controller);
    }

    protected final void initScreen() {
        super.initScreen();

        weightItem = InputField.createLabel(null);
        weightItem.setText("Weight:\nC.G.:\nMoment:\n");
        form.append((Item) weightItem);

        if (Style.autoLayout) {
            addButton = new CommandStringItem("Add item", addCommand, this);
            resetButton = new CommandStringItem("Reset", resetCommand, this);

            LabelledField.appendPair(form, addButton, resetButton);
        } else {
            form.append("\n"); // to leave room for softkey height
            form.addCommand(addCommand);
            form.addCommand(resetCommand);
        }

        summaryItem = (Item) weightItem;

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

        weightItem.setText("Weight: " + weight + "\nC.G.: " + (weight == 0 ? ""
                : Double.toString(MathUtil.round(moment / weight * 100.0d) / 100.0d)) + "\nMoment: " + moment + "\n");
    }

    private void showItem(WeightItem item) {

        if (item.field == null) {
            item.field = InputField.createEditable((Integer.toString(itemList.size() + 1)) + ". " + item.label, null, 0);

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

        item.field.setText((Double.toString(MathUtil.round(item.weight * 100.0d) / 100.0d)) + " x " + (MathUtil.round(item.arm * 100.0d) / 100.0d));
        LabelledField.fitLabelsRange(form, itemsOffset, itemsOffset + itemList.size());
    }

    private void setResetState(Command command) {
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
            WeightBalanceScreen self = this;

            // remove all items in list from the Form
            for (int i = self.itemsOffset; i < self.itemsOffset + self.itemList.size(); ++i) {
                self.form.delete(self.itemsOffset);
            }

            if (self.itemList.size() > 0) {

                // disassociate all field items in local itemList
                for (int i = 0; i < self.itemList.size(); ++i) {
                    self.itemList.items[i].field = null;
                }

                // cache field items in savedList, create new empty list
                self.savedItemList = self.itemList;
                self.itemList = new WeightItemList(self, (byte) 0);
                self.setResetState(undoResetCommand);
            } else {
                self.savedItemList = null;
            }

            self.itemList.size = 0;

            self.updateTotals();
        } else if (command == undoResetCommand) {
            WeightBalanceScreen self = this;

            if (savedItemList != null) {
                // make all field items in savedList visible
                for (int i = 0; i < savedItemList.size(); ++i) {
                    self.showItem(self.savedItemList.items[i]);
                }
            }

            self.savedItemList = null;

            self.setResetState(resetCommand);
            self.updateTotals();
        } else if (command == addCommand) {
            // add item
            if (itemList.size() >= 2) {
                FlightCalculator.showDemoLimit("No more than 2 items can be added in demo mode");
            } else {
                itemEditor.show();
                AppMidlet.getDisplay().setCurrentItem(itemEditor.labelField);
            }
        } else if (command == WeightItemEditor.doneCommand) {
            WeightBalanceScreen self = this;

            WeightItem item = (self.itemEditor.editing != null ? self.itemEditor.editing : new WeightItem());
            item.label = self.itemEditor.labelField.getString();

            item.weight = self.itemEditor.weightField.getDoubleValue();

            if (self.itemEditor.armField.isValidNumber()) {
                item.arm = self.itemEditor.armField.getDoubleValue();
                item.moment = item.arm * item.weight;
                item.hasArm = true;
            } else {
                item.moment = self.itemEditor.momentField.getDoubleValue();
                item.arm = (item.weight == 0 ? 0 : item.moment / item.weight);
                item.hasArm = false;
            }

            self.showItem(item);

            self.updateTotals();
            self.setResetState(resetCommand);

            AppMidlet.getDisplay().setCurrent(self.form);
            AppMidlet.getDisplay().setCurrentItem(self.summaryItem);
        } else if (command == FileCommands.loadCommand || command == FileCommands.saveCommand) {
            FlightCalculator.showDemoLimit("Load and save not available in demo");
        }
    }

    public final void commandAction(Command command, Item item) {
        if (command == deleteCommand) {
            int index;
            if ((index = indexOfItem(item)) >= 0) {
                form.delete(itemsOffset + index);
                itemList.removeAt(index);

                // renumber following items
                WeightBalanceScreen self = this;

                for (int i = index; i < self.itemList.size(); ++i) {
                    LabeledField field = self.itemList.items[i].field;
                    String label = field.getLabel();
                    field.setLabels((Integer.toString(i + 1)) + label.substring(label.indexOf('.')), null);
                }

                updateTotals();
            }
        } else if (command == editCommand) {
            int index;
            if ((index = indexOfItem(item)) >= 0) {
                WeightItem entity = itemList.items[index];
                itemEditor.edit(entity);

                AppMidlet.getDisplay().setCurrentItem(itemEditor.labelField);
            }
        } else if (command == topCommand) {
            AppMidlet.getDisplay().setCurrentItem((Item) weightItem);
        } else {
            handleCommand(command);
        }
    }

    private static int indexOfItem(Item item) {
        // parse out index number from label (e.g. "3. Name" -> 2)

        String label = item.getLabel();
        int index;
        try {
            index = Integer.parseInt(label.substring(0, label.indexOf('.'))) - 1;
        } catch (Exception e) {
            index = -1;
        }
        return index;
    }

    public final void commandAction(Command command, Displayable item) {
        if (command == WeightItemEditor.cancelCommand) {
            AppMidlet.getDisplay().setCurrent(form);
        } else {
            handleCommand(command);
        }

        super.commandAction(command, item);
    }
}
