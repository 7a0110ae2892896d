/*
 * A read-only numeric form field that shows a computed value, optionally converted into a unit the
 * user can choose. The value is kept in standard units in value. setValueFormatted converts and
 * formats it for display, and refresh switches the unit, stores it in the field's settings slot
 * and redisplays. Item command listeners are collected in a CommandListenerChain set up in init,
 * and commandAction passes commands on to the UnitsMenu when the field has a unit.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public class ResultField extends BaseField implements CommandHost, UnitField, ItemCommandListener {
	protected double value;	
	public Unit unit;
	private int settingIndex;
	public UnitsMenu handler;
	private boolean hasExponent;
	/**
	 * True after a value is shown, false after plain text; setPrecision and refresh only redisplay
	 * when it is set.
	 */
	protected boolean valueSet;
	public final Unit getUnit() {
		return unit;
	}
    private int precision;
	/**
	 * The chain is installed through super.setItemCommandListener because the override below would
	 * only add the chain to itself. Without a unit no UnitsMenu is made and the labels are left as
	 * given.
	 */
	private void init(String fullLabel, String shortLabel, Unit unit) {
		this.unit = unit;
		valueSet = false;
	    listeners = new CommandListenerChain(this);
	    super.setItemCommandListener(listeners);
		if (this.unit != null) {
			handler = new UnitsMenu(this);
			setLabels(fullLabel, shortLabel);	    	
		}    	
	}	
	public ResultField(String fullLabel, String shortLabel, int bounds, Quantity type, int settingIndex) {
		super(fullLabel, shortLabel, bounds);
		this.settingIndex = settingIndex;
		init(fullLabel, shortLabel, SettingsStore.loadSetting(this.settingIndex, type));
	}
	public ResultField(String fullLabel, String shortLabel, int bounds) {
		super(fullLabel, shortLabel, bounds);
		init(fullLabel, shortLabel, null);
	}
    public int numericConstraints() {
    	return TextField.UNEDITABLE;
    }	
    public final void setPrecision(int value) {
		precision = value;
		if (valueSet) {
			setValue(this.value);
		}
    }
	private CommandListenerChain listeners;
	public final void addItemCommandListener(ItemCommandListener l) {
        listeners.addListener(l);
    }
	public final void removeItemCommandListener(ItemCommandListener l) {
        listeners.removeListener(l);
    }
	/**
	 * Adds to the chain rather than replacing, so earlier listeners keep receiving commands.
	 */
	public void setItemCommandListener(ItemCommandListener l) {
        addItemCommandListener(l);
    }
	public void commandAction(Command command, Item item) {
		if (handler != null) {
			handler.handleCommand(command, item);
		}
	}    
	public void setText(String text) {
    	super.setText(text);
    	valueSet = false;
    }
	public void setValue(double value) {
		setValueFormatted(value, false);
    }
	public final void setValueFormatted(double value, boolean legacy) {
        // The standard value is stored before conversion, so a later unit change reconverts from
        // it instead of from a converted number.
        this.value = value;
        if (unit != null) {
        	value = unit.fromStandard(value);
        }                                                  
        String formatted;
        if (legacy) {
        	formatted = Double.toString(value);
        } else {
        	formatted = MathUtil.format(value, precision);
        	hasExponent = formatted.indexOf('E') >= 0;
        }
        // A "?" result or exponent notation is not a plain number, so the field's input type bits
        // are cleared before the text is set. hasExponent is only updated in non-legacy mode.
        boolean isNumeric = !formatted.equals("?") && !hasExponent;
        if (!isNumeric) {
	        // Drop the input type bits so non-numeric text can be shown
	        setConstraints(getConstraints() & ~7);
        }
        super.setText(formatted);
        // UNEDITABLE is restored only when the constraints differ, so an unchanged field is not
        // reset on every update.
        if (isNumeric && getConstraints() != numericConstraints()) {
            setConstraints(numericConstraints());
        }
        valueSet = true;
    }	
    public final void setLabels(String full, String short_) {
    	if (handler != null) { 
    		// Any unit already in a label is stripped before the menu formats it again, so
    		// switching units does not pile up unit text.
    		full = handler.formatLabel(UnitsMenu.stripUnit(full));
    		short_ = handler.formatLabel(UnitsMenu.stripUnit(short_));
    	}    	
    	super.setLabels(full, short_);
    }
    public final void refresh(Unit newUnit, boolean force) {
    	if (newUnit != unit) {
            // The new unit is saved only for fields built with a settings slot; the unitless
            // constructor leaves settingIndex at 0.
            if (unit != newUnit && settingIndex > 0) {
                SettingsStore.saveSetting(settingIndex, newUnit);
            }
    		unit = newUnit;
			String fullLabel = getFullLabel(), shortLabel = getShortLabel();
    		setLabels(UnitsMenu.stripUnit(fullLabel), UnitsMenu.stripUnit(shortLabel));
    		if (valueSet) {
    			setValue(value);
    		}
    	}
    }
	public final void addObserver(ValueListener callback) {
		// Only valid for a field with a unit; handler is null otherwise.
		handler.setCallback(callback);
	}
	public double getDoubleValue() {
		return value;
	}
	public boolean isValueSet() {
		return valueSet;
	}
	public final void detachUnitsMenu() {
		if (handler != null) {
			handler.detach();
		}
	}
}
