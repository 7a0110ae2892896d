/*
 * Unit identical to its quantity's standard unit: both conversions return the input unchanged, and
 * the constructor registers it at the front of the quantity's list through addUnitFirst; the
 * symbol is not stored.
 */
package unnamed;

// This represents a unit that equals the standard unit
final class IdentityUnit extends Unit {
    private IdentityUnit(Quantity quantity, String name, String symbol2, byte noStandard) {
        super(quantity, name);
        quantity.addUnitFirst(this);
    }

    public final double toStandard(double x) {
        return x;
    }

    public final double fromStandard(double x) {
        return x;
    }

    IdentityUnit(Quantity quantity, String name, String symbol) {
        this(quantity, name, symbol, (byte) 0);
    }
}
