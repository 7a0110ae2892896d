package unnamed;

public class InputField {
	StringBuffer buffer;

	public String text = null;

	public boolean enabled = false;
	public int count = 0;
	public boolean required = false;

	public InputField() {
	}

	public static LabeledField createEditable(String label, String labelName, int instrId) {
		return new BaseField(label, labelName, instrId);
	}

	public static LabeledField createLabel(String text) {
		return new ReadOnlyField(text);
	}

	public String getText() {
		return buffer.toString();
	}

	public int getLength() {
		return buffer.length();
	}

	InputField(DigitItem owner) {
		text = null;
		enabled = false;
		count = 0;
		required = false;
		buffer = new StringBuffer();
	}

}
