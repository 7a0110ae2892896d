/*
 * Contract for reading and writing a time as a total number of minutes, checking whether it is
 * valid, and clearing it.
 */
package unnamed;

import javax.microedition.lcdui.ItemCommandListener;

// Interface of time fields
public interface TimeField extends CommandHost, Refreshable, ItemCommandListener {
    int getTotalMinutes();

    void setTotalMinutes(int totalMinutes);

    boolean isValid();

    void clear();
}
