/*
 * Adds a "Units" command to a UnitField item. When that command arrives, it fills one shared
 * implicit List with the unit labels of the item's quantity and shows it. A shared listener is
 * pointed at this item and its callback. formatLabel and stripUnit add and remove a "(unit)"
 * suffix on label text.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

public final class UnitsMenu // Delegate-Listener
{
	private UnitField item;
	public UnitsMenu(UnitField item)
	{
		this.item = item;
		((Item) item).addCommand(UNITS_COMMAND);
	}

	public final void detach() { ((Item) item).removeCommand(UNITS_COMMAND); }
	private static Command UNITS_COMMAND = new Command("Units", "Change units", Command.ITEM, 7);
	public final void handleCommand(Command c, Item item)
	{
		if (c == UNITS_COMMAND && item == this.item)
		{
			// The list, commands and listener are built once and shared by every menu; each use
			// points the listener at the current item.
			if (unitsList == null)
			{
				unitsList = new List("Change Units", Choice.IMPLICIT);
				selectCommand = new Command("Select", Command.OK, 1);
				cancelCommand = new Command("Cancel", Command.CANCEL, 1);
				unitsList.setSelectCommand(selectCommand);
				unitsList.addCommand(cancelCommand);
				listener = new UnitsCommandListener();
				unitsList.setCommandListener(listener);
			}
			listener.setTargetItem(this.item, callback);

			unitsList.deleteAll();
			for (Enumeration units = this.item.getUnit().getQuantity().getLabels(); units.hasMoreElements(); )
			{ unitsList.append((String) units.nextElement(), null); }

			AppMidlet.getDisplay().setCurrent(unitsList);
		}
	}
	static List unitsList;
	static Command selectCommand, cancelCommand;
	private static UnitsCommandListener listener;

	public final String formatLabel(String label)
	{
		if (label == null) return null;
		String name = label.trim();
		// Keeps trailing whitespace: "Speed " with unit kts gives "Speed (kts) ".
		return name + " ("+item.getUnit().getLabel()+")" + label.substring(name.length());
	}

	public static String stripUnit(String text)
	{
		if (text == null) return null;
		int index;
		// Example: "Speed (kts)" gives "Speed", cutting from the character before the last '('; a
		// '(' at index 0 leaves the text unchanged.
		if ((index = text.lastIndexOf('(')) > 0)
		{ return text.substring(0, index-1); }
		return text;
	}

	private ValueListener callback;
	public final void setCallback(ValueListener value)
	{ this.callback = value; }
}
