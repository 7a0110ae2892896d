/*
 * Splits a wind speed and a relative wind angle into headwind and crosswind components,
 * recomputing them on every item change. initScreen lays out two input fields and two output
 * fields, and itemStateChanged reads the inputs and writes the outputs.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public final class WindComponentsScreen extends BaseScreen implements CommandListener, ItemStateListener {

    private UndoableTextField windSpeedField;

    private UndoableTextField windAngleField;

    private LabeledField headwindItem;
    private LabeledField crosswindItem;

    public WindComponentsScreen(ScreenController controller) {
        super(controller, "Wind Components Calculator");
    }

    final BaseScreen newInstance() {
        return new WindComponentsScreen(controller);
    }

    protected final void initScreen() {
        super.initScreen();

        windSpeedField = new UndoableTextField(6, "Wind speed", "WindSpeed", 5);
        windAngleField = new UndoableTextField(2, "Relative wind angle", "WindAngle", 3);

        headwindItem = InputField.createDisplayField("Headwind", null, 7);
        crosswindItem = InputField.createDisplayField("Crosswind", null, 7);

        form.append(windSpeedField);
        form.append(windAngleField);
        form.append((Item) headwindItem);
        form.append((Item) crosswindItem);

        LabelledField.fitLabels(form);
    }

    public final void itemStateChanged(Item item) {
        super.itemStateChanged(item);

        // Both outputs are blanked unless both inputs hold valid numbers.
        if (windSpeedField.isValidNumber() && windAngleField.isValidNumber()) {
            double windSpeed = windSpeedField.getDoubleValue();
            double windAngle = Math.toRadians(windAngleField.getDoubleValue());

            // For 20 at 30 degrees, 20 × cos 30° ≈ 17.32 shows as a headwind of 17.3, and 20 × sin
            // 30° = 10 shows as a crosswind of 10.0.
            double headwind = windSpeed * Math.cos(windAngle);
            double crosswind = windSpeed * Math.sin(windAngle);

            // A negative cosine component, as at 120 degrees, is shown as a positive tailwind. The
            // crosswind keeps its sign, so angles past 180 give negative values.
            headwindItem.setLabels(headwind < 0 ? "Tailwind" : "Headwind", null);
            headwindItem.setText(Double.toString(MathUtil.round(Math.abs(headwind) * 10) / 10.0));
            crosswindItem.setText(Double.toString(MathUtil.round(crosswind * 10) / 10.0));
        } else {
            headwindItem.setText("");
            crosswindItem.setText("");
        }
    }
}
