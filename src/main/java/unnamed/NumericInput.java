package unnamed;

import javax.microedition.lcdui.TextField;

// Result field that the user can also type a number into
public final class NumericInput extends ResultField {
	public NumericInput(int instr, String fullLabel, String shortLabel, int size) {
		super(fullLabel, shortLabel, size);
	}

	public NumericInput(int instr, String fullLabel, String shortLabel, int size, Quantity type, int settingIndex) {
		super(fullLabel, shortLabel, size, type, settingIndex);
	}

	public int numericConstraints() {
		return TextField.DECIMAL;
	}

	// Reads the typed number, in the standard unit, and keeps it for a change of units
	public boolean isValueSet() {
		try {
			// Blank or non-numeric text, e.g. "" or "1.2.3", sets valueSet false and leaves value
			// as it was.
			double typed = Double.parseDouble(getString());
			value = unit == null ? typed : unit.toStandard(typed);
			valueSet = true;
		} catch (NumberFormatException e) {
			valueSet = false;
		}
		return valueSet;
	}

	public double getDoubleValue() {
		// Parses again on each call, so the text typed last decides the value.
		isValueSet();
		return value;
	}

	public void clear() {
		setText("");
	}

	public void clearValue() {
		clear();
	}
}
