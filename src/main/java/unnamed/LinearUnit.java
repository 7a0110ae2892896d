/*
 * Unit converted by a scale and offset, registered with its quantity through addUnit when built.
 */
package unnamed;

// This class represents a measurement unit
// for which standard = (x - offset) * scale
final class LinearUnit extends Unit {
    private final double scale;
    private final double offset;

    private LinearUnit(Quantity quantity, String name, String symbol2,
                       double scale, double offset, byte noStandard) {
        super(quantity, name);
        this.scale = scale;
        this.offset = offset;
        quantity.addUnit(this);
    }

    public final double toStandard(double x) {
        return (x - offset) * scale;
    }

    /**
     * Inverts toStandard: with scale 2 and offset 10, 15 becomes (15 - 10) * 2 = 10, and 10 / 2 +
     * 10 gives 15 back.
     */
    public final double fromStandard(double x) {
        return x / scale + offset;
    }

    LinearUnit(Quantity quantity, String name, String symbol2,
               double scale, double offset) {
        this(quantity, name, symbol2, scale, offset, (byte) 0);
    }
}
