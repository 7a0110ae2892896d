/*
 * Turns a space-separated list of waypoint identifiers into a chain of wind triangle forms, one
 * per leg, and lets the user walk through them. buildRoute checks and looks up the waypoints,
 * creates each leg with course and distance prefilled, snapshots the entered text and units, and
 * shows the first leg. The leg forms call stepLeg through their navigator field to move between
 * legs, carrying cumulative time, distance and fuel forward. A mode choice added after the first
 * successful build lets the user reuse the previous plan or start a new one, and itemStateChanged
 * keeps that choice in step with edits.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class FlightPlanScreen extends BaseScreen implements ItemCommandListener {

    ChoiceGroup modeChoice;

    TextField waypointField;
    UndoableTextField tasField;
    private ConvertingField fuelRateField;
    private CommandStringItem enterButton;
    /**
     * These texts and units form the snapshot taken at the end of each successful buildRoute; it
     * is restored when the user selects Modify previous plan.
     */
    private String waypointText = "";
    private String tasText;
    private String fuelText;
    private Unit tasUnit;
    private Unit fuelUnit;

    /**
     * True until the first back press, which shows the demo notice instead of leaving.
     */
    private boolean demoPrompt = true;

    private FlightPlanList planList;

    private Vector waypoints; // list of waypoint id's entered by user
    private WindTriangleForm[] legs; // wind triangle form for each leg
    private int legIndex; // which leg is being viewed
    private Stack missingWaypoints; // which waypoints were not found

    public FlightPlanScreen(ScreenController controller) {
        super(controller, "Flight Plan");
    }

    final BaseScreen newInstance() {
        return new FlightPlanScreen(controller);
    }

    /**
     * The alert is shown over the form, so the first back press stays on this screen; later
     * presses go back normally.
     */
    public final void goBack() {
        if (demoPrompt) {
            demoPrompt = false;
            Alert alert = FlightCalculator.createAlert("In demo mode, the wind conditions and fuel burn rate cannot be changed and you can use only four preloaded waypoints.  These limitations do not exist in the non-demo app available at http://skycalc.example");
            AppMidlet.display.setCurrent(alert, form);
        } else {
            super.goBack();
        }
    }

    public final Item getTasField() {
        return tasField;
    }

    protected final void initScreen() {
        super.initScreen();

        form.append("In demo mode, only the following waypoints are available: CYYZ, KDCA, KORD, DJB.\nEnter waypoints along route of flight separated by spaces");

        waypointField = new LabelledField("Waypoints\n", null, "", 120, TextField.ANY);
        tasField = new UndoableTextField(6, "True Airspeed", "TAS", 5, Quantity.SPEED, SettingsStore.SLOT_1);

        fuelRateField = new ConvertingField("Fuel burn rate", "FuelRate", 6.8d, 4, Quantity.FUEL_PER_HR, SettingsStore.SLOT_5);

        enterButton = new CommandStringItem("Enter", FlightCalculator.enterCommand, this);

        form.append(waypointField);
        int tasIndex = form.append(tasField);
        form.append(fuelRateField);
        form.append(enterButton);
        form.addCommand(FlightCalculator.enterCommand);
        form.addCommand(FileCommands.loadCommand);
        form.addCommand(FileCommands.saveCommand);

        // Aligns the labels over the range that starts at the airspeed field appended above.
        LabelledField.fitLabelsRange(form, tasIndex, tasIndex + 2);
        form.setCommandListener(this);
    }

    public final void commandAction(Command command, Item item) {
        if (command == FlightCalculator.enterCommand) {
            buildRoute(0);
        }
    }

    /**
     * Load opens a single plan list, created on first use and reused afterwards; any other command
     * goes to the base screen.
     */
    public final void commandAction(Command command, Displayable item) {
        if (command == FlightCalculator.enterCommand) {
            buildRoute(0);
        } else if (command == FileCommands.loadCommand) {
            if (planList == null) planList = new FlightPlanList(this);
            AppMidlet.display.setCurrent(planList);
        } else if (command == FileCommands.saveCommand) {
            FlightCalculator.showDemoLimit("Save not available in demo");
        } else {
            super.commandAction(command, item);
        }
    }

    private void buildRoute(int leg) {
        // legsBuilt is true only when a legs array exists and every slot was filled. A build that
        // stopped on missing waypoints leaves null slots, which forces a rebuild.
        boolean legsBuilt = legs != null;
        for (int i = 0; legsBuilt && i < legs.length; ++i) {
            legsBuilt = legs[i] != null;
        }

        // The existing legs are reused only when Modify previous plan (index 0) is selected and
        // every leg was built; otherwise the route is parsed again from the text.
        if (modeChoice == null || modeChoice.getSelectedIndex() != 0 || !legsBuilt) {
            legIndex = 0;

            // The upper-cased text is written back so the field shows what is parsed.
            String waypointLine = waypointField.getString().toUpperCase();
            waypointField.setString(waypointLine);

            // validate each char
            {
                boolean validChars = true;
                for (int i = 0; i < waypointLine.length(); ++i) {
                    char c = waypointLine.charAt(i);
                    // Only spaces, digits and upper-case letters pass. For example, "KDCA-KORD"
                    // fails on the hyphen, and an error is shown with no route built.
                    if (c != ' ' && !Character.isDigit(c) && !Character.isUpperCase(c)) {
                        AppMidlet.showError("Invalid waypoint", "Waypoint identifer contains invalid characters");
                        validChars = false;
                        break;
                    }
                }

                if (validChars) {
                    // build list of waypoints
                    waypoints = new Vector();
                    MathUtil.splitWords(waypointLine, waypoints);

                    // Fewer than two identifiers cannot form a leg, so the plan is dropped without
                    // a message.
                    if (waypoints.size() < 2) {
                        legs = null;
                        return;
                    }

                    // n waypoints give n - 1 legs; "CYYZ KORD KDCA" yields two legs, CYYZ -> KORD
                    // and KORD -> KDCA.
                    legs = new WindTriangleForm[waypoints.size() - 1];
                    Waypoint[] wps = new Waypoint[waypoints.size()];

                    missingWaypoints = new Stack();

                    // look up each waypoint, noting the missing ones
                    for (int w = 0; w < waypoints.size(); ++w) {
                        String waypointName = (String) waypoints.elementAt(w);

                        wps[w] = CourseScreen.findWaypoint(waypointName);
                        if (wps[w] == null) missingWaypoints.addElement(waypointName);
                    }

                    // The build is aborted only after every identifier has been looked up, so
                    // missingWaypoints holds each unknown one.
                    if (!missingWaypoints.isEmpty()) {
                        FlightCalculator.showAlert("Waypoint does not exist.  In the app available for purchase at http://skycalc.example, you would be able to look up waypoints over the internet and manually enter user-defined waypoints.  That functionality is not available in the demo.");
                        return;
                    }

                    double course[] = new double[2]; // result (course, distance)

                    SettingsStore.saveSetting(SettingsStore.SLOT_1, tasField.getUnit());
                    SettingsStore.saveSetting(SettingsStore.SLOT_5, fuelRateField.unit);

                    for (int i = 0; i < legs.length; ++i) {
                        // Each leg gets its own disabled ScreenController and has this screen as
                        // its navigator; hasPrevious is false on the first leg and hasNext is
                        // false on the last.
                        WindTriangleForm wt = new WindTriangleForm(null, 0);
                        new ScreenController(controller.getApp(), wt).disable();
                        wt.navigator = this;
                        wt.hasPrevious = i != 0;
                        wt.hasNext = i != legs.length - 1;

                        wt.buildFields();
                        wt.legHeader.setText(waypoints.elementAt(i) + " -> " + waypoints.elementAt(i + 1) + "\n");

                        wt.trueAirspeedField.setString(tasField.getString());

                        if (wps[i] != null) {
                            // Integer.MIN_VALUE marks no variation, and then the field is left as
                            // built; the leg's departure waypoint supplies the value.
                            if (wps[i].variation != Integer.MIN_VALUE) {
                                wt.variationField.setString(Integer.toString(wps[i].variation));
                            }

                            if (wps[i + 1] != null) {
                                try {
                                    // course[0] is written rounded to a whole number and course[1]
                                    // with one decimal; if computeCourse throws, both fields stay
                                    // empty.
                                    CourseScreen.computeCourse(wps[i].latitude, wps[i].longitude, wps[i + 1].latitude, wps[i + 1].longitude, course);
                                    wt.trueCourseField.setString(Integer.toString((int) MathUtil.round(course[0])));
                                    wt.distanceField.setDoubleValue(course[1], 1);
                                } catch (Exception e) {
                                    // do not set course, distance if some exception occurred
                                }
                            }
                        }

                        legs[i] = wt;
                    }
                } else {
                    return;
                }
            }
        }

        // The mode choice is inserted at the top of the form only after the first build that gets
        // this far.
        if (modeChoice == null) {
            String[] choices = {"Modify previous plan", "Create new plan"};
            modeChoice = new ChoiceGroup("", Choice.EXCLUSIVE, choices, null);
            form.insert(0, modeChoice);
        }

        waypointText = waypointField.getString();
        tasText = tasField.getString();
        fuelText = fuelRateField.getString();
        tasUnit = tasField.getUnit();
        fuelUnit = fuelRateField.unit;

        // Selecting index 0 marks the plan as current, so another Enter reuses these legs until an
        // input changes.
        modeChoice.setSelectedIndex(0, true);
        legIndex = 0;
        // Only the first leg is recalculated here; later legs are recalculated in stepLeg when
        // their prior totals arrive.
        legs[0].recalculate(null);
        legs[0].controller.show();
    }

    final void stepLeg(int step) {
        // Steps that would leave the legs array are ignored, such as step 1 on the last leg.
        if (legIndex + step >= 0 && legIndex + step < legs.length) {
            WindTriangleForm newLeg = legs[legIndex + step];
            // Only a forward step carries totals; stepping back shows the earlier leg as it was
            // left.
            if (step == 1) {
                WindTriangleForm prevLeg = legs[legIndex];

                // transfer data from just completed leg to current new leg
                if (!Double.isNaN(prevLeg.totalFuel)) {
                    newLeg.priorMinutes = prevLeg.totalMinutes;
                    newLeg.priorDistance = prevLeg.totalDistanceField.getDoubleValue();
                    newLeg.priorFuel = prevLeg.totalFuel;
                    newLeg.recalculate(null);
                }
                else {
                    AppMidlet.showError("Incomplete data",
                        "Time, distance, or fuel for this leg is missing. Complete this leg before proceeding to the next");
                    return;
                }
            }

            // legIndex changes only after the checks, so a blocked step leaves the current leg
            // showing.
            legIndex += step;
            newLeg.controller.show();
        }
    }

    public final void itemStateChanged(Item item) {
        if (item == modeChoice) {
            // Index 0 (Modify previous plan) refills the inputs from the last snapshot; index 1
            // leaves them as they are.
            boolean clearFields = modeChoice.getSelectedIndex() != 0;
            if (!clearFields) {
                waypointField.setString(waypointText);

                tasField.refresh(tasUnit, false);
                tasField.setString(tasText);

                fuelRateField.refresh(fuelUnit, false);
                fuelRateField.setString(fuelText);
            }
        } else {
            // Editing any other input switches the choice to Create new plan, so the next Enter
            // parses the route again instead of reusing the old legs.
            if (modeChoice != null && modeChoice.getSelectedIndex() == 0) {
                modeChoice.setSelectedIndex(1, true);
            }
            super.itemStateChanged(item);
        }
    }
}
