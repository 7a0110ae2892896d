/*
 * Relates ground speed, vertical rate and gradient on a form laid out in one of two ways, chosen
 * by the constructor's mode: 0 gives a climb layout and any other value gives a glide layout.
 * prepareForm creates and appends the fields. Every edit then reaches itemStateChanged, which
 * picks one field to solve from the others and either writes the result or clears it. In climb
 * mode all three fields can be edited, so the field that is solved depends on which one just
 * changed. In glide mode the gradient, and the glide distance from an entered height above ground,
 * are always outputs.
 */
package unnamed;

import javax.microedition.lcdui.Item;

public final class ClimbGlideForm extends BaseScreen {
    /**
     * 0 selects the climb layout and its three-way solver; every other value selects the glide
     * layout with an altitude input.
     */
    private int mode;
    private NumericInput groundSpeedField;
    private NumericInput rateField;
    private UndoableTextField altitudeField = null;
    /**
     * In climb mode this holds an editable NumericInput, and in glide mode a read-only result, so
     * itemStateChanged casts it only when it is not the field being solved.
     */
    private ResultField gradientField;
    private ResultField glideDistanceField = null;

    public ClimbGlideForm(ScreenController controller, int mode) {
        super(controller, mode == 0 ? "Rate Of Climb Calculator" : "Glide Calculator");
        this.mode = mode;
    }

    final BaseScreen newInstance() {
        return new ClimbGlideForm(super.controller, mode);
    }

    protected final void prepareForm() {
        super.prepareForm();
        String src = mode == 0 ? "Climb" : "Descent";
        groundSpeedField = new NumericInput(4, "Ground speed (kts)", "GS kts", 6);
        rateField = new NumericInput(4, src + " rate (ft/min)", src + "Rate fpm", 6);
        if (mode == 0) {
            gradientField = new NumericInput(4, src + " gradient (ft/NM)", src + "Slope ft/NM", 6);
            super.form.append(gradientField);
            super.form.append(groundSpeedField);
            super.form.append(rateField);
        } else {
            super.form.append(groundSpeedField);
            super.form.append(rateField);
            gradientField = new ResultField("Glide gradient (ft/NM)", "GlideSlope ft/NM", -6);
            super.form.append(gradientField);
            altitudeField = new UndoableTextField(5, "AGL Altitude (ft)", "Alt AGL ft", 6);
            glideDistanceField = new ResultField("Glide distance (NM)", "GlideDist NM", -6);
            glideDistanceField.setPrecision(1);
            super.form.append(altitudeField);
            super.form.append(glideDistanceField);
        }
        LabelledField.fitLabels(super.form);
    }

    public final void itemStateChanged(Item item) {
        super.itemStateChanged(item);
        // the field that gets solved for
        ResultField target;
        // In climb mode, editing the rate solves for ground speed, while editing the gradient or
        // the ground speed solves for the rate.
        if (mode == 1) {
            target = gradientField;
        } else if (item != gradientField && item != groundSpeedField) {
            target = groundSpeedField;
        } else {
            target = rateField;
        }
        NumericInput gradientInput = null;
        if (target != gradientField) {
            gradientInput = (NumericInput) gradientField;
        }
        if (target == rateField) {
            if (gradientInput.isValueSet() && groundSpeedField.isValueSet()) {
                double gradient = gradientInput.getDoubleValue();
                double groundSpeed = groundSpeedField.getDoubleValue();
                // ft/NM times NM per minute gives ft/min; for example, 300 ft/NM at 120 kts gives
                // 300 * 120 / 60 = 600 ft/min.
                rateField.setValue(gradient * groundSpeed / 60D);
                return;
            }
            rateField.clearValue();
            return;
        }
        if (target == groundSpeedField) {
            if (gradientInput.isValueSet() && rateField.isValueSet()) {
                double gradient = gradientInput.getDoubleValue();
                // Gradients under 1 ft/NM leave ground speed blank, so the division below never
                // runs with a zero or near-zero divisor.
                if (gradient < 1.0D) {
                    groundSpeedField.clearValue();
                    return;
                }
                groundSpeedField.setValue(rateField.getDoubleValue() * 60D / gradient);
                return;
            }
            groundSpeedField.clearValue();
            return;
        }
        boolean noResult = false;
        double groundSpeed;
        // Ground speeds under 1 kt blank both outputs instead of dividing by zero or a near-zero
        // value.
        if (rateField.isValueSet() && groundSpeedField.isValueSet() && !((groundSpeed = groundSpeedField.getDoubleValue()) < 1.0D)) {
            // For example, 500 ft/min at 90 kts gives 500 * 60 / 90 = 333.3 ft/NM, and 3000 ft
            // above ground then gives a glide distance of 3000 / 333.3, about 9.0 NM.
            double gradient = rateField.getDoubleValue() * 60D / groundSpeed;
            gradientField.setValue(gradient);
            if (altitudeField != null) {
                if (altitudeField.isValidNumber()) {
                    glideDistanceField.setValue(altitudeField.getDoubleValue() / gradient);
                } else {
                    glideDistanceField.setText("");
                }
            }
        } else {
            noResult = true;
        }
        if (noResult) {
            gradientField.setText("");
            if (glideDistanceField != null) {
                glideDistanceField.setText("");
            }
        }
    }
}
