package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

/**
 * Common interface for fields that display time values.
 */
public interface OutputField {

    void attachTo(Form form);

    void setValue(int minutes);

    void clear();

    boolean ownsItem(Item item);

    /**
     * True if this field has a value filled in
     */
    boolean hasValue();

}
