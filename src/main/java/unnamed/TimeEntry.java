package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

// Time that the user types, in a keypad item where custom items are enabled, else in an hh:mm text field
public final class TimeEntry implements OutputField {
    /**
     * Added to both kinds of item, so the command survives switchItem.
     */
    static final Command timeCommand = new Command("Entry", "Change time entry", Command.ITEM, 8);

    private TimeField item;
    private ItemCommandListener listener;

    public TimeEntry(String label) {
        // Style.customItems is read only here and in switchItem's create call.
        item = create(label, Style.customItems);
    }

    private TimeField create(String label, boolean custom) {
        TimeField field = custom ? (TimeField) new TimeInputItem(label) : new TextTimeField(label);
        field.addCommand(timeCommand);
        // A listener set earlier is put on the new item too, so switchItem keeps its commands.
        if (listener != null) {
            ((Item) field).setItemCommandListener(listener);
        }
        return field;
    }

    // Hands the item's commands to the listener
    public final void setListener(ItemCommandListener listener) {
        this.listener = listener;
        ((Item) item).setItemCommandListener(listener);
    }

    // Puts the other kind of item in the form in this one's place, keeping the minutes
    public final void switchItem(Form form, String label) {
        // Passing whether the current item is text makes the other kind: text becomes keypad,
        // keypad becomes text.
        TimeField other = create(label, item instanceof TextTimeField);
        // An invalid or empty time is not copied, and the new item keeps its fresh contents.
        if (item.isValid()) {
            other.setTotalMinutes(item.getTotalMinutes());
        }
        // Replaces every place the item appears in the form, not just the first.
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) == item) {
                form.set(i, (Item) other);
            }
        }
        // Set only after the loop, which compares form items with the old item.
        item = other;
    }

    public final void attachTo(Form form) {
        form.append((Item) item);
    }

    public final void setValue(int minutes) {
        item.setTotalMinutes(minutes);
    }

    public final void clear() {
        item.clear();
    }

    public final boolean ownsItem(Item item) {
        // The parameter shadows the field; this.item is the entry's own item.
        return item == this.item;
    }

    public final boolean hasValue() {
        return item.isValid();
    }

    public final int getMinutes() {
        return item.getTotalMinutes();
    }
}
