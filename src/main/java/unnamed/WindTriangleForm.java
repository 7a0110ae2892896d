/*
 * Solves the wind triangle and the time, distance and fuel for a flight leg, on a form whose
 * fields depend on the mode passed in. Mode 5 builds a single-leg wind form; mode 0 builds the
 * same for one leg of a multi-leg plan, with running totals and previous/next navigation; mode 11
 * relates speed, distance and a typed time; mode 12 relates a typed time and fuel used.
 * prepareForm builds the fields once, and each edit then arrives in itemStateChanged, which calls
 * recalculate. recalculate runs staged steps that pass their results forward: heading and ground
 * speed, then time or distance, then leg totals, then fuel. It reads the fixed wind and burn-rate
 * constants rather than the values typed into those fields. For multi-leg use, hasPrevious,
 * hasNext and navigator need setting before the form is prepared or navigated.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

public final class WindTriangleForm extends BaseScreen implements CommandListener, ItemCommandListener, ItemStateListener {
    /**
     * Mode values; modes 11 and 12 appear below as bare numbers.
     */
    private static final int MODE_SINGLE = 5;
    private static final int MODE_MULTI = 0;

    // demo mode: wind and fuel burn rate are fixed values
    private static final int TRUE_WIND_DIRECTION = 228;
    private static final double TRUE_WIND_SPEED = 27;
    private static final double BURN_RATE = 6.8D;

    public UndoableTextField trueCourseField;
    public UndoableTextField trueAirspeedField;
    public ConvertingField windDirField;
    public ConvertingField windSpeedField;
    public UndoableTextField distanceField;
    public UndoableTextField variationField;
    private LabeledField magHeadingField;
    private LabeledField wcaField;
    private LabeledField trueHeadingField;
    private ResultField groundSpeedField;
    /**
     * Holds a read-only TimeDisplay in modes 5 and 0 and an editable TimeEntry in modes 11 and 12;
     * the casts to TimeEntry below assume the editable variant.
     */
    private OutputField timeField;
    private ConvertingField fuelRateField;
    private LabeledField fuelUsedField;
    private OutputField totalTimeField;
    public ResultField totalDistanceField;
    private LabeledField totalFuelField;
    /**
     * This leg's time plus all earlier legs' time, in minutes; when this leg has no time it equals
     * priorMinutes.
     */
    public double totalMinutes;
    /**
     * NaN means no total: recalculate resets it on every run and sets it only in multi-leg mode
     * when fuel can be computed.
     */
    public double totalFuel = Double.NaN;
    private StringItem topLink;
    private static final Command topCommand = new Command("Top", "Back to top", Command.ITEM, 1);

    private static final Command resultsCommand = new Command("Results", "Show results", Command.SCREEN, 7);
    private static final Command uploadCommand = new Command("Upload", "Upload", Command.SCREEN, 17);

    private int mode;

    //multi
    public StringItem legHeader;
    private CommandStringItem previousButton;
    private CommandStringItem nextButton;
    /**
     * Running sums of time in minutes, distance and fuel for the legs before this one, which
     * recalculate adds to this leg's values to form the totals.
     */
    double priorMinutes = 0.0D;
    double priorDistance = 0.0D;
    double priorFuel = 0.0D;
    FlightPlanScreen navigator;
    /**
     * Read only while the fields are built, so they must be set before prepareForm for the
     * Previous and Next buttons to appear.
     */
    boolean hasPrevious;
    boolean hasNext;

    private static Command nextCommand = new Command("Next", "Next", Command.SCREEN, 2);
    private static Command previousCommand = new Command("Previous", "Previous", Command.SCREEN, 3);

    /**
     * Whichever of distance, time or fuel used was typed into most recently; that value is kept
     * and the others are derived from it.
     */
    private Item lastEdited = null;
    /**
     * Static, so each notice appears at most once per run, across all instances.
     */
    private static boolean legDemoNoticePending = true;
    private static boolean fuelDemoNoticePending = true;

    public WindTriangleForm(ScreenController controller, int mode) {
        super(controller, "Flight Calculator");
        this.mode = mode;
    }

    final BaseScreen newInstance() {
        // A fresh copy of a multi-leg form becomes a single-leg form; other modes are kept.
        return new WindTriangleForm(super.controller, this.mode==MODE_MULTI ? MODE_SINGLE : this.mode);
    }

    protected final void prepareForm() {
        // Builds only on an empty form, so preparing the screen again never appends a second set
        // of fields.
        if (super.form.size() == 0) {
            buildFields();
        }
        super.prepareForm();
    }

    final void buildFields() {
        if (mode == MODE_MULTI) {
            super.form.setTitle("Leg");
            legHeader = new StringItem("", "");
            super.form.append(legHeader);
            // A button exists only when the neighbouring leg does; appendPair receives null for a
            // missing one.
            if (hasPrevious) {
                previousButton = new CommandStringItem("Previous", previousCommand, this);
                super.form.addCommand(previousCommand);
            }
            if (hasNext) {
                nextButton = new CommandStringItem("Next", nextCommand, this);
                super.form.addCommand(nextCommand);
            }
            addCommand(resultsCommand);
            addCommand(uploadCommand);
            LabelledField.appendPair(super.form, previousButton, nextButton);
        }

        if (mode == MODE_SINGLE || mode == MODE_MULTI) {
            trueCourseField = new UndoableTextField(6, "True Course", "TC", 3);
            super.form.append(trueCourseField);
            trueAirspeedField = new UndoableTextField(6, "True Airspeed", "TAS", 5, Quantity.SPEED, SettingsStore.SLOT_1);
            super.form.append(trueAirspeedField);

            // Both wind fields start at the fixed wind that recalculate uses.
            windDirField = new ConvertingField("Wind direction", "WindDir", TRUE_WIND_DIRECTION, 3, null, 0);
            windSpeedField = new ConvertingField("Wind speed", "WindSp", 27, 3, Quantity.SPEED, SettingsStore.SLOT_2);

            super.form.append(windDirField);
            super.form.append(windSpeedField);

            wcaField = InputField.createDisplayField("WCA", null, -4);
            trueHeadingField = InputField.createDisplayField("True heading", "TH", 3);
            variationField = new UndoableTextField(2, "Variation -W/+E", "Var -W/+E", 3);
            magHeadingField = InputField.createDisplayField("Mag. heading", "MH", 3);
            super.form.append((Item) wcaField);
            super.form.append((Item) trueHeadingField);
            super.form.append(variationField);
            super.form.append((Item) magHeadingField);
            // Ground speed is a result in modes 5 and 0 and an input in mode 11; only these modes
            // get a distance field.
            groundSpeedField = new ResultField("Ground Speed", "GS", -5, Quantity.SPEED, SettingsStore.SLOT_3);
        }

        if (mode == 11) {
            groundSpeedField = new NumericInput(4, "Speed", null, 6, Quantity.SPEED, SettingsStore.SLOT_3);
        }

        if (groundSpeedField != null) {
            super.form.append(groundSpeedField);
            distanceField = new UndoableTextField(5, "Distance", "Dist", 7, Quantity.DISTANCE, SettingsStore.SLOT_4);
            super.form.append(distanceField);
        }

        if (mode == MODE_SINGLE || mode == MODE_MULTI) {
            timeField = new TimeDisplay(-6);
        } else {
            timeField = new TimeEntry("Time");
            ((TimeEntry) timeField).setListener(this);
        }
        timeField.attachTo(super.form);

        if (mode == MODE_SINGLE || mode == 12 || mode == MODE_MULTI) {
            fuelRateField = new ConvertingField("Fuel burn rate", "FuelRate", BURN_RATE, 4, Quantity.FUEL_PER_HR, SettingsStore.SLOT_5);
            if (mode == MODE_SINGLE || mode == MODE_MULTI) {
                fuelUsedField = InputField.createDisplayField("Fuel used (gal)", "Fuel (gal)", -6);
            } else {
                fuelUsedField = new NumericInput(4, "Fuel used (gal)", "Fuel (gal)", 6);
            }

            if (mode == MODE_MULTI) {
                // Inserting at size minus 2 places the rate ahead of the last two items appended
                // so far.
                super.form.insert(super.form.size() - 2, fuelRateField);
            } else {
                super.form.append(fuelRateField);
            }

            super.form.append((Item) fuelUsedField);

            if (mode == MODE_MULTI) {
                super.form.append("\nTotals\n");
                totalTimeField = new TimeDisplay(-6);
                totalDistanceField = new ResultField("Distance", "Dist", -6, Quantity.DISTANCE, SettingsStore.SLOT_4);
                totalDistanceField.setPrecision(1);
                totalFuelField = InputField.createDisplayField("Fuel used (gal)", "Fuel (gal)", -6);
                super.form.append(totalDistanceField);
                totalTimeField.attachTo(super.form);
                super.form.append((Item) totalFuelField);
                CommandStringItem previousItem = null;
                CommandStringItem nextItem = null;
                if (hasPrevious) {
                    previousItem = new CommandStringItem("Previous", previousCommand, this);
                }
                if (hasNext) {
                    nextItem = new CommandStringItem("Next", nextCommand, this);
                }
                LabelledField.appendPair(super.form, previousItem, nextItem);
            }
            // Sets the fuel labels from the rate unit now; later, only edits of the rate field
            // refresh them.
            updateFuelLabels();
        }

        // The back-to-top button is added only for the wind layouts and only when automatic layout
        // is on.
        if ((mode == MODE_SINGLE || mode == MODE_MULTI) && Style.autoLayout) {
            topLink = new StringItem(null, "Back to top", Item.BUTTON);
            topLink.setDefaultCommand(topCommand);
            topLink.setItemCommandListener(this);
            topLink.setLayout(Item.LAYOUT_LEFT);
            super.form.append(topLink);
        }

        if (mode == MODE_MULTI) {
            // Only the multi-leg form detaches the units menus from its unit-bearing fields.
            trueAirspeedField.detachUnitsMenu();
            groundSpeedField.detachUnitsMenu();
            windSpeedField.detachUnitsMenu();
            distanceField.detachUnitsMenu();
            fuelRateField.detachUnitsMenu();
            totalDistanceField.detachUnitsMenu();
        }
        // Runs last so that it sees every item appended above.
        LabelledField.fitLabels(super.form);
    }

    final void recalculate(Item changed) {
        // Cleared up front, so a run that finds no fuel leaves no stale total.
        totalFuel = Double.NaN;
        double groundSpeed = 0.0D;
        boolean hasSolution = false;

        if (mode == MODE_SINGLE || mode == MODE_MULTI) {
            wcaField.setFont(null);
            // Both true course and true airspeed are needed; without either, all heading outputs
            // and ground speed are blanked.
            if (!trueCourseField.isValidNumber() || !trueAirspeedField.isValidNumber()) {
                wcaField.setText("");
                trueHeadingField.setText("");
                magHeadingField.setText("");
                groundSpeedField.setText("");
            } else {
                double trueCourse = trueCourseField.getDoubleValue();
                double trueAirspeed = trueAirspeedField.getDoubleValue();
                double sinTpsi = 0.0D;
                // A near-zero airspeed forces an out-of-range sine, so the no-solution branch
                // handles it instead of dividing by zero.
                if (Math.abs(trueAirspeed) < 1.0E-12D) {
                    sinTpsi = 2.0D;
                } else {
                    // sin(WCA) = WS / TAS * sin(WD - TC); for example, TC 180 and TAS 100 give
                    // 27/100 * sin 48° ≈ 0.201, a WCA of about 11.6° and a true heading of about
                    // 191.6.
                    sinTpsi = TRUE_WIND_SPEED/trueAirspeed * Math.sin(Math.toRadians(TRUE_WIND_DIRECTION-trueCourse));
                }

                // A sine outside [-1, 1] means the crosswind component exceeds the airspeed, so no
                // heading can hold the course.
                if (sinTpsi < -1.0D || sinTpsi > 1.0D) {
                    wcaField.setFont(Style.titleFont);
                    wcaField.setText("NO SOLN");
                    trueHeadingField.setText("");
                    magHeadingField.setText("");
                    groundSpeedField.setText("");
                } else {

                    double wca = Math.toDegrees(MathUtil.asin(sinTpsi));
                    double trueHeading = trueCourse + wca;
                    // Rounds, then wraps into 1..360, so 360 stays 360 rather than 0 and -5
                    // becomes 355.
                    int trueHeadingInt = (int) MathUtil.round(trueHeading) % 360;
                    if (trueHeadingInt <= 0) {
                        trueHeadingInt += 360;
                    }

                    // ground speed by the law of cosines
                    groundSpeed = Math.sqrt(trueAirspeed*trueAirspeed + TRUE_WIND_SPEED*TRUE_WIND_SPEED - 2D * trueAirspeed * TRUE_WIND_SPEED * Math.cos(Math.toRadians(TRUE_WIND_DIRECTION-trueHeading)));

                    // A headwind component larger than the airspeed means no forward progress; the
                    // sign flip makes the time stage below show NO SOLN.
                    boolean headwindExceedsAirspeed = (TRUE_WIND_SPEED*Math.cos(Math.toRadians(TRUE_WIND_DIRECTION-trueHeading)) > trueAirspeed);

                    if(headwindExceedsAirspeed) {
                        groundSpeed = -groundSpeed;
                    }

                    wcaField.setText(Integer.toString((int) MathUtil.round(wca)));
                    String thText = Integer.toString(trueHeadingInt);
                    trueHeadingField.setText(thText);
                    if (!variationField.isValidNumber()) {
                        magHeadingField.setText(thText);
                    } else {
                        // East variation is subtracted and west is added: TH 192 with +5 gives
                        // 187, and with -10 gives 202; the same wrap keeps the result in 1..360.
                        int magHeadingInt = (trueHeadingInt-variationField.getIntValue()) % 360;
                        if (magHeadingInt <= 0) {
                            magHeadingInt += 360;
                        }
                        magHeadingField.setText(Integer.toString(magHeadingInt));
                    }
                    groundSpeedField.setValue(groundSpeed);
                    hasSolution = true;
                }
            }
        }

        if (mode == 11) {
            // Mode 11 has no wind triangle, so a typed speed counts as the solution whenever it is
            // set.
            if(hasSolution = groundSpeedField.isValueSet()) {
                groundSpeed = groundSpeedField.getDoubleValue();
            }
        }

        double hours = 0.0D;
        // Only edits to distance, time or fuel used change which value gets derived; other edits
        // keep the previous choice.
        if (changed != null && (changed==distanceField || timeField.ownsItem(changed) || changed==fuelUsedField) ) {
            lastEdited = changed;
        }

        if (mode == MODE_SINGLE || mode == 11 || mode == MODE_MULTI) {
            // If time was typed last, distance = time × ground speed: 90 minutes at 80 gives 1.5 ×
            // 80 = 120, converted with the distance field's unit and rounded to a whole number.
            if (timeField.ownsItem(lastEdited)) {
                TimeEntry time = (TimeEntry) timeField;
                if (hasSolution && time.hasValue()) {
                    double minutes = time.getMinutes();
                    hours = minutes / 60D;
                    double dist = hours * groundSpeed;
                    distanceField.setString(MathUtil.format(MathUtil.round(distanceField.getUnit().fromStandard(dist)), 0));
                } else {
                    distanceField.setString("");
                }
            } else if (!distanceField.isValidNumber() || !hasSolution) {
                // Otherwise time is derived from distance, and is blanked when distance or a speed
                // solution is missing.
                timeField.clear();
            } else if (groundSpeed <= 0.0D) {
                // zero or negative ground speed: no finite time
                if (timeField instanceof TimeDisplay) {
                    ((TimeDisplay) timeField).setMessage("NO SOLN");
                } else {
                    // Only a TimeDisplay can show the message; an editable time entry is simply
                    // emptied.
                    timeField.clear();
                }
            } else {
                // Continuing the example, 120 / 80 = 1.5 hours, which shows as 90 minutes.
                hours = distanceField.getDoubleValue() / groundSpeed;
                double minutes = MathUtil.round(hours * 60D);
                // A time that would not fit in an int is cleared instead of overflowing the cast.
                if (minutes < 0x7fffffffL) {
                    timeField.setValue((int) minutes);
                } else {
                    timeField.clear();
                }
            }
        }

        if (mode == MODE_MULTI) {
            if (distanceField.isValidNumber()) {
                // The total distance always reflects the typed leg distance plus earlier legs,
                // whichever direction the time stage solved.
                totalDistanceField.setValue(distanceField.getDoubleValue() + priorDistance);
            } else {
                totalDistanceField.setString("");
            }

            if (timeField.hasValue()) {
                // Uses the hours found by the time stage, whether they came from a typed time or
                // from distance over speed.
                totalMinutes = hours * 60D + priorMinutes;
                totalTimeField.setValue((int) MathUtil.round(totalMinutes));
            } else {
                totalMinutes = priorMinutes;
                totalTimeField.clear();
            }
        }

        if (mode == MODE_SINGLE || mode == 12 || mode == MODE_MULTI) {
            // The fixed burn rate is converted with the rate field's current unit, so the fuel
            // figures follow that unit.
            double burnRate = fuelRateField.unit.fromStandard(BURN_RATE);
            // When fuel used was typed last in mode 12, time = fuel / rate, so 13.6 at 6.8 per
            // hour gives 2 hours, 120 minutes; the early return keeps the typed fuel from being
            // overwritten.
            if (mode == 12 && lastEdited == fuelUsedField) {
                NumericInput fuel = (NumericInput) fuelUsedField;
                if (!fuel.isValueSet() || burnRate <= 0.0) {
                    timeField.clear();
                } else {
                    double minutes = MathUtil.round(fuel.getDoubleValue() / burnRate * 60D);
                    if (minutes >= 0x7fffffffL) {
                        timeField.clear();
                    } else {
                        timeField.setValue((int) minutes);
                    }
                }
                return;
            }

            // In mode 12 the hours come from the typed time, because the time stage above does not
            // run in this mode.
            if (mode == 12) {
                TimeEntry time = (TimeEntry) timeField;
                if (time.hasValue()) {
                    hours = time.getMinutes() / 60D;
                }
            }

            // Zero, negative or missing hours blank the fuel outputs, together with the total in
            // multi-leg mode.
            if (!(hours > 0.0D && burnRate >= 0.0D)) {
                fuelUsedField.setText("");
                if (mode == MODE_MULTI) {
                    totalFuelField.setText("");
                }
            } else {
                // For example, 1.5 hours at 6.8 per hour gives 10.2, shown to one decimal place.
                double fuel = hours * burnRate;
                fuelUsedField.setText(MathUtil.format(fuel, 1));
                if (mode == MODE_MULTI) {
                    totalFuel = fuel + priorFuel;
                    totalFuelField.setText(MathUtil.format(totalFuel, 1));
                }
            }
        }


    }

    private void updateFuelLabels() {
        String gphLabel = fuelRateField.unit.getLabel();
        // Keeps the text before the last slash of the rate unit's label, so a label such as
        // "gal/hr" yields "gal".
        String fuelUnit = gphLabel.substring(0, gphLabel.lastIndexOf('/'));
        String fuelUsedLabel = "Fuel used (" + fuelUnit + ")";
        String fuelLabel = "Fuel(" + fuelUnit + ")";
        fuelUsedField.setLabels(fuelUsedLabel, fuelLabel);
        if (mode == MODE_MULTI) {
            totalFuelField.setLabels(fuelUsedLabel, fuelLabel);
        }
    }

    public final void itemStateChanged(Item item) {
        super.itemStateChanged(item);
        // Labels are refreshed before recalculating, so the new fuel figures show under the new
        // unit.
        if (item == fuelRateField) {
            updateFuelLabels();
        }
        recalculate(item);
    }

    public final void commandAction(Command command, Item item) {
        // The time command swaps the TimeEntry's item on the form and does nothing else.
        if (command == TimeEntry.timeCommand) {
            ((TimeEntry) timeField).switchItem(super.form, "Time");
            return;
        }

        if (command == topCommand) {
            // Moves focus back to the first item of the layout: the leg header, or true course.
            AppMidlet.getDisplay().setCurrentItem(mode == MODE_MULTI ? legHeader : trueCourseField);
            return;
        }

        if (command == nextCommand || command == previousCommand) {
            // Item-level Next and Previous go through the screen-level handler, so both paths step
            // the plan in the same way.
            commandAction(command, super.form);
            return;
        }
    }

    /**
     * Shows a one-time notice for mode 5 or mode 12; FOREVER keeps the alert up until it is
     * dismissed, after which the display returns to this form; otherwise the base class decides.
     */
    public final void checkDemoNotice() {
        Alert alert = null;
        if (legDemoNoticePending && mode == MODE_SINGLE) {
            legDemoNoticePending = false;
            alert = new Alert("Demo limitations", "In demo mode, the wind conditions and fuel burn rate have been artificially set to fixed values.\nThe non-demo version of this app doesn't have this limitation.  To get that app, go to http://flightapp.example", null, AlertType.INFO);

        } else if (mode == 12 && fuelDemoNoticePending) {
            fuelDemoNoticePending = false;
            alert = new Alert("Demo limitations", "In demo mode, the fuel burn rate has been artificially set to a fixed value.\nThe non-demo version of this app doesn't have this limitation.  To get that app, go to http://flightapp.example", null, AlertType.INFO);
        }
        if (alert != null) {
            alert.setTimeout(Alert.FOREVER);
            AppMidlet.getDisplay().setCurrent(alert, super.form);
        } else {
            super.checkDemoNotice();
        }
    }

    public final void commandAction(Command command, Displayable forms) {
        if (command == nextCommand || command == previousCommand) {
            // Steps the plan one leg forward for Next and one back for Previous.
            navigator.stepLeg(command == nextCommand ? 1 : -1);
        } else if (command == resultsCommand) {
            // Jumps to the last totals item; this command is added only in multi-leg mode, where
            // that field exists.
            AppMidlet.getDisplay().setCurrentItem((Item) totalFuelField);
        } else if (command == FlightCalculator.exitCommand && mode == MODE_MULTI) {
            // In multi-leg mode, exit returns to the plan's own form instead of taking the default
            // exit path.
            AppMidlet.getDisplay().setCurrent(navigator.form);
        } else if (command == uploadCommand) {
            super.controller.app.showScreen(97);
        } else {
            // Every other command falls through to the base screen's handling.
            super.commandAction(command, forms);
        }
    }

}
