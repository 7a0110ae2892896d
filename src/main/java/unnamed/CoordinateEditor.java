/*
 * Groups the identifier, latitude, longitude and variation text fields of one coordinate entry so
 * a screen can build, place and recognise them together. initFields must run before addTo or
 * contains, since both read the fields it creates.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

final class CoordinateEditor {

    TextField identifierField;
    TextField latitudeField;

    TextField longitudeField;

    UndoableTextField variationField;

    Waypoint coordinate = new Waypoint();

    /**
     * True when item is any of the four fields, compared by reference.
     */
    final boolean contains(Item item) {
        return !(item != identifierField && item != latitudeField
                && item != longitudeField && item != variationField);
    }

    final void initFields(ItemCommandListener listener, boolean allowFacility) {
        identifierField = CourseScreen.createIdentifierField(listener, true);
        latitudeField = CourseScreen.createCoordinateField(listener, false);
        longitudeField = CourseScreen.createCoordinateField(listener, true);

        variationField = new UndoableTextField(2, "Variation (-W/+E)", "Var -W/+E", 3);

        // Only a CourseScreen listener gets the list and lookup commands on every field, and only
        // then is it attached to the variation field.
        if (listener instanceof CourseScreen) {

            final Item[] items = {identifierField, latitudeField, longitudeField, variationField, };

            for (int i = 0; i < items.length; ++i) {
                items[i].addCommand(CourseScreen.listCommand);
                items[i].addCommand(CourseScreen.lookupCommand);
            }

            variationField.setItemCommandListener(listener);
        }
    }

    final void addTo(Form form) {

        form.append(identifierField);
        form.append("Coordinates");
        form.append(latitudeField);
        form.append(longitudeField);

        form.append(variationField);
    }
}
