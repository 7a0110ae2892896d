/*
 * Called with the UnitField whose value has changed.
 */
package unnamed;

public interface ValueListener {
    void onItemChange(UnitField source);
}
