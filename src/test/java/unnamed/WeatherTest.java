/*
 * Drives the weather screen against a local server started from a Python script. The test runs
 * first with nothing listening, then asks for reports for two airports, then repeats queries up to
 * the demo limit of ten. The server address goes into a system property before the app starts, and
 * the started process is destroyed after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class WeatherTest {
	private Process server;

	@After
	public void stopServer() {
		if (server != null) {
			server.destroy();
		}
	}

	/** Starts the stubs/ weather stand-in on the port. */
	private void startServer(int port) throws Exception {
		server = new ProcessBuilder("python3", "stubs/weather_server.py", Integer.toString(port)).start();
		// Reading the first line blocks until the script prints its banner, so the server is
		// running before any query is sent.
		assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("weather stand-in"));
	}

	private static String result() {
		Form form = (Form) Phone.waitFor("Weather");
		return ((StringItem) form.get(form.size() - 1)).getText();
	}

	private static void reportTypes(boolean metar, boolean taf) {
		// The third item on the form is the report-type group; index 0 selects METAR and index 1
		// selects TAF.
		ChoiceGroup types = (ChoiceGroup) ((Form) Phone.current()).get(2);
		types.setSelectedIndex(0, metar);
		types.setSelectedIndex(1, taf);
	}

	/** Asks for the reports and waits for the answer. */
	private static String query(String airports, boolean metar, boolean taf) {
		// With no report type the result empties at once
		reportTypes(false, false);
		// Emptying the result first keeps the wait below from being met by the previous answer.
		Phone.button("Enter");
		assertEquals("", result());
		Phone.type("Airports", airports);
		reportTypes(metar, taf);
		// The form's Enter soft key, as on a phone that can't focus the Enter button
		Phone.press("Enter");
		// Polls up to 200 times at 25 ms, about five seconds, until a form is current and its
		// result is not empty.
		for (int i = 0; i < 200 && (!(Phone.current() instanceof Form) || result().equals("")); i++) {
			Phone.pause(25);
		}
		return result();
	}

	@Test
	public void reportsFromTheServerTenQueriesThenTheDemoNotice() throws Exception {
		int port;
		// Binding port 0 and then closing the socket yields a port that was free, for the server
		// started later.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		System.setProperty("weather.server", "localhost:" + port + "/adds/metars/index.php");
		Phone.startAndSetUp(0);
		Phone.open("Weather", "Weather");
		assertEquals("Could not connect to server", query("KDCA", true, false));

		startServer(port);
		// kdca is typed in lower case, and the reports still name KDCA; each report is followed by
		// a blank line.
		assertEquals("KDCA 101852Z 31012KT 10SM FEW250 08/M06 A3012\n\nKDCA 101720Z 1018/1118 31012KT P6SM FEW250\n\n"
				+ "KORD 101851Z 27015G24KT 10SM BKN035 02/M07 A2998\n\nKORD 101720Z 1018/1124 27014G25KT P6SM BKN035\n\n",
				query("kdca KORD", true, true));
		Phone.type("Airports", "");
		Phone.button("Enter");
		assertEquals("", result());
		// The combined query counts as the first, so this loop makes queries two to ten, and the
		// Enter after it meets the limit alert.
		for (int i = 2; i <= 10; i++) {
			assertEquals("KORD 101720Z 1018/1124 27014G25KT P6SM BKN035\n\n", query("KORD", false, true));
		}
		Phone.button("Enter");
		assertTrue(Phone.alert().startsWith("You have already done ten weather queries"));
	}
}
