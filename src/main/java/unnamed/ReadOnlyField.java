package unnamed;

import javax.microedition.lcdui.StringItem;

// Text shown on a form, such as a list of results
final class ReadOnlyField extends StringItem implements LabeledField {
	ReadOnlyField(String text) {
		super(null, text);
	}

	public void setLabels(String fullLabel, String shortLabel) {
		setLabel(fullLabel);
	}
}
