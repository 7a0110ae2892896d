/*
 * Builds a button-style LCDUI string item with no label that passes its default command to the
 * given listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class CommandStringItem extends StringItem {

    public CommandStringItem(String text, Command cmd, ItemCommandListener listener) {
        // The null label means only the text is shown.
        super(null, text, Item.BUTTON);
        setDefaultCommand(cmd);
        setItemCommandListener(listener);
    }
}
