package unnamed;

/** Represents a solo conversion. */
public abstract class UnitConversion2 {
    private Quantity unit;
	
    private String name;

    /** Returns the unit/dimension. */
    public final Quantity getUnit() {
        return unit;
    }

    /** Short name of the unit (used inside labels). */
    public final String getName() {
        return name;
    }

    /** Label displayed as a menu item. */
    public final String getLabel() {
        return name;
    }
	
    /** Converts a value in this unit to the standard unit. */
    public abstract double toStandard(double convertedValue);

    /** Converts a value in the standard unit to this unit. */
    public abstract double fromStandard(double baseValue);

    protected UnitConversion2(Quantity unit, String name) {
        this.unit = unit;

        this.name = name;
    }

    static UnitConversion2 createScaled(Quantity unit, String label, String name, double multiplier) {
        return new LinearUnit(unit, label, name, multiplier, 0);
    }

    static UnitConversion2 createAffine(Quantity unit, String label, String name, double ratio, double offset) {
        return new LinearUnit(unit, label, name, ratio, offset);
    }

    static UnitConversion2 createIdentity(Quantity unit, String label, String name) {
        return new IdentityUnit(unit, label, name);
    }
}
