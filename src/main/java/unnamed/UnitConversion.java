/*
 * Converts a typed value between units of a chosen quantity. A popup choice sits at form index 0,
 * with the value and result fields at indices 1 and 2; choosing a quantity rebuilds those two
 * fields, and any other edit recomputes the result.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;

// Converts a value from one unit of a quantity to another
public final class UnitConversion extends BaseScreen {
	/**
	 * This order sets the choice indices, so the selected index picks the quantity directly and
	 * index 0 is the initial one.
	 */
	private static final Quantity[] quantities = {
		Quantity.SPEED, Quantity.DISTANCE, Quantity.VOLUME, Quantity.WEIGHT,
		Quantity.PRESSURE, Quantity.TEMPERATURE, Quantity.FUEL_PER_HR
	};

	private ChoiceGroup quantityChoice;
	private UndoableTextField valueField;
	private ResultField resultField;

	public UnitConversion(ScreenController controller) {
		super(controller, "Convert units");
	}

	final BaseScreen newInstance() {
		return new UnitConversion(controller);
	}

	protected final void initScreen() {
		super.initScreen();
		quantityChoice = new ChoiceGroup("Quantity", Choice.POPUP);
		for (int i = 0; i < quantities.length; i++) {
			quantityChoice.append(quantities[i].getName(), null);
		}
		form.append(quantityChoice);
		addFields(quantities[0]);
	}

	// Fields for the value and the result in the units of the quantity
	private void addFields(Quantity quantity) {
		valueField = new UndoableTextField(1, "Value", "Value", 10, quantity, 0);
		resultField = new ResultField("Result", "Result", -10, quantity, 0);
		form.append(valueField);
		form.append(resultField);
		LabelledField.fitLabels(form);
	}

	public final void itemStateChanged(Item item) {
		super.itemStateChanged(item);
		if (item == quantityChoice) {
			// Deletes the higher index first, because deleting 1 first would shift the result
			// field down to 1 and leave index 2 out of range.
			form.delete(2);
			form.delete(1);
			addFields(quantities[quantityChoice.getSelectedIndex()]);
		} else if (valueField.isValidNumber()) {
			resultField.setValue(valueField.getDoubleValue());
		} else {
			resultField.setText("");
		}
	}
}
