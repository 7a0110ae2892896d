package unnamed;

final class UnitSetting {
    public String label;

    public double low, high, step;

    public LabeledField unitType;
	
    public boolean enabled;
}
