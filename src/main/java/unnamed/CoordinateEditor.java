package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

final class CoordinateEditor {

    TextField latitudeField;
    TextField longitudeField;

    TextField latitudeMinutesField;

    UndoableTextField variationField;

    Waypoint coordinate = new Waypoint();

    final boolean contains(Item item) {
        return !(item != latitudeField && item != longitudeField
                && item != latitudeMinutesField && item != variationField);
    }

    final void initFields(ItemCommandListener listener, boolean allowFacility) {
        latitudeField = CourseScreen.createIdentifierField(listener, true);
        longitudeField = CourseScreen.createCoordinateField(listener, false);
        latitudeMinutesField = CourseScreen.createCoordinateField(listener, true);

        variationField = new UndoableTextField(2, "Variation (-W/+E)", "Var -W/+E", 3);

        if (listener instanceof CourseScreen) {

            final Item[] items = {latitudeField, longitudeField, latitudeMinutesField, variationField, };

            for (int i = 0; i < items.length; ++i) {
                items[i].addCommand(CourseScreen.listCommand);
                items[i].addCommand(CourseScreen.lookupCommand);
            }

            variationField.setItemCommandListener(listener);
        }
    }

    final void addTo(Form form) {

        CoordinateEditor editor = this;
        form.append(editor.latitudeField);
        form.append("Coordinates");
        form.append(editor.longitudeField);
        form.append(editor.latitudeMinutesField);

        form.append(editor.variationField);
    }
}
