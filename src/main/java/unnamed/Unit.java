package unnamed;

/** Represents a unit of measurement of a quantity. */
public abstract class Unit {
    private Quantity quantity;
	
    private String name;

    /** Returns the quantity that the unit measures. */
    public final Quantity getQuantity() {
        return quantity;
    }

    /** Short name of the unit (used inside labels). */
    public final String getName() {
        return name;
    }

    /** Label displayed as a menu item. */
    public final String getLabel() {
        // Same string as getName.
        return name;
    }
	
    /** Converts a value in this unit to the standard unit. */
    public abstract double toStandard(double convertedValue);

    /** Converts a value in the standard unit to this unit. */
    public abstract double fromStandard(double baseValue);

    /**
     * Quantity and name are set once here; there are no setters.
     */
    protected Unit(Quantity quantity, String name) {
        this.quantity = quantity;

        this.name = name;
    }

    /**
     * Same as createAffine with an offset of 0.
     */
    static Unit createScaled(Quantity quantity, String label, String name, double multiplier) {
        return new LinearUnit(quantity, label, name, multiplier, 0);
    }

    static Unit createAffine(Quantity quantity, String label, String name, double ratio, double offset) {
        return new LinearUnit(quantity, label, name, ratio, offset);
    }

    static Unit createIdentity(Quantity quantity, String label, String name) {
        return new IdentityUnit(quantity, label, name);
    }
}
