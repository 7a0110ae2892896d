/*
 * Shared Load and Save screen commands; Load gets priority 2 and Save 3.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class FileCommands {
    static final Command loadCommand = new Command("Load", "Load", Command.SCREEN, 2);
    static final Command saveCommand = new Command("Save", "Save", Command.SCREEN, 3);
}
