/*
 * First-run form asking whether the device has a numeric keypad and which unit system to use. On
 * Enter, from the form command or from the CommandStringItem routed through the item handler, it
 * writes the answers and default unit names into SettingsStore slots, initializes the
 * application's resources and shows the main menu.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

// This provides the form used to perform the initial setup
public final class InitialSetupForm implements CommandListener, ItemCommandListener {
  // The form used by the app
  public Form form;
  // Choice of the unit system
  private ChoiceGroup unitChoice;
  // Whether the device has a numeric keypad
  private ChoiceGroup keypadChoice;

  // The application
  private FlightCalculator calculator;

  public InitialSetupForm(final FlightCalculator calculator) {
    this.calculator = calculator;
    form = new Form("Initial setup");

    String[] yesNo = { "Yes", "No" };

    form.append("Please answer these questions to complete the installation of the software:\n\n");
    form.append("Does your mobile device have a keypad that can be used to enter numbers?");
    // POPUP groups start with their first entry selected, so "Yes" and "U.S." are the defaults.
    keypadChoice = new ChoiceGroup(null, ChoiceGroup.POPUP, yesNo, null);
    unitChoice = new ChoiceGroup("Choose unit system", ChoiceGroup.POPUP);
    unitChoice.append("U.S.", null);
    unitChoice.append("European", null);
    unitChoice.append("Russian", null);
    unitChoice.append("Chinese", null);
    form.append(keypadChoice);
    form.append(unitChoice);
    form.addCommand(FlightCalculator.enterCommand);

    form.append(new CommandStringItem("Enter", FlightCalculator.enterCommand, this));
    form.setCommandListener(this);
  }

  public final void commandAction(final Command cmd, final Displayable displayable) {
    // Match the indexes of "U.S." and "European" in unitChoice.
    final int SYS_US = 0;
    final int SYS_ERU = 1;
    if (cmd == FlightCalculator.enterCommand) {
      // Determine if we are running on a BlackBerry
      String platform = System.getProperty("microedition.platform");
      // A null property counts as not BlackBerry; only values starting with "RIM " count.
      boolean isBlackBerry = (platform != null && platform.indexOf("RIM ") == 0);

      SettingsStore.writeInt(SettingsStore.SLOT_12, 10);

      // Set whether to use keypad or not
      boolean useKeyboard = (! isBlackBerry) && keypadChoice.getSelectedIndex() == 0;
      // Yes is index 0, and a BlackBerry always stores false: a BlackBerry whose user answered Yes
      // gets false in both slots 16 and 18.
      SettingsStore.writeBoolean(SettingsStore.SLOT_16, useKeyboard);
      SettingsStore.writeBoolean(SettingsStore.SLOT_18, useKeyboard);

      // Enabled for any device not made by RIM
      SettingsStore.writeBoolean(SettingsStore.SLOT_17,  ! isBlackBerry);

      // Set unit system
      int unitCode = unitChoice.getSelectedIndex();
      // Stored one-based in append order: U.S. 1, European 2, Russian 3, Chinese 4.
      SettingsStore.writeInt(SettingsStore.SLOT_15, unitCode + 1);
      // Only the first two choices have their own branch; Russian and Chinese both take the last
      // one. The branches differ only in slots 5, 6 and 8: U.S. gets gal/hr, ft and in Hg,
      // European L/hr, ft and mbar, the rest L/hr, m and mbar.
      if (unitCode == SYS_US) {
        SettingsStore.writeString(SettingsStore.SLOT_4, "NM");
        SettingsStore.writeString(SettingsStore.SLOT_1, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_3, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_2, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_5, "gal/hr");
        SettingsStore.writeString(SettingsStore.SLOT_6, "ft");
        SettingsStore.writeString(SettingsStore.SLOT_8, "in Hg");
        SettingsStore.writeString(SettingsStore.SLOT_9, "\u00b0C");
        SettingsStore.writeString(SettingsStore.SLOT_10, "kts");
      } else if (unitCode == SYS_ERU) {
        SettingsStore.writeString(SettingsStore.SLOT_4, "NM");
        SettingsStore.writeString(SettingsStore.SLOT_1, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_3, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_2, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_5, "L/hr");
        SettingsStore.writeString(SettingsStore.SLOT_6, "ft");
        SettingsStore.writeString(SettingsStore.SLOT_8, "mbar");
        SettingsStore.writeString(SettingsStore.SLOT_9, "\u00b0C");
        SettingsStore.writeString(SettingsStore.SLOT_10, "kts");
      } else {
        // Metric system
        SettingsStore.writeString(SettingsStore.SLOT_4, "NM");
        SettingsStore.writeString(SettingsStore.SLOT_1, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_3, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_2, "kts");
        SettingsStore.writeString(SettingsStore.SLOT_5, "L/hr");
        SettingsStore.writeString(SettingsStore.SLOT_6, "m");
        SettingsStore.writeString(SettingsStore.SLOT_8, "mbar");
        SettingsStore.writeString(SettingsStore.SLOT_9, "\u00b0C");
        SettingsStore.writeString(SettingsStore.SLOT_10, "kts");
      }

      // Comes after every write, so anything it reads from the store sees the new choices.
      FlightCalculator.initResources(calculator);

      // Show the main menu
      AppMidlet.display.setCurrent(FlightCalculator.getMainMenu(this.calculator));
    }
  }

  public final void commandAction(final Command command, final Item item) {
    // Routes the Enter item's command to the form handler, so both paths run the same setup.
    if (command == FlightCalculator.enterCommand) commandAction(command, form);
  }
}
