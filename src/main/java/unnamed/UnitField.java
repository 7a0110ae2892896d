package unnamed;

// A field whose value is shown in a unit that the user can change
public interface UnitField {

	/**
	 * @param unit  New unit of the field.
	 * @param notify  <code>true</code> to notify the form's
	 * item state listener of the change.
	 */
	public void refresh (final Unit unit, final boolean notify);

	/**
	 * @return  Current unit.
	 */
	public Unit getUnit ();
}
