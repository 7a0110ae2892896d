/*
 * Runs the demo flight calculator app. On start it checks the stored settings, measures a test
 * text field to derive fonts, spacing and colors into Style, builds the main menu and a notice
 * form, and shows the notice. Accepting the notice leads either to the initial setup form or to
 * the main menu. commandAction routes commands from the menu, the notice and the help forms.
 * showScreen builds each calculator screen on first use and caches it in screens, and showHelp
 * loads a per-screen help text resource. The display field, set in the constructor, is shared by
 * the static and instance methods.
 */
package com.cymetor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AppMidlet;
import unnamed.ClimbGlideForm;
import unnamed.CourseScreen;
import unnamed.DensityAltitudeScreen;
import unnamed.FlightPlanScreen;
import unnamed.HoldingPatternScreen;
import unnamed.InitialSetupForm;
import unnamed.LabelledField;
import unnamed.ScreenController;
import unnamed.SettingsStore;
import unnamed.Style;
import unnamed.Troubleshoot;
import unnamed.UnitConversion;
import unnamed.WaypointLookupScreen;
import unnamed.WeatherScreen;
import unnamed.WeightBalanceScreen;
import unnamed.WindComponentsScreen;
import unnamed.WindTriangleForm;

/**
 * Registered as the command listener of the main menu, the notice form and each help form, so one
 * handler decides navigation for all three.
 */
public final class FlightCalculator extends AppMidlet implements CommandListener {
	/**
	 * Shared by the main menu, notice and help forms; what Exit does depends on which screen is
	 * current when commandAction runs.
	 */
	public static Command exitCommand = new Command("Exit", Command.EXIT, 800);
	public static Command cancelCommand = new Command("Cancel", Command.CANCEL, 801);
	public static Command enterCommand = new Command("Enter", Command.OK, 1);

	private List mainMenu;
	/**
	 * Holds one lazily built controller per main-menu entry, indexed like the menu; the Help,
	 * About and Troubleshoot entries stay null because showScreen returns before caching them.
	 */
	private ScreenController[] screens;
	private Command helpCommand = new Command("Help", Command.HELP, 600);
	/**
	 * Created in startApp and set as the menu's select command, so an implicit list selection
	 * arrives in commandAction as this command.
	 */
	private Command selectCommand;
	private Command[] commands = new Command[] {exitCommand, helpCommand};
	private Form noticeForm;
	private Command agreeCommand = new Command("I agree", "I agree", Command.SCREEN, 1);
	private boolean isBlackBerry = false;
	/**
	 * Set when the settings record store is absent or holds an out-of-range unit system; it
	 * decides whether agreeing shows the setup form.
	 */
	private boolean settingsInvalid = false;
	/**
	 * The screen that was current when a help form opened, restored when Exit is pressed on help.
	 */
	private Displayable previousScreen = null;

	//Shows a notice that a feature is limited in the demo
	public static void showDemoLimit(String s) {
		showAlert(s + ".\nThe non-demo version of this app" +
				" doesn't have this limitation.  To get that app, go to http://app-site.example");
	}

	public static void showAlert(String s) {
		display.setCurrent(createAlert(s));
	}

	/**
	 * Every alert built here carries the demo title, including ones shown through showAlert, and
	 * stays until the user dismisses it.
	 */
	public static Alert createAlert(String s) {
		Alert alert = new Alert("Unavailable in demo", s, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		return alert;
	}

	public FlightCalculator() {
		//Keep the display for later use
		display = Display.getDisplay(this);
	}

	/**
	 * Exposes exit and help as the default command set.
	 */
	public final Command[] getCommands() {
		return commands;
	}

	private void exitApp() {
		notifyDestroyed();
	}

	protected final void destroyApp(boolean cond) {
	}

	protected final void pauseApp() {
	}

	/**
	 * Sums the absolute per-channel differences of blue, green and red, so the result runs from 0
	 * to 765; black against white gives 255*3 = 765. Each channel is masked in place, and its
	 * difference is shifted down afterwards.
	 */
	private static int colorDistance(int a, int b) {
		int d = Math.abs((a & 0xff) - (b & 0xff));
		d += Math.abs((a & 0xff00) - (b & 0xff00)) >> 8;
		d += Math.abs((a & 0xff0000) - (b & 0xff0000)) >> 16;
		return d;
	}

	//Load display settings from the settings store
	private static void loadResources() {
		// Called from commandAction when the settings are valid; initResources exposes the same
		// step.
		Style.autoLayout = SettingsStore.readBoolean(
				SettingsStore.SETTING_AUTOMATIC_LAYOUT);
		Style.customItems = SettingsStore.readBoolean(
				SettingsStore.SETTING_CUSTOM_ITEMS);
	}

	protected final void startApp() {
		//Check that the settings store exists
		try {
			// Opening with create=false throws when the store does not exist yet, which marks a
			// first run as needing setup.
			RecordStore rs = RecordStore.openRecordStore(
					"settings", false);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			settingsInvalid = true;
		}
		//Load the settings
		try {
			// Any failure here is swallowed, leaving settingsInvalid as the check above set it.
			SettingsStore.open();
			//Check for a valid stored setting
			int completeUnits = SettingsStore.readInt(SettingsStore.SETTING_UNIT_SYSTEM);
			// Valid unit systems are 1 to 4; 0 or a negative value also counts as unset.
			if (completeUnits <= 0 || completeUnits > 4)
				settingsInvalid = true;
		} catch (Exception e) {
		}
		// startApp may run again after a pause, so measuring and UI building happen only once,
		// while the notice is shown on every start.
		if (mainMenu == null) {
			//Set up colors and label custom style
			//Create a font field to test display model
			Form testForm = new Form("ff");
			// An offscreen one-line field is the yardstick: its preferred height without a label
			// becomes the target for font size and gap.
			TextField field = new TextField(null, "A", 4, TextField.ANY);
			testForm.append(field);
			int height = field.getPreferredHeight();
			field.setString("A\nB");
			field.getPreferredHeight();
			field.setString("A");
			//Measure the height of a field with a label
			field.setLabel("L");
			// The labelled height is also published for LabelledField.
			int heightWithLabel = LabelledField.lineHeight = field.getPreferredHeight();
			//Get colors
			int fg = display.getColor(Display.COLOR_FOREGROUND),
				bg = display.getColor(Display.COLOR_BACKGROUND),
				hl = display.getColor(Display.COLOR_HIGHLIGHTED_BACKGROUND);
			//A label that takes extra height is shown on its own
			Style.showLabels = (heightWithLabel != height);
			/*
			Pick the largest font that fits in a text field's height
			*/
			int[] sizes = {Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};
			// Index into sizes, ordered from large to small.
			int sizeIndex = 0;
			//Step down until the font fits
			while (sizeIndex < sizes.length - 1) {
				// A font fits when its height plus 2 pixels is no taller than the field. For
				// example, with a field of 20, a large font of 22 gives 24 and is rejected, while
				// a medium font of 16 gives 18 and is kept. The loop never tests the last size, so
				// small is the fallback.
				int check = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						sizes[sizeIndex]).getHeight() + 2;
				if (check <= height) {
					//Use this one
					break;
				}
				sizeIndex++;
			}
			Style.defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, sizes[sizeIndex]);

			//Check BlackBerry
			String platform = System.getProperty("microedition.platform");
			// Matches a platform string starting with "RIM "; only the notice text depends on it
			// here.
			isBlackBerry = platform != null &&
					platform.indexOf("RIM ") == 0;

			//Set some style fonts if possible
			if (!Style.showLabels) {
				//Find the font that best matches the width of label text
				int[] styles = {
					Font.STYLE_BOLD,
					Font.STYLE_PLAIN,
					Font.STYLE_ITALIC,
					Font.STYLE_BOLD | Font.STYLE_ITALIC
				};
				int[] faces = {
					Font.FACE_SYSTEM,
					Font.FACE_PROPORTIONAL,
					Font.FACE_MONOSPACE
				};
				Font bestMatch = null;

				// Wide and narrow sample strings, so a font must match both ends of the width
				// range.
				String test1 = "MMWT0i";
				String test2 = "iitt11";
				// A label of "i" sets the baseline width. Each test label below is "i" plus a
				// sample, so the width it adds over the baseline is the sample's rendered label
				// width.
				field.setLabel("i"); // Minimum possible
				int singleLineHeight = field.getPreferredHeight();
				int baseWidth = field.getPreferredWidth();
				field.setLabel("iMMWT0i");
				int test1Width;
				// If the label wrapped onto another line, its width can't be read, and 0 marks the
				// sample as unusable.
				if (field.getPreferredHeight() != singleLineHeight)
					test1Width = 0;
				else
					test1Width = field.getPreferredWidth();
				field.setLabel("iiitt11");
				int test2Width;
				if (field.getPreferredHeight() != singleLineHeight)
					test2Width = 0;
				else
					test2Width = field.getPreferredWidth();
				// When neither label changes the field width, no match is searched, and
				// measureFont is left to the fallback below.
				if (test1Width != baseWidth || test2Width != baseWidth) {
					int bestValue = -1;
					findFontLoop: for (int i = 0; i < faces.length; i++) {
						for (int j = 0; j < styles.length; j++) {
							// Sizes start at the one chosen for the default font, so only equal or
							// smaller fonts are tried.
							for (int k = sizeIndex; k < sizes.length; k++) {
								Font f = Font.getFont(faces[i], styles[j], sizes[k]);
								int measure1 = 0, measure2;
								//Test width
								if (test1Width > 0) {
									// The error compares the font's string width against the label
									// width the sample added, test1Width - baseWidth.
									measure1 = Math.abs(f.stringWidth(test1) - test1Width + baseWidth);
								}
								if (test2Width > 0) {
									measure2 = Math.abs(f.stringWidth(test2) - test2Width + baseWidth);
								} else
									measure2 = 0;
								// Keeps the lowest summed error. The first font tried seeds
								// bestValue, and an exact 0 ends all three loops; with both
								// samples unusable, that happens on the first font.
								if (bestValue == -1 || measure1 + measure2 < bestValue) {
									bestValue = measure1 + measure2;
									bestMatch = f;

									if (bestValue == 0) {
										break findFontLoop;
									}
								}
							}
						}
					}
				}
				Style.measureFont = bestMatch;
			}
			// Used when labels get their own line or no match was searched: the bold system font
			// at the default size.
			if (Style.measureFont == null) {
				Style.measureFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, sizes[sizeIndex]);
			}
			Style.spaceWidth = Style.measureFont.charWidth(' ');
			Style.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, sizes[sizeIndex]);

			//Set colors
			if (colorDistance(fg, bg) > 576) {
				Style.highlightColor = bg;
				Style.textColor = fg;
				// The background tries the device highlight, then a light and a dark fixed color,
				// taking the first that keeps the same contrast with the text, and falls back to
				// the plain background.
				if (bg != hl && colorDistance(fg, hl) > 576) {
					Style.backgroundColor = hl;
				} else if (colorDistance(fg, 0xd0d0ff) > 576) {
					Style.backgroundColor = 0xd0d0ff;
				} else if (colorDistance(fg, 0x000080) > 576) {
					Style.backgroundColor = 0x000080;
				} else {
					Style.backgroundColor = bg;
				}
			} else {
				Style.highlightColor = 0xffffff;
				Style.textColor = 0x000000;
				Style.backgroundColor = 0xd0d0ff;
			}
			// The gap is half the spare height around the default font, at least 1: a field of 20
			// with a font of 16 gives 2.
			Style.gap = Math.max(1, (height - Style.defaultFont.getHeight()) / 2);

			//Set up menu
			String[] fields = {
				"Flight Plan",
				"Weather",
				"Weight and balance",
				"Waypoint lookup",
				"Wind Correction/Ground Speed",
				"Density altitude",
				"Headwind/Crosswind",
				"Holding pattern",
				"Course between waypoints",
				"Convert units",
				"Time/distance",
				"Fuel burn",
				"Rate of climb",
				"Glide distance",
				"Help",
				"About this software",
				"Troubleshoot"
			};
			//Create all of the objects use for this menu
			screens = new ScreenController[fields.length];
			selectCommand = new Command("Select", Command.OK, 1);
			// Menu order must match the cases in showScreen and the help file numbering in
			// commandAction.
			mainMenu = new List("Main Menu", List.IMPLICIT, fields, null);
			mainMenu.setSelectCommand(selectCommand);
			mainMenu.addCommand(exitCommand);
			mainMenu.addCommand(helpCommand);
			mainMenu.setCommandListener(this);

			//Create notice form
			noticeForm = new Form("Notice");
			Font noticeFont = Font.getFont(
					Style.defaultFont.getFace(), Font.STYLE_BOLD | Font.STYLE_ITALIC, 16);
			StringItem credits = new StringItem(null, "PHONE E6B Demo\n\n");
			credits.setFont(noticeFont);
			credits.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
			noticeForm.append(credits);
			// This extra note is shown only on the platform detected above.
			if (isBlackBerry)
				noticeForm.append("NOTE: This is the non-BlackBerry version of this app. " +
					" There is a version of this app specifically designed for BlackBerry. " +
					"  Go to http://app-site.example to obtain that app.\n\n");
			StringItem notice = new StringItem(null,
					"This demo does not contain all of the functionality of the full " +
					"version of the software.  Go to http://app-site.example to obtain the full " +
					"software version.\n\nThis software is protected by U.S. and international " +
					"intellectual property laws.  You may not download, copy, or use this software unless you agree to the " +
					"license agreement at http://app-site.example/demo_eula.txt.  By using this software, you are " +
					"agreeing to the terms therein.  If you do not agree to these license terms, you must " +
					"immediately exit the software and delete it from your equipment.  Reverse " +
					"engineering, decompilation, or disassembly of this software is prohibited.");
			notice.setLayout(Item.LAYOUT_LEFT);
			noticeForm.append(notice);
			noticeForm.addCommand(agreeCommand);
			noticeForm.addCommand(exitCommand);
			noticeForm.setCommandListener(this);
		}
		//Show the notice
		display.setCurrent(noticeForm);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == selectCommand) {
			showScreen(mainMenu.getSelectedIndex());
		} else if (c == exitCommand) {
			// A help form is recognised by its title, and Exit there returns to the screen saved
			// by showHelp. Exit on the menu or the notice quits, and on any other screen it
			// returns to the menu.
			if (display.getCurrent().getTitle().equals("Help")) {
				display.setCurrent(previousScreen);
			} else if (display.getCurrent() == mainMenu ||
					display.getCurrent() == noticeForm)
				exitApp();
			else
				display.setCurrent(mainMenu);
		} else if (c == helpCommand) {
			// Help from the menu uses file 0; elsewhere it uses the selected menu index plus 1, so
			// menu item 0 maps to Help1.txt.
			int index = display.getCurrent() == mainMenu ? 0 :
				mainMenu.getSelectedIndex() + 1;
			showHelp(index);
		} else if (c == agreeCommand) {
			// A first run or bad settings go to setup first; otherwise the styles load before the
			// menu appears.
			if (settingsInvalid)
				display.setCurrent(new InitialSetupForm(this).form);
			else {
				loadResources();
				display.setCurrent(mainMenu);
			}
		}
	}

	//Opens the screen of a main menu index
	public final void showScreen(int index) {
		//Check for a screen that isn't yet created
		if (index >= screens.length || screens[index] == null) {
			//Create the screen
			switch (index) {
				// Each screen is wrapped in a ScreenController, built once and reused on later
				// selections; the numeric arguments are passed unchanged to the form constructors.
				case 0: //Flight plan
					screens[index] = new ScreenController(this, new FlightPlanScreen(null));
					break;
				case 1: //Weather
					screens[index] = new ScreenController(this, new WeatherScreen(null));
					break;
				case 2: //Weight and balance
					screens[index] = new ScreenController(this, new WeightBalanceScreen(null));
					break;
				case 3: //Waypoint lookup
					screens[index] = new ScreenController(this, new WaypointLookupScreen(null));
					break;
				case 4: //Wind correction angle, ground speed
					screens[index] = new ScreenController(this, new WindTriangleForm(null, 5));
					break;
				case 5: //Density altitude
					screens[index] = new ScreenController(this, new DensityAltitudeScreen(null));
					break;
				case 6: //Headwind/crosswind
					screens[index] = new ScreenController(this, new WindComponentsScreen(null));
					break;
				case 7: //Holding pattern
					screens[index] = new ScreenController(this, new HoldingPatternScreen(null));
					break;
				case 8: //Course between waypoints
					screens[index] = new ScreenController(this, new CourseScreen(null));
					break;
				case 9: //Convert units
					screens[index] = new ScreenController(this, new UnitConversion(null));
					break;
				case 10: //Time/distance
					screens[index] = new ScreenController(this, new WindTriangleForm(null, 11));
					break;
				case 11: //Fuel burn
					screens[index] = new ScreenController(this, new WindTriangleForm(null, 12));
					break;
				case 12: //Rate of climb
					screens[index] = new ScreenController(this, new ClimbGlideForm(null, 0));
					break;
				case 13: //Glide distance
					screens[index] = new ScreenController(this, new ClimbGlideForm(null, 1));
					break;
				// The menu's Help entry shows the same text as Help pressed on the main menu.
				case 14: //Help
					showHelp(0);
					return;
				case 15: //About this software
					Alert alert = new Alert("About this software",
							"Copyright 2010 Acme Apps Inc." +
							"\nAll rights reserved\nFlight Calculator\n" +
							"Demo Version", null, AlertType.INFO);
					alert.setTimeout(Alert.FOREVER);
					display.setCurrent(alert);
					return;
				// These last entries build a fresh displayable each time and return without
				// caching.
				case 16: //Troubleshoot
					Troubleshoot troubleshoot = new Troubleshoot(this);
					display.setCurrent(troubleshoot);
					return;
				// Indices past the menu length land here, so the line below never indexes past
				// screens.
				default:
					showDemoLimit("This function is not available in demo");
					return;
			}
		}
		// Reached only after a controller is cached for this index.
		screens[index].show();
	}

	/**
	 * Builds a new help form on each call from the resource /Help<index>.txt.
	 */
	public final void showHelp(int index) {
		Form f = new Form("Help");
		StringItem helpText = new StringItem("", "");
		boolean helpLoaded = false;
		// A missing resource yields null, which leads to the fallback text.
		InputStream fis = getClass().getResourceAsStream("/Help" + index + ".txt");
		if (fis != null) {
			InputStreamReader isr = new InputStreamReader(fis);
			try {
				// Reads in 256-char chunks until read returns -1; the reader uses the platform
				// default encoding.
				char[] cBuffer = new char[256];
				StringBuffer sBuffer = new StringBuffer();
				int readCount;
				while ((readCount = isr.read(cBuffer, 0, cBuffer.length)) >= 0) {
					sBuffer.append(cBuffer, 0, readCount);
				}
				// Replaces ø with the degree sign and turns carriage returns into spaces.
				helpText.setText(sBuffer.toString().replace('\u00f8', '\u00b0').replace('\r', ' '));
				isr.close();
				helpLoaded = true;
			} catch (IOException e) {
			}
		}
		// Also covers a read error, since helpLoaded is set only after a full read.
		if (!helpLoaded)
			helpText.setText("Use the online manual for help");
		f.append(helpText);
		f.addCommand(exitCommand);
		f.setCommandListener(this);
		// Saved before switching, so that Exit can return here.
		previousScreen = display.getCurrent();
		display.setCurrent(f);
	}

	/**
	 * The argument is unused; this only reloads the style flags.
	 */
	public static void initResources(FlightCalculator obj) {
		FlightCalculator.loadResources();
	}

	/**
	 * These static accessors expose private state of the given instance.
	 */
	public static List getMainMenu(FlightCalculator obj) {
		return obj.mainMenu;
	}

	public static Command getHelpCommand(FlightCalculator obj) {
		return obj.helpCommand;
	}

	public static boolean isBlackBerry(FlightCalculator obj) {
		return obj.isBlackBerry;
	}

	public static ScreenController[] getScreens(FlightCalculator obj) {
		return obj.screens;
	}
}
