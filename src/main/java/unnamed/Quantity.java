/*
 * Registry of measurement kinds, each holding an ordered list of Unit objects and their names in
 * two parallel vectors. The static block registers units through Unit factory methods that receive
 * the quantity. findUnit maps a name to a unit by index, and getDefaultUnit returns the unit at
 * position 0.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Quantity
{
	public final String getName()
	{ return name; }

	private final String name;
	/**
	 * Parallel vectors: index i of labels names index i of units; both change together only in
	 * addUnit and addUnitFirst.
	 */
	private Vector units, labels;

	public static final Quantity SPEED = new Quantity("Speed");
	public static final Quantity DISTANCE = new Quantity("Distance");
	public static final Quantity VOLUME = new Quantity("Volume");
	public static final Quantity WEIGHT = new Quantity("Weight");
	public static final Quantity PRESSURE = new Quantity("Pressure");
	public static final Quantity TEMPERATURE = new Quantity("Temperature");
	public static final Quantity FUEL_PER_HR = new Quantity("Fuel per hr");

	/**
	 * Static initializers run in textual order, so the constants above are already non-null when
	 * handed to Unit.
	 */
	static
	{
		Unit.createIdentity(SPEED, "kts", "kts");
		Unit.createScaled(SPEED, "mph", "mph", 0.8689762419006479);
		Unit.createScaled(SPEED, "km/hr", "km/hr", 0.5399568034557235);

		Unit.createIdentity(DISTANCE, "NM", "NM");
		Unit.createScaled(DISTANCE, "SM", "SM", 0.8689762419006479);
		Unit.createScaled(DISTANCE, "km", "km", 0.5399568034557235);
		Unit.createScaled(DISTANCE, "ft", "ft", 0.00016457883369330452);
		Unit.createScaled(DISTANCE, "m", "m", 0.0005399568034557236);

		Unit.createIdentity(VOLUME, "L", "L");
		Unit.createScaled(VOLUME, "gal U.S.", "gal U.S.", 3.785411784);
		Unit.createScaled(VOLUME, "gal imp", "gal imp", 4.54609);

		Unit.createIdentity(WEIGHT, "lbs", "lbs");
		Unit.createScaled(WEIGHT, "kg", "kg", 2.2046226218487757);
		Unit.createScaled(WEIGHT, "gal 100LL avgas", "gal avgas", 6.02);

		Unit.createIdentity(PRESSURE, "in Hg", "in Hg");
		Unit.createScaled(PRESSURE, "mbar", "mbar", 0.02952998330101009);
		Unit.createScaled(PRESSURE, "Pa", "Pa", 0.0002952998330101009);

		Unit.createIdentity(TEMPERATURE, "\u00b0C", "\u00b0C");
		Unit.createAffine(TEMPERATURE, "\u00b0F", "\u00b0F", 5/9.0, 32.0);
		Unit.createAffine(TEMPERATURE, "\u00b0K", "\u00b0K", 1.0, 273.15);

		Unit.createScaled(FUEL_PER_HR, "L/hr", "L/hr", 1/3.785411784);
		Unit.createScaled(FUEL_PER_HR, "gal/hr", "gal/hr", 1.0);
		Unit.createScaled(FUEL_PER_HR, "kg/hr", "kg/hr", 2.2046226218487757/6.02);
	}

	private Quantity(String name)
	{
		this.name = name;

		units = new Vector();
		labels = new Vector();
	}

	final void addUnit(Unit value)
	{ units.addElement(value); labels.addElement(value.getName()); }

	/**
	 * Inserting at 0 in both vectors keeps them aligned and makes this unit the default.
	 */
	final void addUnitFirst(Unit value)
	{ units.insertElementAt(value, 0); labels.insertElementAt(value.getName(), 0); }

	/**
	 * Vector.firstElement throws NoSuchElementException if no unit has been added.
	 */
	public final Unit getDefaultUnit()
	{ return (Unit) units.firstElement(); }

	public final Enumeration getLabels() { return labels.elements(); }
	public final Enumeration getUnits() { return units.elements(); }

	/**
	 * Exact equals match on the unit name; with duplicate names the first one wins, and an unknown
	 * name gives null.
	 */
	public final Unit findUnit(String name)
	{
		int index;
		if ((index = labels.indexOf(name)) < 0) return null;
		else return (Unit) units.elementAt(index);
	}
}
