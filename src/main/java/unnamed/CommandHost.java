package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

// Interface of items that can act as command hosts
// implemented by UndoableTextField and time fields
public interface CommandHost {
    void addItemCommandListener(ItemCommandListener itemListener);

    void addCommand(Command cmd);

    void removeCommand(Command cmd);

    void removeItemCommandListener(ItemCommandListener itemListener);
}
