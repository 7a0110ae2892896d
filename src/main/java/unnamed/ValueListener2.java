package unnamed;

public interface ValueListener2 {

	/**
	 * @param value  New value of the observed field.
	 * @param changeUnit  <code>false</code> to work in
	 * the current unit of the field being refreshed.
	 */
	public void refresh (final Unit value, final boolean changeUnit);

	/**
	 * @return  Current value.
	 */
	public Unit getValue ();
}
