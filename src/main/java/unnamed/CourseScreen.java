/*
 * Computes the great-circle distance and the true and magnetic course between two positions
 * entered on a form. Each position is a CoordinateEditor whose identifier field can fill its
 * coordinates from a small in-memory waypoint table, and typing into a latitude or longitude field
 * detaches it from the identifier. Item changes, the Delete command and the Reverse command all
 * end in updateResults. updateResults normalizes the four coordinate strings, computeCourse parses
 * them into colatitude and longitude in radians and applies spherical formulas, and the results go
 * into three ResultFields. The waypoint table and its loaded flag are static, so every instance
 * and every static helper here shares them.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class CourseScreen extends BaseScreen implements ItemCommandListener {
	/**
	 * Screen-level command; commandAction(Command, Displayable) swaps the two positions when it
	 * fires.
	 */
	private final static Command reverseCommand = new Command("Reverse", "Reverse", Command.SCREEN, 50);
	/**
	 * Attached by both field factories below; commandAction(Command, Item) only shows the
	 * demo-limit message for it.
	 */
	private static Command saveCommand = new Command("Save", "Save", Command.ITEM, 5);
	/**
	 * Handled in commandAction(Command, Item), where it opens a sorted picker of the waypoint
	 * identifiers.
	 */
	final static Command listCommand = new Command("List", "List", Command.ITEM, 5);
	final static Command lookupCommand = new Command("Lookup", "Lookup", Command.ITEM, 5);
	static {
		// Created but never used
		new Command("Cancel", "Cancel", Command.CANCEL, 2);
	}
	private CoordinateEditor
		fromLocation = new CoordinateEditor(),
		toLocation = new CoordinateEditor();
	/**
	 * Maps an identifier string to its Waypoint; it is filled by loadWaypoints on first need and
	 * then only read.
	 */
	private static Hashtable waypoints = new Hashtable();
	private static boolean
		waypointsLoaded = false,
		demoAlertShown = true;
	private ResultField distance, trueCourse, magCourse;
    /**
     * Output buffer for computeCourse: index 0 is the true course in degrees, index 1 the distance
     * in nautical miles.
     */
    private double[] results = new double[2];
	private IdentifierList waypointList;
    /**
     * Appends items in display order. fitLabels must come after the last labelled item is
     * appended, because it only measures items already in the form.
     */
    protected final void initForm() {
        super.initForm();
        form.append("In demo, the following waypoints are available: KDCA, KORD, CYYZ, DJB\n");
        fromLocation.initFields(this, true);
        toLocation.initFields(this, true);
        form.append("From location");
        fromLocation.addTo(form);
        form.append("\nTo location");
        toLocation.addTo(form);
        form.append("\nResults");
        // Only the distance has a unit, loaded from its settings slot, so only it gets a units
        // menu; the two course fields use the constructor without a unit.
        distance = new ResultField("Distance", "Dist", -6, Quantity.DISTANCE, SettingsStore.SLOT_4);
        distance.setPrecision(1);
    	form.append(distance);
    	trueCourse = new ResultField("True Course", null, -4);
    	form.append(trueCourse);
    	magCourse = new ResultField("Mag. Course", null, -4);
        form.append(magCourse);
        LabelledField.fitLabels(form);
        form.addCommand(reverseCommand);
    }
    public final void handleDemoLimit() {
        if (demoAlertShown) {
        	demoAlertShown = false;
        	Alert alert = new Alert("Demo limitations", "In demo mode, waypoints cannot be saved, deleted, or looked up on the internet.  Only four pre-loaded waypoints are available.\n" +
        			"The non-demo version of this app doesn't have this limitation.  To get that app, go to http://flight-calculator.example", null, AlertType.INFO);
            // FOREVER keeps the alert up until the user dismisses it, and setCurrent(alert, form)
            // then returns to this form.
            alert.setTimeout(Alert.FOREVER);
        	AppMidlet.display.setCurrent(alert, form);
        } else {
            super.handleDemoLimit();
        }
    }
    public CourseScreen(ScreenController controller) {
    	super(controller, "Course Between Coordinates Calculator");
    }
    final BaseScreen newInstance() {
    	return new CourseScreen(controller);
    }
	/**
	 * Turns the unknown-waypoint placeholder, such as ?°?'?" N, into 0°0'0" N, so the field parses
	 * once the user starts typing their own value.
	 */
	private static void replaceQuestionMarks(TextField field) {
		if (field.getString().indexOf('?') >= 0) {
			field.setString(field.getString().replace('?', '0'));
		}
	}
    /**
     * Idempotent: the flag makes later calls return at once, so the four fixed entries are put in
     * only once per run.
     */
    private static void loadWaypoints() {
    	if (waypointsLoaded) {
    		return;
    	}
    	waypoints.put("CYYZ", new Waypoint(157238, -286670, -10, 569, "LESTER B PEARSON INTL"));
        waypoints.put("KORD", new Waypoint(151133.94, -316464.02, -3, 672, "CHICAGO O'HARE INTL"));
    	waypoints.put("KDCA", new Waypoint(139867.5, -277335.8, -9, 15, "RONALD REAGAN WASHINGTON NATIONAL"));
    	waypoints.put("DJB", new Waypoint(148889.03, -295783.08, -5, 780, ""));
    	waypointsLoaded = true;
    }
    /**
     * When an identifier field is edited, an empty identifier restores the hand-entered
     * coordinates kept in location.coordinate. A non-empty one first saves the current values,
     * then shows the matching waypoint or a '?' placeholder. When a latitude or longitude field of
     * a position that still has an identifier is edited, the identifier is cleared and the
     * position becomes a hand-entered one. Results are recomputed after every change, whichever
     * item changed.
     */
    public final void itemStateChanged(Item item) {
    	super.itemStateChanged(item);
    	if (item == fromLocation.identifierField || item == toLocation.identifierField) {
    		loadWaypoints();
    		CoordinateEditor location = item == fromLocation.identifierField ? fromLocation : toLocation;
    		String identifier = ((TextField)item).getString();
    		if (identifier.equals("")) {
    			location.latitudeField.setString(location.coordinate.latitude);
    			location.longitudeField.setString(location.coordinate.longitude);
    			location.variationField.setString(location.coordinate.variation != Integer.MIN_VALUE ? Integer.toString(location.coordinate.variation) : "");
    		} else {
                // Skipped while the field shows the '?' placeholder, so the placeholder is never
                // saved as the hand-entered position.
                if (!location.latitudeField.getString().startsWith("?")) {
            		location.coordinate.latitude = location.latitudeField.getString();
            		location.coordinate.longitude = location.longitudeField.getString();
            		// Integer.MIN_VALUE stands for no variation; restoring it turns it back into
            		// an empty field.
            		location.coordinate.variation = location.variationField.isValidNumber() ? location.variationField.getIntValue() : Integer.MIN_VALUE;
                }        		
	    		Waypoint waypoint = (Waypoint)waypoints.get(identifier);
	    		if (waypoint != null) {
	    			location.latitudeField.setString(waypoint.latitude);
	    	    	location.longitudeField.setString(waypoint.longitude);
	    	    	if (waypoint.variation != Integer.MIN_VALUE) {
	    	    		location.variationField.setString(Integer.toString(waypoint.variation));
	    	    	} else {
	    	    		location.variationField.setString("");
	    	    	}
	    	    } else {
	    	    	// The '?' placeholder makes parseCoordinate throw NumberFormatException on the
	    	    	// degree part, so updateResults blanks all results until a known identifier or
	    	    	// real numbers are entered.
	    	    	location.latitudeField.setString("?°?'?\" N");
	    	    	location.longitudeField.setString("?°?'?\" W");
	    	    	location.variationField.setString("");
	    	    }
    		}
    	} else if ((item == fromLocation.latitudeField || item == fromLocation.longitudeField) && !fromLocation.identifierField.getString().equals("")) {
    		fromLocation.identifierField.setString("");
    		replaceQuestionMarks(fromLocation.latitudeField);        	
    		replaceQuestionMarks(fromLocation.longitudeField);
    	} else if ((item == toLocation.latitudeField || item == toLocation.longitudeField) && !toLocation.identifierField.getString().equals("")) {
    		toLocation.identifierField.setString("");
    		replaceQuestionMarks(toLocation.latitudeField);        	
    		replaceQuestionMarks(toLocation.longitudeField);
    	}
    	updateResults();
    }
    public final void commandAction(Command command, Displayable screen) {
    	// MIDP does not call itemStateChanged for values the program sets, so the swapped fields
    	// are not otherwise detached or recomputed; updateResults is called explicitly instead.
    	if (command == reverseCommand) {
    		String temp;
			temp = fromLocation.latitudeField.getString();
			fromLocation.latitudeField.setString(toLocation.latitudeField.getString());
			toLocation.latitudeField.setString(temp);
			temp = fromLocation.longitudeField.getString();
			fromLocation.longitudeField.setString(toLocation.longitudeField.getString());
			toLocation.longitudeField.setString(temp);
			temp = fromLocation.identifierField.getString();
			fromLocation.identifierField.setString(toLocation.identifierField.getString());
			toLocation.identifierField.setString(temp);
			temp = fromLocation.variationField.getString();
			fromLocation.variationField.setString(toLocation.variationField.getString());
			toLocation.variationField.setString(temp);
    		updateResults();
    		return;
    	}
    	super.commandAction(command, screen);
    }
	// A minus sign is removed and flips the hemisphere suffix
	private static void normalizeCoordinate(TextField field) {
		try {
	    	// changed records whether trimming or upper-casing altered the text, so setString only
	    	// runs when something really changed.
	    	String value = field.getString().trim().toUpperCase();
	    	boolean changed = !value.equals(field.getString());
	    	int minusIndex = value.indexOf('-');
	    	if (minusIndex >= 0) {
	    		changed = true;
	    		// A trailing minus is moved to the front first. For example 45°0'0" N- becomes
	    		// -45°0'0" N, and the switch then gives 45°0'0" S.
	    		if (minusIndex == value.length() - 1) {
	    			value = "-" + value.substring(0, minusIndex);
	    			minusIndex = 0;
	    		}
		    	switch (value.charAt(value.length() - 1)) {
				case 'N' :
					value = value.substring(0, minusIndex) + value.substring(minusIndex + 1, value.length() - 1) + 'S';
					break;
				case 'S' :
					value = value.substring(0, minusIndex) + value.substring(minusIndex + 1, value.length() - 1) + 'N';
					break;
				case 'W' :
					value = value.substring(0, minusIndex) + value.substring(minusIndex + 1, value.length() - 1) + 'E';
					break;
				case 'E' :
					value = value.substring(0, minusIndex) + value.substring(minusIndex + 1, value.length() - 1) + 'W';
					break;
				// An unrecognized last character leaves the field untouched, even if trimming or
				// case would have changed it.
				default :
					return;
		    	}
	    	}
	    	if (changed) {
	    		field.setString(value);
	    	}
		} catch (Throwable e) {
			
		}
	}
	// Returns the negated longitude or the colatitude, in radians
	private static double parseCoordinate(String coordinateString, boolean isLongitude) {
    	// Only the suffix kind that matches isLongitude is stripped. An N or S on a longitude, or
    	// an E or W on a latitude, stays in the string, and the parse below then throws
    	// NumberFormatException.
    	boolean
			hasLatitudeSuffix = !isLongitude && (coordinateString.endsWith("N") || coordinateString.endsWith("S")),
    	    isSouth = hasLatitudeSuffix && coordinateString.endsWith("S"),
    	    hasLongitudeSuffix = isLongitude && (coordinateString.endsWith("E") || coordinateString.endsWith("W")),
    	    isEast = hasLongitudeSuffix && coordinateString.endsWith("E");
    	    if (hasLatitudeSuffix || hasLongitudeSuffix) {
    			coordinateString = coordinateString.substring(0, coordinateString.length() - 1).trim();
    	    }
    	    double degrees, minutes, seconds;
    		final int degreeIndex;
    	    // Accepts plain decimal degrees or degrees, minutes and seconds. For example 38°51'30"
    	    // gives 38 + 51/60 + 30/3600 = 38.8583 degrees. Minutes without an apostrophe, or
    	    // seconds without a closing quote, throw NumberFormatException.
    	    if ((degreeIndex = coordinateString.indexOf('°')) < 0) {
    	    	degrees = Double.parseDouble(coordinateString);
    	    } else {
    	    	String degreeString = coordinateString.substring(0, degreeIndex);
    	    	coordinateString = coordinateString.substring(degreeIndex + 1);
        		degrees = Double.parseDouble(degreeString);
        	    if (!coordinateString.equals("")) {
            		int minuteIndex = coordinateString.indexOf('\'');
            		if (minuteIndex < 0) {
            			throw new NumberFormatException();
            		}
            		String minuteString = coordinateString.substring(0, minuteIndex);
            		coordinateString = coordinateString.substring(minuteIndex + 1);
            		minutes = Double.parseDouble(minuteString);
            		degrees += minutes / 60;
            		
            	    if (!coordinateString.equals("")) {
                		if (!coordinateString.endsWith("\"")) {
                			throw new NumberFormatException();
                		}
                		coordinateString = coordinateString.substring(0, coordinateString.length() - 1);
                		seconds = Double.parseDouble(coordinateString);
            	    	degrees += seconds / 3600;
            	    }
        	    }
    	    }
    	    // A value without a suffix counts as north or west. After this flip and the negation
    	    // below, 77° W gives -77° and 10° E gives +10°, in radians.
    	    if (isEast || isSouth) {
    			degrees = -degrees;
    	    }
			if (isLongitude) {
				return -degrees * Math.PI / 180;
			} else {
				// Colatitude is 0 at the north pole and pi at the south pole. For example 38.8583°
				// N gives 51.1417° ≈ 0.8926 rad.
				return (90 - degrees) * Math.PI / 180;
			}
    }
    /**
     * Parse errors propagate as NumberFormatException and leave results unchanged; results needs
     * at least two elements.
     */
    static void computeCourse(String fromLatitude, String fromLongitude, String toLatitude, String toLongitude, double[] results) {
    	double lambda1 = parseCoordinate(fromLongitude, true);
    	double phi1 = parseCoordinate(fromLatitude, false);
    	double lambda2 = parseCoordinate(toLongitude, true);
    	double phi2 = parseCoordinate(toLatitude, false);
		// phi is the colatitude, lambda the longitude, both in radians
		double lambdaDifference = lambda2 - lambda1;
		// Spherical law of cosines written with colatitudes: cos d = sin phi1 sin phi2 cos dLambda
		// + cos phi1 cos phi2.
		double cosD = Math.sin(phi1) * Math.sin(phi2) * Math.cos(lambdaDifference)
			+ Math.cos(phi1) * Math.cos(phi2);
		// Earth radius in nautical miles
		double d = 3443.9 * MathUtil.acos(cosD);
		// Direction of the great circle at the departure point
		double x = Math.sin(phi2) * Math.cos(lambdaDifference) - cosD * Math.sin(phi1);
		// (x, y, z) is the destination vector minus its projection on the departure point, in a
		// frame turned so the departure lies at longitude 0. After normalizing, y is the cosine of
		// the angle from east, and z is positive when the course heads north.
		double y = Math.sin(phi2) * Math.sin(lambdaDifference);
		double z = Math.cos(phi2) - cosD * Math.cos(phi1);
		double mag = Math.sqrt(x * x + y * y + z * z);
		y /= mag;
		z /= mag;
		double tc12 = MathUtil.acos(y) * 180 / Math.PI;
		if (z < 0) {
			tc12 = -tc12;
		}
		// acos(y) gives the angle from east in 0..180 degrees, and the sign of z makes it signed.
		// For example, due north has y = 0 and z > 0, giving 90 and a course of 0. Due east gives
		// 0 and a course of 90. Due south gives -90 and a course of 180.
		tc12 = 90 - tc12;
		if (tc12 < 0) {
			tc12 += 360;
		}
		// A course under half a degree, such as 0.3, is reported as exactly 0.
		if (tc12 < 0.5) {
			tc12 = 0;
		}
    	results[0] = tc12;
    	results[1] = d;
	}
    /**
     * Normalizing writes the cleaned text back into the fields before parsing. Any exception,
     * usually a NumberFormatException from parsing, blanks all three results rather than showing
     * stale values.
     */
    private void updateResults() {
    	try {
        	normalizeCoordinate(fromLocation.longitudeField);
        	normalizeCoordinate(fromLocation.latitudeField);
        	normalizeCoordinate(toLocation.longitudeField);
        	normalizeCoordinate(toLocation.latitudeField);
    		computeCourse(fromLocation.latitudeField.getString(), fromLocation.longitudeField.getString(), toLocation.latitudeField.getString(), toLocation.longitudeField.getString(), results);
    		final double tc12 = results[0], d = results[1];
    		trueCourse.setValue(tc12);
    		distance.setValue(d);
        	if (fromLocation.variationField.isValidNumber()) {
        		// The variation is subtracted from the rounded true course. Java's % keeps the
        		// sign of the dividend, so the result is shifted into 1..360. For example, 5 - 10
        		// = -5 becomes 355, and 10 - 10 = 0 becomes 360.
        		int magCourseValue = ((int)MathUtil.round(tc12) - fromLocation.variationField.getIntValue()) % 360;
    			if (magCourseValue <= 0) {
    				magCourseValue += 360;
    			}
    			magCourse.setValue(magCourseValue);
        	} else {
        		magCourse.setText("");
        	}
    	} catch (Exception e) {
    		distance.setText("");
    		trueCourse.setText("");
    		magCourse.setText("");
    	}
    }
    public final void commandAction(Command command, Item item) {
    	// Delete resets a coordinate field to zero with its default hemisphere and clears that
    	// position's identifier, since the value no longer comes from a waypoint.
    	if (command == UndoableTextField.deleteCommand) {
    		TextField coordinateTextField = (TextField)item; 
    		if (fromLocation.contains(coordinateTextField)) {
        		fromLocation.identifierField.setString("");    			
    		} else if (toLocation.contains(coordinateTextField)) {
	    		toLocation.identifierField.setString("");
			}
    		if (coordinateTextField == fromLocation.latitudeField || coordinateTextField == toLocation.latitudeField) {
	    		coordinateTextField.setString("0°0'0\" N");
	    	} else if (coordinateTextField == fromLocation.longitudeField || coordinateTextField == toLocation.longitudeField) {
	    		coordinateTextField.setString("0°0'0\" W");
			}
	    	updateResults();
    	} else if (command == saveCommand) {
    		FlightCalculator.showDemoLimit("Save not available");
        } else if (command == listCommand) {
        	// The picker is created once and reused. Its target textField is reset on each open so
        	// the chosen identifier goes to the position the command came from.
        	if (waypointList == null) {
        		waypointList = new IdentifierList(this);
        	}
    	    waypointList.textField = fromLocation.contains(item) ? fromLocation.identifierField : toLocation.identifierField;
        	// The list is filled only while empty. If the table has not been loaded yet, the list
        	// stays empty and is filled on a later open.
        	if (waypointList.size() == 0) {
    	    	Enumeration keys = waypoints.keys();
    	    	while (keys.hasMoreElements()) {
    	    		String newKey = (String)keys.nextElement();
    	    		int insertPosition = 0;
    	    		// Insertion sort, because Hashtable enumeration order is unspecified. Each key
    	    		// goes after all keys that compare less than or equal to it, giving CYYZ, DJB,
    	    		// KDCA, KORD for the demo set.
    	    		while (insertPosition < waypointList.size() && waypointList.getString(insertPosition).compareTo(newKey) <= 0) {
    	        		insertPosition++;
    	    		}
    	    		if (insertPosition == waypointList.size()) {
    		    		waypointList.append(newKey, null);    			
    	    		} else {
    		    		waypointList.insert(insertPosition, newKey, null);
    	    		}
    	    	}
    	    }
    	    AppMidlet.display.setCurrent(waypointList);
        } else if (command == lookupCommand) {
            FlightCalculator.showDemoLimit("Lookup not available");
    	}
    }
    /**
     * Loads the table on first use; returns null for an identifier that is not in it.
     */
    static Waypoint findWaypoint(String identifier) {
    	loadWaypoints();
    	return (Waypoint)waypoints.get(identifier);
    }
    static TextField createIdentifierField(ItemCommandListener itemCommandListener, boolean editable) {
        // Holds at most 8 characters and asks for upper-case Latin input; an uneditable field
        // still carries the Save command.
        TextField identifier = new LabelledField("Identifier", null, "", 8, editable ? TextField.ANY : TextField.UNEDITABLE);
        identifier.setInitialInputMode("MIDP_UPPERCASE_LATIN");
        identifier.addCommand(saveCommand);
        identifier.setItemCommandListener(itemCommandListener);
        return identifier;
    }
    static TextField createCoordinateField(ItemCommandListener itemCommandListener, boolean isLongitude) {
    	// Starts at zero with a W or N suffix, matching the Delete reset. It holds at most 20
    	// characters and routes Delete and Save to the given listener.
    	TextField coordinate = new TextField(null, isLongitude ? "0°0'0\" W" : "0°0'0\" N", 20, TextField.ANY);
        coordinate.setInitialInputMode("IS_LATIN_DIGITS");
        coordinate.addCommand(UndoableTextField.deleteCommand);
        coordinate.addCommand(saveCommand);
        coordinate.setItemCommandListener(itemCommandListener);
        return coordinate;
    }
	static void ensureLoaded() {
    	loadWaypoints();
	}
}
