package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

// Answers the "Change Units" list for the item that opened it
final class UnitsCommandListener implements CommandListener {
	private UnitField item;
	private ValueListener callback;
	// The form of the item, shown when the list opens
	private Displayable form;

	/**
	 * Must be called before the units list is shown; otherwise the list itself becomes the form
	 * returned to.
	 */
	final void setTargetItem(UnitField item, ValueListener callback) {
		this.item = item;
		this.callback = callback;
		form = AppMidlet.getDisplay().getCurrent();
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == UnitsMenu.selectCommand) {
			String label = UnitsMenu.unitsList.getString(UnitsMenu.unitsList.getSelectedIndex());
			// The unit is looked up by the selected label, so labels within one quantity must
			// differ.
			item.refresh(item.getUnit().getQuantity().findUnit(label), true);
			if (callback != null) {
				callback.onItemChange(item);
			}
		}
		// Any other command also returns to the form, with the unit unchanged.
		AppMidlet.getDisplay().setCurrent(form);
		AppMidlet.getDisplay().setCurrentItem((Item) item);
	}
}
