/*
 * Shows a fixed sample of the waypoint lookup form: an uneditable identifier set to KDCA, a type
 * choice, an Enter button and a details block filled from the stored KDCA record. Pressing back
 * shows an alert saying the function is unavailable in demo mode, then returns to the same form.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class WaypointLookupScreen extends BaseScreen {

    private TextField identifierField;
    private ChoiceGroup typeChoice;
    private static final String typeLabels[] = {"Airport", "NAVAID", "Fix"};
    private CommandStringItem lookupButton;
    private StringItem detailsItem;

    /* form items:
      id
      type        choice
      [lookup]    commandStringIem
      (details)   stringItem
    */

    public WaypointLookupScreen(ScreenController controller) {
        super(controller, "Waypoint lookup");
    }

    final BaseScreen newInstance() {
        return new WaypointLookupScreen(controller);
    }

    public final void goBack() {
        Alert alert
                = FlightCalculator.createAlert("Not available in demo mode.  Here is an example of what this function looks like in the non-demo version of this app");
        AppMidlet.display.setCurrent(alert, form);
    }

    protected final void initScreen() {
        // Builds the items only on the first call, so a repeated initScreen does not append
        // duplicate items to the form.
        if (identifierField == null) {
            super.initScreen();

            identifierField = new LabelledField("Identifier", null, "KDCA", 10, TextField.UNEDITABLE);
            identifierField.setInitialInputMode("MIDP_UPPERCASE_LATIN");

            typeChoice = new ChoiceGroup("Type", Choice.EXCLUSIVE, typeLabels, null);
            typeChoice.setSelectedIndex(0, true);

            lookupButton = new CommandStringItem("Enter", FlightCalculator.enterCommand, null);

            // The details are read once here from the KDCA record and joined into one text block.
            // Name, latitude, longitude, variation and elevation each get their own line after the
            // disclaimer.
            Waypoint kdca = CourseScreen.findWaypoint("KDCA");
            detailsItem = new StringItem(null,
             "Disclaimer: SkyCalc does not guarantee that this information is accurate, current, or fit for navigational use\nName: "
             + kdca.name
             + "\nLatitude: " + kdca.latitude
             + "\nLongitude: " + kdca.longitude
             + "\nVariation: " + kdca.variation
             + "\nElevation: " + kdca.elevation
             + "\n");

            form.append(identifierField);
            form.append(typeChoice);
            form.append(lookupButton);
            form.append(detailsItem);
        }
    }
}
