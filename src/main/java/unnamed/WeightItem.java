package unnamed;

// An item of weight and balance: its weight, arm and moment, and the field that shows it
final class WeightItem {
    public String label;

    /**
     * The editor fills arm when hasArm is true, and moment otherwise.
     */
    public double weight, arm, moment;

    public LabeledField field;
	
    // Whether the item was given by its arm, else by its moment
    public boolean hasArm;
}
