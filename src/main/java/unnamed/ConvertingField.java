package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

/**
 * TextField handling value conversion and unit selection. The conversion is 
 * applied to the display value.
 */
public final class ConvertingField extends LabelledField implements UnitField, ItemCommandListener {
    /**
     * Settings slot for the chosen unit; refresh saves a changed unit only when this is above
     * zero.
     */
    private int unitIndex = 0;

    public Unit unit;
    private UnitsMenu commandMenu;
    private CommandListenerChain commandListener;

    // The value is displayed after conversion:
    private double value;
    /**
     * Fixed by the constructor overload: true for the int variant, false for the double variant.
     */
    private boolean integerOnly;

    public final Unit getUnit() {
        return unit;
    }

    private void updateText() {
        // The value is held in standard units and converted for display only; without a unit the
        // raw value is shown.
        final double displayValue = unit != null
		    ? unit.fromStandard(value)
			: value;
        
        if (!integerOnly) {
            // One decimal place of precision
            final double truncatedValue = MathUtil.round(displayValue * 10) / 10.0;

            // Dividing by 10.0 rather than 10 keeps the result floating point, so the tenths digit
            // survives.
            setString(Double.toString(truncatedValue));
        } else {
            final int roundedInt = (int) MathUtil.round(displayValue);

            setString(Integer.toString(roundedInt));
        }
    }

    private void initialize(String name, String shortName, double value, Unit defaultDisplayUnit) {
        // The unit must be set before updateText, which reads it to convert the value.
        this.unit = defaultDisplayUnit;

        this.value = value;
        updateText();

        commandListener = new CommandListenerChain(this);
        super.setItemCommandListener(commandListener);

        // A units menu exists only when a display unit was loaded, so fields without a conversion
        // table get no unit commands.
        if (this.unit != null) {
            commandMenu = new UnitsMenu(this);
        }
        // Called after the menu is created so the labels pass through its formatLabel.
        setLabels(name, shortName);
    }

    public ConvertingField(String name, String shortName, int value, int constraints, Quantity conversionTable, int unitIndex) {
        super("", null, "", 3, TextField.DECIMAL | TextField.UNEDITABLE);
        this.integerOnly = true;
        this.unitIndex = unitIndex;
        // A null conversion table leaves the field unitless; otherwise the unit comes from the
        // settings slot.
        initialize(name, shortName, value, conversionTable == null ? null : SettingsStore.loadSetting(this.unitIndex, conversionTable));
    }

    public ConvertingField(String name, String shortName, double value, int constraints, Quantity conversionTable, int unitIndex) {
        super("", null, "", constraints, TextField.DECIMAL | TextField.UNEDITABLE);
        this.integerOnly = false;
        this.unitIndex = unitIndex;
        initialize(name, shortName, value, conversionTable == null ? null : SettingsStore.loadSetting(this.unitIndex, conversionTable));
    }

    public final void refresh(Unit newUnit, boolean notify) {
        // save the unit if it has changed and the field has a setting slot
        if (this.unit != newUnit && unitIndex > 0) {
            SettingsStore.saveSetting(unitIndex, newUnit);
        }
        this.unit = newUnit;

        final String name = getLabel(),
	        shortName = getShortLabel();

        // The current labels were already formatted by setLabels, so they are stripped first and
        // then reformatted for the new unit; a null long label becomes "??".
        setLabels(
		          name == null ? "??" : UnitsMenu.stripUnit(name),
		          UnitsMenu.stripUnit(shortName));

        updateText();
        // Listeners are told of the change only on request.
        if (notify)
		    notifyStateChanged();
    }

    public final void commandAction(Command cmd, Item item) {
        // Without a menu every command is ignored.
        if (this.commandMenu != null) {
            commandMenu.handleCommand(cmd, item);
        }
    }

    public final void setLabels(String name, String shortName) {
        super.setLabels(
			commandMenu == null ? name : commandMenu.formatLabel(name),
			commandMenu == null ? shortName : commandMenu.formatLabel(shortName));
    }

    public final void addObserver(ValueListener listener) {
        // Needs a field built with a unit, since commandMenu is only created then.
        commandMenu.setCallback(listener);
    }

    public final void detachUnitsMenu() {
        if (commandMenu != null) {
            commandMenu.detach();
        }
    }
}
