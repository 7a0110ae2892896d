/*
 * Builds a form with a two-entry multiple choice preset from Style.customItems and
 * Style.autoLayout. On Enter it stores both choices through SettingsStore, calls initResources and
 * nulls each entry of the app's screen array before showing the main menu. Every other command
 * goes to the app's own commandAction, so Exit and Help act as they do elsewhere.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// Lets the user change the display settings chosen at the initial setup
public final class Troubleshoot extends Form implements CommandListener {
	private FlightCalculator app;
	private ChoiceGroup settings;

	public Troubleshoot(FlightCalculator app) {
		super("Troubleshoot");
		this.app = app;
		append("If screens do not display or work correctly, try changing these settings:");
		settings = new ChoiceGroup("Display settings", Choice.MULTIPLE,
				new String[] {"Custom items enabled", "Automatic layout"}, null);
		// Indexes 0 and 1 follow the order of the labels above, and commandAction reads the
		// choices back by the same indexes.
		settings.setSelectedIndex(0, Style.customItems);
		settings.setSelectedIndex(1, Style.autoLayout);
		append(settings);
		addCommand(FlightCalculator.enterCommand);
		addCommand(FlightCalculator.exitCommand);
		addCommand(FlightCalculator.getHelpCommand(app));
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == FlightCalculator.enterCommand) {
			// Custom items are never enabled on a BlackBerry
			SettingsStore.writeBoolean(SettingsStore.SETTING_CUSTOM_ITEMS,
					settings.isSelected(0) && !FlightCalculator.isBlackBerry(app));
			SettingsStore.writeBoolean(SettingsStore.SETTING_AUTOMATIC_LAYOUT, settings.isSelected(1));
			FlightCalculator.initResources(app);
			// Screens are built again with the new settings
			ScreenController[] screens = FlightCalculator.getScreens(app);
			for (int i = 0; i < screens.length; i++) {
				screens[i] = null;
			}
			AppMidlet.getDisplay().setCurrent(FlightCalculator.getMainMenu(app));
		} else {
			app.commandAction(command, displayable);
		}
	}
}
