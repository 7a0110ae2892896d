/*
 * Shows a duration, or a text message, in a single display field that a form receives through
 * attachTo. setValue picks minutes or hours:minutes format, setMessage switches to a large italic
 * font, and valueSet records whether a number is showing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

public final class TimeDisplay implements OutputField {

    private LabeledField timeItem;
    private boolean valueSet = false;

    private static Font timeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);

    public TimeDisplay(int style) {
        timeItem = InputField.createDisplayField("Time", null, -6);
    }

    public final void attachTo(Form form) {
        form.append((Item) timeItem);
    }

    public final boolean ownsItem(Item item) {
        return item == timeItem;
    }

    /**
     * Displays time directly as minutes (min) or hours:minutes (hh:mm).
     *
     * @param time
     *            in minutes
     */
    public final void setValue(int time) {
        valueSet = true;
        // Drops any italic font left by setMessage.
        timeItem.setFont(null);

        // For example, 45 shows as "45" under Time (min). 135 gives 135 / 60 = 2 and 135 % 60 =
        // 15, shown as "2:15", and 65 becomes "1:05" through the zero pad.
        if (time < 60) {
            timeItem.setLabels("Time (min)", null);
            timeItem.setText(Integer.toString(time));
        } else {
            timeItem.setLabels("Time (hh:mm)", null);

            // display as hours and minutes
            int minute = time % 60;
            timeItem.setText((Integer.toString(time / 60)) + ":" + (minute < 10 ? "0" : "") + minute);
        }
    }

    public final void clear() {
        timeItem.setText("");
        valueSet = false;
    }

    public final void setMessage(String message) {
        timeItem.setFont(timeFont);
        timeItem.setText(message);
        valueSet = false;
    }

    public final boolean hasValue() {
        return valueSet;
    }
}
