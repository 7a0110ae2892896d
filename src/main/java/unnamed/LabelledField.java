/*
 * A TextField whose label is padded with spaces, so that when Style.showLabels is off the input
 * boxes of a form line up in one column. fitLabelsRange measures the widest label in a range of
 * items with Style.measureFont and gives that width to every LabelAlignable item. applyLabel then
 * pads the label, removes padding that makes the item wrap, and falls back to the short label and
 * then the full one. Each fitted form is registered once in fittedForms and gets its own
 * FormWatcher thread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class LabelledField extends TextField implements LabelAlignable {
	private String shortLabel = null, fullLabel = null;
    /**
     * overflows treats an item taller than 5/4 of this as wrapped; while it is 0, any item with
     * positive height counts as overflowing.
     */
    public static int lineHeight = 0;
    private int labelWidth;
	private boolean labelApplied = false, fullLabelShown = false;
	/**
	 * Forms that already have a FormWatcher; access is synchronized so two calls cannot start two
	 * watchers for one form.
	 */
	static Vector fittedForms = new Vector();
	public LabelledField(String full, String short_, String initialInput, int maxSize, int constraints) {
		super(full, initialInput, maxSize, constraints);
	    shortLabel = short_;
	    fullLabel = full;
	}
    public final String getShortLabel() {
		return shortLabel;
	}
	public final String getFullLabel() {
		return fullLabel;
	}
	public final void setLabelWidth(int width, Displayable screen) {
		if (!Style.showLabels) {
			labelWidth = width;
			applyLabel(getLabel(), width, true, screen);
		}
	}
	// Pads the label with spaces to the given pixel width, falling back to the short label when it does not fit
	private void applyLabel(String label, int width, boolean first, Displayable screen) {
		if (!Style.showLabels && label != null && !label.endsWith("\n")) {
			labelApplied = true;
			int screenWidth = screen == null ? -1 : screen.getWidth();
			// A zero target width or an unknown space width sets the label without padding.
			if (width == 0 || Style.spaceWidth == 0) {
				setLabel(label);
			} else {
				label = label.trim();
				StringBuffer buffer = new StringBuffer(label);
				int labelPixels = Style.measureFont.stringWidth(label);
				if (labelPixels < width) {
					// Integer division can leave the label up to one space short. For example, a
					// 60 px target, a 42 px label and 4 px spaces give (60 - 42) / 4 = 4 spaces.
					int spaceCharsNeeded = (width - labelPixels) / Style.spaceWidth;
					for (int spaceCharsRemaining = spaceCharsNeeded; spaceCharsRemaining > 0; spaceCharsRemaining--) {
						buffer.append(' ');
					}
				}
				setLabel(buffer.toString());
				int index = buffer.length() - 1;
				// Trailing spaces are removed one at a time, re-measuring after each, until the
				// item no longer overflows or no padding is left.
				while (overflows(screenWidth) && buffer.charAt(index) == ' ') {
					buffer.deleteCharAt(index--);
					setLabel(buffer.toString());
				}
			}
			// First pass: if the item still overflows, try the short label. Second pass: if that
			// also overflows, show the unpadded full label, and fullLabelShown stops refitLabel
			// from trying again.
			if (first && shortLabel != null && overflows(screenWidth)) {
				applyLabel(shortLabel, width, false, screen);
			} else if (!first && overflows(screenWidth)) {
				setLabel(fullLabel);
				fullLabelShown = true;
			}
		} else {
			setLabel(label);
		}
	}
	private boolean overflows(int maxWidth) {
		// An item overflows when it is taller than one and a quarter lines, or, when maxWidth is
		// known (greater than 0), wider than maxWidth.
		return getPreferredHeight() > 5 * lineHeight / 4 || getMinimumHeight() > 5 * lineHeight / 4
			|| maxWidth > 0 && (getPreferredWidth() > maxWidth || getMinimumWidth() > maxWidth);
	}
	public final void refitLabel(Form form, int width) {
		if (labelApplied && !fullLabelShown && overflows(width)) {
			applyLabel(fullLabel, labelWidth, true, form);
		}
	}
	public static void fitLabels(Form form) {
		fitLabelsRange(form, 0, form.size());
	}
	public static void fitLabelsRange(Form form, int startIndex, int endIndex) {
		if (!Style.showLabels) {
			int maxLabelPixels = 0;
			for (int i = startIndex; i < endIndex; i++) {
				Item item = form.get(i);
				if (item instanceof LabelAlignable) {
					String label = item.getLabel();
		    		// Padding from an earlier fit is trimmed before measuring, so refitting does
		    		// not grow the column; labels ending in a newline are left out of the width.
		    		if (label != null && label.endsWith(" ")) {
		    			label = label.trim();
		    		}
					if (label == null || label.endsWith("\n")) {
						continue;
					}
					int labelPixels = Style.measureFont.stringWidth(label);
					if (labelPixels > maxLabelPixels) {
						maxLabelPixels = labelPixels;
					}
				}
			}
			for (int i = startIndex; i < endIndex; i++) {
				Item item = form.get(i);
				if (item instanceof LabelAlignable) {
					( (LabelAlignable)item).setLabelWidth(maxLabelPixels, form);
				}
			}
		}
		synchronized (fittedForms) {
			if (!fittedForms.contains(form)) {
				fittedForms.addElement(form);
				new FormWatcher(form).start();
			}
		}
	}
	public void setLabels(String fullLabel, String shortLabel) {
		this.shortLabel = shortLabel;
		this.fullLabel = fullLabel;
		// The current displayable gives the screen width; when it is null the width check in
		// overflows is off.
		applyLabel(fullLabel, labelWidth, true, AppMidlet.getDisplay().getCurrent());
	}
	public static void appendPair(Form form, Item item1, Item item2) {
		if (item1 != null) {
			form.append(item1);
		}
		if (item2 != null) {
			form.append(item2);
		}
	}
}
