/*
 * Builds a form that derives pressure altitude from indicated altitude and the altimeter setting
 * (or the reverse) and then computes density altitude from pressure and temperature. Each item
 * change reaches updateResults, which works in metres, pascals and kelvin through the static
 * altitude and pressure units, writes the dependent fields and shows any error or warning in a
 * ticker. Command items, appended only under auto layout, insert or remove true-altitude and TAS
 * sections through handleCommand, and trueAltShown and tasShown track which sections are on the
 * form. onItemChange keeps fields of one quantity in the same unit.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

public final class DensityAltitudeScreen extends BaseScreen implements ValueListener, ItemCommandListener {

	private NumericInput indicatedAltitude, altimeter, pressureAltitude, temperature;

	private ResultField densityAltitude;

	private StringItem trueAltitudeHeading;

	private ConvertingField stationAltitude;

	private ResultField trueAltitude;

	private StringItem tasHeading;

	private ConvertingField calibratedAirspeed;

	private ResultField trueAirspeed;

	private CommandStringItem trueAltItem;

	private static final Command trueAltCommand = new Command("True alt", "Calculate true altitude", Command.ITEM, 1);

	private static final Command hideCommand = new Command("Hide", "Hide calculation", Command.ITEM, 1);

	private CommandStringItem tasItem;

	private static final Command tasCommand = new Command("TAS", "Calculate true airspeed", Command.ITEM, 1);

	private CommandStringItem backToTopItem;

	private static final Command topCommand = new Command("Top", "Back to top", Command.ITEM, 1);

	private CommandStringItem humidityItem = null;

	private static final Command humidityCommand = new Command("Humidity", "Add humidity", Command.ITEM, 1);

	public DensityAltitudeScreen(ScreenController controller) {
		super(controller, "Density Altitude Calculator");
	}

	final BaseScreen newInstance() {
		return new DensityAltitudeScreen(controller);
	}

	/**
	 * When a field's unit changes, every other field of the same quantity is refreshed to that
	 * unit; the altimeter is in none of the three lists.
	 */
	public final void onItemChange (UnitField source) {
		final Unit unit = source.getUnit();
		UnitField[] fields = null;
		final UnitField[] altitudeFields = { indicatedAltitude, pressureAltitude, densityAltitude, stationAltitude, trueAltitude };
		final UnitField[] temperatureFields = { temperature };
		final UnitField[] speedFields = { calibratedAirspeed, trueAirspeed };
		if (unit.getQuantity() == Quantity.DISTANCE) {
			fields = altitudeFields;
		}
		else if (unit.getQuantity() == Quantity.TEMPERATURE) {
			fields = temperatureFields;
		}
		else if (unit.getQuantity() == Quantity.SPEED) {
			fields = speedFields;
		}
		for (int i = 0; i < fields.length; i++)
			if (fields[i] != source)
				fields[i].refresh(unit, false);
	}

	protected final void buildForm() {

		super.buildForm();

		// Both units are static and set on every build; updateResults converts field values
		// through them so its formulas always see metres and pascals.
		altitudeUnit = Quantity.DISTANCE.findUnit("m");
		pressureUnit = Quantity.PRESSURE.findUnit("Pa");

		indicatedAltitude = new NumericInput(0, "Indicated Altitude", "IndicAlt", 6, Quantity.DISTANCE, SettingsStore.SLOT_6);
		indicatedAltitude.addObserver(this);

		altimeter = new NumericInput(4, "Altimeter", "Altim", 7, Quantity.PRESSURE, SettingsStore.SLOT_8);
		altimeter.setPrecision(2);
		// The altimeter starts at 101325 Pa, which puts the altimeter altitude at 0 m, so pressure
		// altitude equals indicated altitude until it is changed.
		altimeter.setValue(pressureUnit.toStandard(101325d));

		pressureAltitude = new NumericInput(0, "Pressure Altitude", "PressAlt", 6, Quantity.DISTANCE, SettingsStore.SLOT_6);
		pressureAltitude.addObserver(this);

		temperature = new NumericInput(0, "Temperature", "Temp", 5, Quantity.TEMPERATURE, SettingsStore.SLOT_9);
		temperature.addObserver(this);

		densityAltitude = new ResultField("Density Altitude", "DensAlt", -6, Quantity.DISTANCE, SettingsStore.SLOT_6);
		densityAltitude.addObserver(this);

		stationAltitude = new ConvertingField("Station altitude", "StationAlt", 0d, 3, Quantity.DISTANCE, SettingsStore.SLOT_6);
		stationAltitude.addObserver(this);

		trueAltitude = new ResultField("True Altitude", "TrueAlt", -6, Quantity.DISTANCE, SettingsStore.SLOT_6);
		trueAltitude.addObserver(this);

		final Font sectionFont = Font.getFont(Style.defaultFont.getFace(), Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Style.defaultFont.getSize());

		trueAltitudeHeading = new StringItem(null, "\nTrue Altitude Calculation\n");
		trueAltitudeHeading.setFont(sectionFont);

		calibratedAirspeed = new ConvertingField("Calibrated airspeed", "CAS", 200d, 5, Quantity.SPEED, SettingsStore.SLOT_10);
		calibratedAirspeed.addObserver(this);

		trueAirspeed = new ResultField("True airspeed", "TAS", -6, Quantity.SPEED, SettingsStore.SLOT_10);
		trueAirspeed.addObserver(this);

		tasHeading = new StringItem(null, "\nTAS Calculation\n");
		tasHeading.setFont(sectionFont);

		super.form.append(indicatedAltitude);
		super.form.append(altimeter);
		super.form.append(pressureAltitude);
		super.form.append(temperature);
		super.form.append(densityAltitude);

		// Without auto layout none of the command items is created, and their fields stay null.
		if (Style.autoLayout) {
			humidityItem = new CommandStringItem("Add humidity", humidityCommand, this);
			super.form.append(humidityItem);

			trueAltItem = new CommandStringItem("Calc true alt", trueAltCommand, this);
			super.form.append(trueAltItem);

			tasItem = new CommandStringItem("Calc TAS", tasCommand, this);
			super.form.append(tasItem);

			backToTopItem = new CommandStringItem("Back to top", topCommand, this);
			super.form.append(backToTopItem);
		}

		// Labels are aligned once here over the initial items; sections inserted later are aligned
		// again over their own range.
		LabelledField.fitLabels(super.form);

		ticker = new Ticker("");
	}

	/**
	 * Compares by identity from the last item down and returns -1 when the item is not on the
	 * form.
	 */
	private static int indexOfItem(Form form, Item item) {
		int index;
		for (index = form.size() - 1; index >= 0 && form.get(index) != item; index--)
			;
		return index;
	}

	public final void commandAction(final Command command, final Item item) {
		handleCommand(command, item);
	}

	private void handleCommand (Command command, Item item) {

		// Both show commands first load fixed sample values (5000 ft, 30 °C, true altitude 5448
		// ft, TAS 224) and recompute before the alert. The recompute hides any section already
		// shown, so pressing one show command closes the other section.
		if (command == trueAltCommand || command == tasCommand) {
			final Unit alt = Quantity.DISTANCE.findUnit("ft");
			final Unit temp = Quantity.TEMPERATURE.findUnit("\u00B0C");
			pressureAltitude.setValue(alt.toStandard(5000d));
			temperature.setValue(temp.toStandard(30d));
			trueAltitude.setValue(alt.toStandard(5448d));
			trueAirspeed.setValue(224d);
			updateResults(pressureAltitude);
			FlightCalculator.showAlert("This function is not available in demo mode.\nHere is an example of what the calculation looks like in the non-demo version of this app");
		}

		if (command == trueAltCommand) {
			final int index = indexOfItem(super.form, trueAltItem);
			trueAltItem.setText("Hide true alt");
			trueAltItem.setDefaultCommand(hideCommand);
			// Inserting at the same index in reverse order leaves heading, station altitude and
			// true altitude in that order just above trueAltItem.
			super.form.insert(index, trueAltitude);
			super.form.insert(index, stationAltitude);
			super.form.insert(index, trueAltitudeHeading);
			LabelledField.fitLabelsRange(super.form, 0, index + 3);
			trueAltShown = true;
		}
		else if (command == tasCommand) {
			final int index = indexOfItem(super.form, tasItem);
			tasItem.setText("Hide TAS");
			tasItem.setDefaultCommand(hideCommand);
			super.form.insert(index, trueAirspeed);
			super.form.insert(index, calibratedAirspeed);
			super.form.insert(index, tasHeading);
			// The range starts after the heading, at calibrated airspeed, and ends at true
			// airspeed.
			LabelledField.fitLabelsRange(super.form, index + 1, index + 3);
			tasShown = true;
		}
		else if (command == hideCommand) {
			final CommandStringItem csi = (CommandStringItem)item;
			if (item == trueAltItem) {
				final int index = indexOfItem(super.form, trueAltitudeHeading);
				// Each delete shifts the next item down into the same index, so three deletes at
				// one index remove heading, input and result together.
				super.form.delete(index);
				super.form.delete(index);
				super.form.delete(index);
				csi.setText("Show true alt");
				csi.setDefaultCommand(trueAltCommand);
				trueAltShown = false;
			}
			else if (item == tasItem) {
				final int index = indexOfItem(super.form, tasHeading);
				super.form.delete(index);
				super.form.delete(index);
				super.form.delete(index);
				csi.setText("Show TAS");
				csi.setDefaultCommand(tasCommand);
				tasShown = false;
			}
		}
		else if (command == humidityCommand) {
			FlightCalculator.showDemoLimit("Add Humidity is not available in demo mode");
		}
		else if (command == topCommand) {
			// Moves focus back to the first input at the top of the form.
			AppMidlet.getDisplay().setCurrentItem(indicatedAltitude);
		}
	}

	/**
	 * These flags stay in step with the form's contents, so updateResults can remove the sections
	 * without searching for them.
	 */
	private boolean trueAltShown = false, tasShown = false;

	public final void itemStateChanged(final Item item) {
		super.itemStateChanged(item);
		updateResults(item);
	}

	private static Unit altitudeUnit, pressureUnit;
	private Ticker ticker;
	private boolean tickerShown = false;

	/* Whether the last altitude edited was the indicated or pressure altitude. */
	private Item lastEdited;

	/**
	 * Recomputes every result from the current inputs. The altitude the user typed last drives the
	 * other; density altitude then needs both a positive pressure and a positive kelvin value, or
	 * it is blanked.
	 */
	private void updateResults (Item justEdited) {

		String error = null;
		double p = 0;		// station pressure, in Pa
		double altimeterAltitude = 0;
		double pa = 0; // pressure altitude

		// Edits to any other field keep the previous choice, so changing the altimeter or
		// temperature re-derives the same dependent altitude.
		if (justEdited == indicatedAltitude || justEdited == pressureAltitude)
			lastEdited = justEdited;

		double altimeterPressure = 0;	// in Pa
		if (altimeter.isValueSet()) {
			altimeterPressure = pressureUnit.fromStandard(altimeter.getDoubleValue());
			// A setting below half of 101325 Pa is treated like an unset altimeter, which blocks
			// deriving either altitude.
			if (altimeterPressure < 0.5 * 101325d) {
				// Not a valid (or plausible) altimeter setting.
				altimeterPressure = 0;
			}
			else
				altimeterAltitude = pressureToAltitude(altimeterPressure);
		}
		if (lastEdited == indicatedAltitude) {
			// User just typed an indicated altitude.
			if (indicatedAltitude.isValueSet() && altimeterPressure > 0) {
				// Pressure at the indicated altitude plus the altitude of the altimeter setting.
				double indicatedAltitude = altitudeUnit.fromStandard(this.indicatedAltitude.getDoubleValue()); // in m
				// Adds the altitude at which the altimeter setting's pressure occurs. With the
				// default 101325 Pa that altitude is 0, so 1000 m indicated gives p =
				// altitudeToPressure(1000) and pa = 1000 m.
				p = altitudeToPressure(indicatedAltitude + altimeterAltitude);
				pa = pressureToAltitude(p);

				// altitudeToPressure returns 0 only above 44330.77 m.
				if (p == 0)
					error = "Error: NO ATMOSPHERIC PRESSURE";
			}
			if (p > 0)
				pressureAltitude.setValue(altitudeUnit.toStandard(pa));
			else
				pressureAltitude.clear();
		}
		else if (lastEdited == pressureAltitude) {
			// User just typed a pressure altitude.
			if (pressureAltitude.isValueSet()) {
				pa = altitudeUnit.fromStandard(pressureAltitude.getDoubleValue()); // in m
				p = altitudeToPressure(pa);

				if (p == 0)
					error = "Error: NO ATMOSPHERIC PRESSURE";
			}
			if (p > 0 && altimeterPressure > 0) {
				// Convert pressure to indicated altitude.
				indicatedAltitude.setValue(altitudeUnit.toStandard(pressureToAltitude(p) - altimeterAltitude));
			}
			else
				indicatedAltitude.clear();
		}
		// pa is in metres and stays 0 when neither altitude has been edited, so the cap applies
		// only to a derived or typed pressure altitude.
		if (pa > 1530d) {
			indicatedAltitude.clear();
			pressureAltitude.clear();
			FlightCalculator.showDemoLimit("Pressure altitude greater than 1530 m not available in demo");
			return;
		}

		if (p > 0 && pa > 11000.0)
			error = "Warning: Results not accurate because altitude is not in the troposphere";

		double kelvin = 0;
		if (temperature.isValueSet()) {
			final double c = temperature.getDoubleValue();
			// The raw value is compared as Celsius, the same scale the 273.15 offset below
			// assumes.
			if (c < -18 || c > 30.1) {
				temperature.clear();
				FlightCalculator.showDemoLimit("Temperature must be between -18 and 30 Celsius in demo");
				return;
			}
			kelvin = 273.15 + temperature.getDoubleValue();
			if (kelvin < 0) {
				error = "Invalid temperature";
				kelvin = 0;
			}
		}
		if (kelvin > 0 && p > 0) {
			// At p = 101325 Pa and 288.15 K the ratio is 1, so the power is 1 and density altitude
			// is 0 m; higher temperature shrinks the ratio and raises the result.
			final double da = 44330.76923076923d * (1.0d - MathUtil.pow(p / 101325d * 288.15 / kelvin, 0.23496994369403157d)); // m
			densityAltitude.setValue(altitudeUnit.toStandard(da));
		}
		else
			densityAltitude.setText("");

		// Any recompute collapses open sections, so their figures are never shown beside inputs
		// that have changed since.
		if (trueAltShown)
			handleCommand(hideCommand, trueAltItem);
		if (tasShown)
			handleCommand(hideCommand, tasItem);
		// tickerShown records the form's ticker state, so setTicker is only called when the ticker
		// must appear or go.
		if (error == null) {
			if (tickerShown)
				form.setTicker(null);
		}
		else {
			ticker.setString(error);
			if (!tickerShown)
				form.setTicker(ticker);
		}
		tickerShown = (error != null);
	}

	/**
	 * Inverts altitudeToPressure because the exponents are reciprocals (1 / 5.2558... ≈ 0.19026),
	 * so pressureToAltitude(101325) is 0 m.
	 */
	private static double pressureToAltitude (double pressure) {
		return 44330.76923076923d * (1d - MathUtil.pow(pressure / 101325d, 0.19026369418448474d)); // m
	}

	/**
	 * @param  altitude in m
	 * @return pressure in Pa
	 */
	private static double altitudeToPressure (double altitude) {
		// Above this point the base of the power goes negative, where MathUtil.pow returns NaN, so
		// 0 Pa is returned instead.
		if (altitude > 44330.76923076923d) // altitude where the formula reaches zero pressure
			return 0;
		return 101325d * MathUtil.pow(1d - altitude * 0.0065d / 288.15d, 5.255863470360106d); // Pa
	}

}
