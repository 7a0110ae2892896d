package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

// Text field that shows a result, which the user cannot edit
public class BaseField extends LabelledField implements LabeledField {
	public BaseField(String fullLabel, String shortLabel, int size) {
		super(fullLabel, shortLabel, "", Math.max(1, Math.abs(size)), TextField.UNEDITABLE);
		setConstraints(numericConstraints());
	}

	public int numericConstraints() {
		return TextField.UNEDITABLE;
	}

	// Shows the text at any length
	public void setText(String text) {
		if (text != null && text.length() > getMaxSize()) {
			setMaxSize(text.length());
		}
		setString(text);
	}

	// A MIDP text field has no font to set
	public void setFont(Font font) {
	}
}
