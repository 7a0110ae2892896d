package unnamed;

/**
 * Two segments, hours ":" minutes. totalMinutes is kept in step with the text after every change.
 */
public final class TimeInputItem extends DigitItem implements TimeField {
	// Segment indexes
	private static final int HOURS_SEGMENT = 0;
	private static final int MINUTES_SEGMENT = 1;

	private final String baseLabel;
	// Total number of minutes in the time span
	private int totalMinutes = 0;

	public TimeInputItem(String label) {
		// The field starts in minutes-only mode.
		super(label + " (min)", 2);
		this.baseLabel = label;
	}

	protected final void initSegments() {
		super.segments[HOURS_SEGMENT].suffix = ":";
		super.segments[HOURS_SEGMENT].count = 1;
		super.segments[MINUTES_SEGMENT].count = 2;
		super.segments[MINUTES_SEGMENT].rightAligned = true;
	}

	public final int getTotalMinutes() {
		return totalMinutes;
	}
	// Switch between minutes-only display (hide=true, no hours portion)
	// and hh:mm display
	private void updateUnit(boolean hide) {
		super.segments[HOURS_SEGMENT].hidden = hide;
		setLabelText(baseLabel + (hide ? " (min)" : " (hh:mm)"));
	}

	// Set the value from a total number of minutes
	public final void setTotalMinutes(int total) {
		// Example: 135 gives showTime(2, 15), displayed as "2:15".
		showTime(total / 60, total % 60);
	}
	// Show the given numbers of hours and minutes
	private void showTime(int hours, int minutes) {
		// Above 10,000,000 hours the field is cleared.
		if (hours > 10000000) {
			clear();
		} else {
			// Show the hours, if any
			if (hours > 0) {
				setSegment(HOURS_SEGMENT, Integer.toString(hours));
			} else {
				setSegment(HOURS_SEGMENT, "");
			}
			// Zero hours hides the hours segment and labels the field "(min)".
			updateUnit(hours == 0);
			// And do the minutes
			// Append 0 before minutes < 10, but only if there is an hour
			// quantity -- also hh:mm should look consistent
			setSegment(
				MINUTES_SEGMENT,
				(hours > 0 && minutes < 10 ? "0" : "") + Integer.toString(minutes));
		}
		// Update the stored total minutes
		totalMinutes = hours * 60 + minutes;
		this.repaint();
	}

	protected final boolean allowsInput() {
		// Typing while in minutes-only mode with at most 3 characters switches to hh:mm.
		if (super.segments[HOURS_SEGMENT].hidden && (super.focusedSegment.getLength() <= 3)) {
			updateUnit(false);
		}
		return true;
	}

	protected final void onValueChanged() {
		super.onValueChanged();
		// Empty segments count as 0. Example: "1" and "30" give 60 + 30 = 90.
		totalMinutes = 60 * ((segments[HOURS_SEGMENT].getLength() == 0) ? 0 : Integer.parseInt(segments[HOURS_SEGMENT].getText())) + ((segments[MINUTES_SEGMENT].getLength() == 0) ? 0 : Integer.parseInt(segments[MINUTES_SEGMENT].getText()));
	}

	protected final char filterChar(int keyCode) {
		char result;
		// In hh:mm mode a third minute digit is rejected by returning 0. Minutes-only mode accepts
		// it.
		if ((result = super.filterChar(keyCode)) != 0 && focusedSegment == segments[MINUTES_SEGMENT] && segments[MINUTES_SEGMENT].getLength() >= 2) {
			updateUnit((segments[HOURS_SEGMENT].getLength() == 0));
			if (!segments[HOURS_SEGMENT].hidden) {
				result = 0;
			}
		}
		return result;
	}

	protected final void onTraverseIn() {
		// hh:mm is used unless the hours are empty and the minutes have more than 2 digits.
		updateUnit((segments[HOURS_SEGMENT].getLength() == 0) && (segments[MINUTES_SEGMENT].getLength() > 2));
	}

	/**
	 * Normalizes on exit. "135" with no hours stays "135"; "1:75" becomes "2:15".
	 */
	protected final void onTraverseOut() {
		if (isValid()) {
			if (segments[HOURS_SEGMENT].getLength() == 0) {
				showTime(0, getTotalMinutes());
			} else {
				setTotalMinutes(getTotalMinutes());
			}
		}
	}

	/**
	 * Valid when at least one segment has characters.
	 */
	public final boolean isValid() {
		return !(segments[HOURS_SEGMENT].getLength() == 0 && segments[MINUTES_SEGMENT].getLength() == 0);
	}

	public final void refresh() {
	}

	public final void clear() {
		setSegment(HOURS_SEGMENT, "");
		setSegment(MINUTES_SEGMENT, "");
		repaint();
		totalMinutes = 0;
	}
}
