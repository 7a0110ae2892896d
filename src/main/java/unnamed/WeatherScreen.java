/*
 * Builds a form that takes airport codes and a METAR/TAF choice, posts a query to a weather server
 * and shows the matching report lines. commandAction checks a stored demo counter, builds the
 * query and starts an HttpPostThread and a ConnectionTask. onResponse reads and parses the reply,
 * and onResult reports failures; both put the form back on the display. The counter is only
 * decremented when the parsed reply yields text.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class WeatherScreen extends BaseScreen implements ResponseListener, ItemCommandListener {

	private TextField airportField;

	private ChoiceGroup reportTypes;

	private CommandStringItem enterItem;

	private LabeledField resultText;

	/**
	 * These are set once per class on the first build and shared by every instance.
	 */
	private static String baseUrl = null;
	private static String tafParam = null;
	private static String metarParam = null;
	private static String stationParam = null;

	private Vector airportCodes = new Vector();

	public WeatherScreen(ScreenController controller) {
		super(controller, "Weather");
	}

	final BaseScreen newInstance() {
		return new WeatherScreen(controller);
	}

	protected final void buildForm() {
		super.buildForm();
		if (baseUrl == null) {
			//The weather server, host[:port]/path, may be set for this machine
			baseUrl = System.getProperty("weather.server");
			if (baseUrl == null)
				baseUrl = "aviationweather.gov/adds/metars/index.php";
			stationParam = "station_ids=";
			metarParam = "chk_metars=";
			tafParam = "chk_tafs=";
		}

		super.form.append("In demo mode, you can look up the weather only ten times.  The makers of Phone E6B do not guarantee the accuracy of this weather information.");
		airportField = new LabelledField("Airports\n", null, "", 25, TextField.ANY);
		reportTypes = new ChoiceGroup(null, Choice.MULTIPLE, new String[] { "METAR", "TAF" }, null);
		// Both report types start selected.
		reportTypes.setSelectedIndex(0, true);
		reportTypes.setSelectedIndex(1, true);
		enterItem = new CommandStringItem("Enter", FlightCalculator.enterCommand, this);
		resultText = InputField.createLabel("\n");
		super.form.append(airportField);
		super.form.append(reportTypes);
		super.form.append(enterItem);
		super.form.append((Item)resultText);
		super.form.addCommand(FlightCalculator.enterCommand);
	}

	/**
	 * The form-level Enter command is routed to the item handler, so both paths run the same
	 * query.
	 */
	public final void commandAction(final Command command, final Displayable display) {
		if (command == FlightCalculator.enterCommand)
			commandAction(command, enterItem);
		else
			super.commandAction(command, display);
	}

	private boolean limitReached = false;

	public final void commandAction(final Command command, final Item item) {
		if (command == FlightCalculator.enterCommand) {
			// Once the counter in SLOT_12 reaches zero, limitReached keeps later presses from
			// reading the store again.
			if (limitReached || SettingsStore.readInt(SettingsStore.SLOT_12) <= 0) {
				limitReached = true;
				FlightCalculator.showDemoLimit("You have already done ten weather queries and cannot do any more in the demo");
				return;
			}
			final boolean metar = reportTypes.isSelected(0);
			final boolean taf = reportTypes.isSelected(1);
			airportCodes.removeAllElements();
			// Codes are upper-cased to match the upper-cased reply, which onResponse searches for
			// each code.
			MathUtil.splitWords(airportField.getString().toUpperCase(), airportCodes);
			if ((!metar && !taf) || airportCodes.isEmpty()) {
				resultText.setText("");
				return;
			}
			// For "kjfk klax" with both types this gives
			// "station_ids=KJFK%20KLAX&chk_metars=&chk_tafs=".
			final StringBuffer queryString = new StringBuffer(stationParam + airportCodes.elementAt(0));
			for (int i = 1; i < airportCodes.size(); i++)
				queryString.append("%20" + airportCodes.elementAt(i));
			if (metar)
				queryString.append("&" + metarParam);
			if (taf)
				queryString.append("&" + tafParam);
			final HttpPostThread postThread = new HttpPostThread(this, baseUrl, queryString.toString());
			postThread.start();
			final ConnectionTask task = new ConnectionTask(postThread, this, this);
			task.start();
		}
	}

	/**
	 * A null message is reported the same way as a failed connection.
	 */
	public final void onResult(boolean failed, String message) {
		if (failed || message == null) {
			resultText.setText("Could not connect to server");
		}
		else {
			resultText.setText("The server sent the following error message:" + message);
		}
		AppMidlet.getDisplay().setCurrent(super.form);
	}

	public final void onResponse(HttpPostThread postThread) {
		String queryResult;
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(postThread.connection.openInputStream());
			final int length = (int)postThread.connection.getLength();
			queryResult = "";
			// The content length sizes the read buffer; when it is unknown (negative) 256 chars
			// are read per pass.
			final char[] charBuffer = new char[length >= 0 ? length : 256];
			int charsRead;
			while ((charsRead = reader.read(charBuffer, 0, charBuffer.length)) > 0)
				queryResult += new String(charBuffer, 0, charsRead);
			reader.close();
			postThread.connection.close();
		}
		catch (final IOException e) {
			try {
				if (reader != null)
					reader.close();
				postThread.connection.close();
			}
			catch (final IOException closeError) {
			}
			resultText.setText("Service failed");
			return;
		}
		try {
			final StringBuffer resultStuff = new StringBuffer();
			String upperCaseHTMLText;
			// The reply is upper-cased once, and the text between the end of the opening body tag
			// and the closing body tag is searched.
			final int bodyIndex = (upperCaseHTMLText = queryResult.toUpperCase()).indexOf("<BODY ");
			final String tableText = upperCaseHTMLText.substring(upperCaseHTMLText.indexOf(">", bodyIndex) + 1, upperCaseHTMLText.indexOf("</BODY>"));
			for (int i = 0; i < airportCodes.size(); i++) {
				final String code = airportCodes.elementAt(i).toString();
				int index = 0;
				int tagIndex;
				// Each occurrence of a code, up to the next closing tag, becomes one report; the
				// search resumes after that tag so later reports for the same code are also
				// collected.
				while ((index = tableText.indexOf(code, index)) >= 0 && (tagIndex = tableText.indexOf("</", index)) >= 0) {
					resultStuff.append(tableText.substring(index, tagIndex).trim());
					resultStuff.append("\n\n");
					index = tagIndex + 2;
				}
			}
			queryResult = resultStuff.toString();
			resultText.setText(queryResult);
			// An empty parse leaves the demo counter untouched.
			if (!queryResult.equals("")) {
				SettingsStore.writeInt(SettingsStore.SLOT_12, SettingsStore.readInt(SettingsStore.SLOT_12) - 1);
			}
		}
		catch (final Exception ex) {
			resultText.setText("Data returned from server not in expected format");
		}
		AppMidlet.getDisplay().setCurrent(super.form);
	}
}
