/*
 * Text segment of a digit-entry item, plus factories for labelled fields; the owning item sets its
 * suffix, hidden, count and rightAligned flags.
 */
package unnamed;

public class InputField {
	StringBuffer buffer;

	public String suffix = null;

	public boolean hidden = false;
	public int count = 0;
	public boolean rightAligned = false;

	public InputField() {
	}

	public static LabeledField createDisplayField(String fullLabel, String shortLabel, int size) {
		return new BaseField(fullLabel, shortLabel, size);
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

	/**
	 * Only this constructor creates buffer, which getText and getLength read.
	 */
	InputField(DigitItem owner) {
		suffix = null;
		hidden = false;
		count = 0;
		rightAligned = false;
		buffer = new StringBuffer();
	}

}
