/*
 * Edits a number split into several digit segments, each an InputField drawn as a box with an
 * optional suffix after it. keyReleased inserts digits at the caret of the focused segment or
 * deletes before it. traverse moves the caret and hops between visible segments, wrapping at the
 * ends. paint draws everything, then enlarges or shrinks the layout when the content does not fit.
 * Commands clear one character, clear all segments with an undo snapshot, or restore that
 * snapshot. Subclasses fill initSegments and may override filterChar and the onValueChanged,
 * onTraverseIn and onTraverseOut hooks.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public abstract class DigitItem extends CustomItem implements CommandHost, Clearable, LabelAlignable, ItemCommandListener
{
	/**
	 * Array order is both the left-to-right drawing order and the traversal order.
	 */
	protected InputField[] segments;
	/**
	 * Receives key input; starts at segments[0] and is briefly null only while traverse searches
	 * for a visible segment.
	 */
	protected InputField focusedSegment;

	/**
	 * Position inside focusedSegment.buffer, from 0 to its length inclusive.
	 */
	private int caretIndex;

	/**
	 * Shared by all instances; shown only while the focused segment is non-empty and the item is
	 * traversed.
	 */
	private static Command clearCommand = new Command("Clear", Command.BACK, 1);

	private Font font = Style.defaultFont;
	/**
	 * Fallback font that paint switches to once when the content is wider than the space given.
	 */
	private static final Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
	/**
	 * contentHeight is the font height + 2*(padding+margin); for example, height 14 with padding 1
	 * and margin 5 gives 26.
	 */
	private int padding = Style.borderWidth, margin = Style.gap, contentHeight;
	private int contentWidth, charWidth;
	/**
	 * True between entering traverse and traverseOut; paint draws the highlight and caret only
	 * then.
	 */
	private boolean traversed = false;

	/**
	 * Non-null means this item paints its own label; null means the platform Item label is used.
	 */
	private String label = null;

	protected DigitItem(String label, int segmentCount)
	{
		// With Style.showLabels set, the platform draws the label; otherwise the text is kept here
		// and painted by paint.
		super((Style.showLabels) ? label : "");
		if (!Style.showLabels) this.label = label;
		segments = new InputField[segmentCount];
		for (int i = 0; i < segmentCount; ++i) segments[i] = new InputField(this);
		focusedSegment = segments[0];
		// Runs before applyFont so that computePrefWidth sees the segment counts and suffixes the
		// subclass sets.
		initSegments();

		applyFont(Style.defaultFont);
		addCommand(UndoableTextField.deleteCommand);
		// The chain is the only listener given to the platform, which is why
		// setItemCommandListener below adds to it instead of replacing it.
		commandRelay = new CommandListenerChain(this);
		super.setItemCommandListener(commandRelay);
	}

	private int labelWidth;
	/**
	 * Lets labels line up across items; paint indents the segments by whichever is larger, this
	 * width or the item's own label width.
	 */
	public final void setLabelWidth(int width, Displayable screen)
	{
		if (!Style.showLabels)
		{
			labelWidth = width;
			repaint();
		}
	}

	public final void setLabelText(String label)
	{
		if (this.label != null)
		{
			this.label = label;
			repaint();
		}
		else super.setLabel(label);
	}

	public void setLabel(String label) { setLabelText(label); }

	protected abstract void initSegments();

	private void applyFont(Font font)
	{
		this.font = font;
		contentHeight = font.getHeight() + 2*(padding+margin);
		charWidth = font.charWidth('0');
		contentWidth = computePrefWidth();
	}

	/**
	 * Example: two empty segments of count 2, no suffix, charWidth 6, padding 1, margin 5 give 2*5
	 * + 2*2*1 + 12 + 12 = 38, plus the label width and padding when the label is painted here.
	 */
	private int computePrefWidth()
	{
		int labelWidth = Style.measureFont.stringWidth(label != null ? label : getLabel());
		int width = 2*margin+2*segments.length*padding;

		// A self-painted label sits beside the segments; a platform label only sets a minimum
		// width, at the end.
		if (label != null) width += labelWidth + padding;

		for (int i = 0; i < segments.length; ++i)
		{
			// Each segment reserves the wider of its digit slots and its current text.
			width += Math.max(charWidth * segments[i].count,
				font.stringWidth(segments[i].buffer.toString()));
			if (segments[i].suffix != null)
				width += 2*padding + font.stringWidth(segments[i].suffix);
		}

		if (label == null) width = Math.max(width, labelWidth);

		return width;
	}

	protected int getMinContentHeight() { return contentHeight; }

	protected int getMinContentWidth() { return contentWidth; }

	protected int getPrefContentHeight(int width) { return contentHeight; }

	private boolean widthDirty = false;
	/**
	 * Clearing widthDirty here lets paint grow the width again once the platform has asked for the
	 * new layout.
	 */
	protected int getPrefContentWidth(int height)
	{
		widthDirty = false;
		if (height > contentWidth) return height;
		else return contentWidth;
	}

	protected void paint(Graphics g, int width, int height)
	{
		try
		{
			if (label != null)
			{
				g.setFont(Style.measureFont);
				g.setColor(Style.textColor);
			}

			// x advances across the label, each segment box and each suffix, ending at the drawn
			// width.
			int x = 0; // width of label

			if (label != null)  // label
			{
				g.drawString(label, x, margin+padding, 0);
				x = Math.max(Style.measureFont.stringWidth(label) + padding, labelWidth);
			}

			g.setFont(font);
			g.setColor(Style.backgroundColor);
			g.fillRect(x, 0, width-x, height);
			g.setColor(Style.textColor);

			x += margin;
			// y is the height of the highlight and caret: the content height minus the top and
			// bottom margins.
			int y = contentHeight - 2*margin;

			for (int i = 0; i < segments.length; ++i)
			{
				if (!segments[i].hidden)
				{
					boolean focused;

					// Hidden segments take no space; visible ones are the wider of slots and text,
					// plus padding on both sides.
					int fieldWidth = segments[i].count*charWidth;
					int textWidth = font.stringWidth(segments[i].buffer.toString());
					int cw;
					cw = Math.max(fieldWidth, textWidth);
					cw += 2*padding;

					if (focused = (traversed && segments[i] == focusedSegment))
					{
						g.setColor(Style.highlightColor);
						g.fillRect(x, margin, cw, y);
						g.setColor(Style.textColor);
					}
					// right-align
					int textOffset = (segments[i].rightAligned && textWidth < fieldWidth)
						? fieldWidth - textWidth : 0;

					// numeric field
					g.drawString(segments[i].buffer.toString(),
							x + textOffset+padding, margin+padding, 0);

					if (focused)
					{
						// The caret x is the width of the text before caretIndex, shifted like the
						// text.
						int cx = font.substringWidth(segments[i].buffer.toString(), 0, caretIndex)
								+ textOffset + x + padding;

						g.drawLine(cx, margin, cx, y);
					}
					x += cw;

					if (segments[i].suffix != null)
					{
						int w = 2*padding + font.stringWidth(segments[i].suffix);
						g.drawString(segments[i].suffix, x+padding, margin+padding, 0);
						x += w;
					}
				}
			}
			// If the drawn width exceeds contentWidth, the width grows once and the item is
			// invalidated. If it fits contentWidth but not the given width, the label is first
			// handed to the platform; if that fails, smallFont is applied, and only one change is
			// made per paint.
			if (!widthDirty)
			{
				int w = x+margin;
				if (w > contentWidth)
				{
					widthDirty = true;
					contentWidth = w;
					invalidate();
				}
				else if (w > width)
				{
					boolean repaint = false;
					if (label != null)
					{
						super.setLabel(label);
						// Comparing with getLabel tells whether the platform kept the label;
						// otherwise it is set back to empty.
						if (label.equals(getLabel()))
						{
							label = null;
							contentWidth = computePrefWidth();

							repaint = true;
						}
						else super.setLabel("");
					}
					// The font != smallFont test makes the font fallback a one-time step.
					if (!repaint && font != smallFont)
					{
						applyFont(smallFont);
						repaint = true;
					}

					if (repaint) repaint();
				}
			}
		}
		catch (Throwable e){ e.printStackTrace(); }
	}

	protected boolean allowsInput() {
		return true;
	}

	protected void onValueChanged()
	{ reset(); }

	// Deletes the character before the caret
	private void deleteBeforeCaret()
	{
		// At caret 0 nothing is deleted; deletion never crosses into the previous segment.
		if (caretIndex > 0)
		{
			allowsInput();
			focusedSegment.buffer.deleteCharAt(--caretIndex);
			if (focusedSegment.buffer.length() == 0)
			{
				removeCommand(clearCommand);
			}
			// The default onValueChanged calls reset, so any edit discards a pending undo
			// snapshot.
			onValueChanged();
			repaint();
			notifyStateChanged();
		}
	}

	/**
	 * Returns '\0' to reject a key. The default accepts key codes '0' to '9' and rejects every
	 * digit once the focused segment holds 7 characters.
	 */
	protected char filterChar(int keyCode)
	{
		char c = '\0';
		if (keyCode >= '0' && keyCode <= '9')
		{ c = (char) keyCode; }
		if (c != '\0' && focusedSegment.buffer.length() >= 7) c = '\0';
		return c;
	}

	protected final void keyReleased(int keyCode)
	{
		// These four key codes all act as backspace.
		if (keyCode == -8 || keyCode == '\b' || keyCode == 127 || keyCode == 27)
		{ deleteBeforeCaret(); }
		else
		{
			char c;
			if ((c = filterChar(keyCode)) != '\0')
			{
				// Clear appears when the segment goes from empty to non-empty.
				if (focusedSegment.buffer.length() == 0) addCommand(clearCommand);
				focusedSegment.buffer.insert(caretIndex, c);
				++caretIndex;
				onValueChanged();
				notifyStateChanged();
			}
		}
		repaint();
	}

	protected void onTraverseIn() {}

	/**
	 * Always returns a value in 0..mod-1, for example wrap(-1, 3) = 2 and wrap(3, 3) = 0.
	 */
	private static int wrap(int value, int mod)
	{
		if ((value %= mod) < 0) value += mod;
		return value;
	}

	/**
	 * On entry, focus goes to the first visible segment (the last when dir is 1, Canvas.UP) with
	 * the caret at its end. Later calls move the caret for 1, 2, 5 and 6 (Canvas UP, LEFT, RIGHT,
	 * DOWN). Returning false for 1 and 6 lets the form move to another item.
	 */
	protected final boolean traverse(int dir, int visibleWidth, int visibleHeight, int[] visRect)
	{
		try{
		visRect[0] = visRect[1] = 0;
		visRect[2] = visRect[3] = 10;

		boolean result;

		final int LEFT = 2, RIGHT = 5, RIGHT_ALT = 6, LEFT_ALT = 1;

		if (!traversed)
		{
			result = true;
			traversed = true;

			focusedSegment = null;
			int start = (dir == LEFT_ALT) ? -1 : 1;
			for (int i = (start == -1) ? segments.length - 1 : 0;
					i >= 0 && i < segments.length; i += start)
			{
				if (!segments[i].hidden)
				{
					focusedSegment = segments[i];
					break;
				}
			}

			// With every segment hidden, segments[0] is made visible so that input has a target.
			if (focusedSegment == null)
			{
				focusedSegment = segments[0]; focusedSegment.hidden = false;
			}
			caretIndex = focusedSegment.buffer.length();
			if (caretIndex != 0) addCommand(clearCommand);

			onTraverseIn();
		}
		else
		{
			// The caret still moves one step even when focus is about to leave the item.
			result = (dir != LEFT_ALT && dir != RIGHT_ALT);

			if (dir == LEFT || dir == RIGHT || dir == LEFT_ALT || dir == RIGHT_ALT)
			{
				int indent = (dir == LEFT || dir == LEFT_ALT) ? -1 : 1;
				caretIndex += indent;
				// Example: caret 0 and LEFT gives -1, so focus moves to the previous visible
				// segment, wrapping to the last, with the caret at its end.
				if (caretIndex < 0 || caretIndex > focusedSegment.buffer.length())
				{
					int index = 0;

					for ( ; index < segments.length && segments[index] != focusedSegment; index++){}

					InputField newSegment = null;
					for (int i = wrap(index + indent, segments.length); focusedSegment != null;
							i = wrap(i + indent, segments.length))
					{
						if (!segments[i].hidden)
						{
							newSegment = segments[i]; break;
						}
					}

					if (newSegment != null) focusedSegment = newSegment;
					if (focusedSegment.buffer.length() == 0) removeCommand(clearCommand);
					else addCommand(clearCommand);

					// Moving right lands at the start of the next segment; moving left lands at
					// the end of the previous one.
					caretIndex = (indent == 1) ? 0 : focusedSegment.buffer.length();
				}
			}
		}
		repaint();
		return result;
		}catch(Throwable t){t.printStackTrace();return false;}
	}

	protected final void traverseOut()
	{
		traversed = false;
		removeCommand(clearCommand);
		onTraverseOut();
		repaint();
	}

	protected void onTraverseOut() {}

	private CommandListenerChain commandRelay;

	public final void addItemCommandListener(ItemCommandListener ihc)
	{ commandRelay.addListener(ihc); }

	public final void removeItemCommandListener(ItemCommandListener ihc)
	{ commandRelay.removeListener(ihc); }

	/**
	 * Adds to the chain instead of replacing, so several listeners can coexist.
	 */
	public void setItemCommandListener(ItemCommandListener ihc)
	{ addItemCommandListener(ihc); }

	/**
	 * Per-segment texts saved by Delete; while non-null, Undo is offered instead of Delete.
	 */
	private String[] savedValues = null;

	public void commandAction(Command command, Item item)
	{
		if ((item == this))
		{
			if (command == clearCommand)
			{ deleteBeforeCaret(); }
			else
			if (command == UndoableTextField.deleteCommand)
			{
				// The snapshot is stored only after onValueChanged runs, so the default reset
				// cannot discard it; clearing with "" never calls reset.
				String[] values = new String[segments.length];
				for (int i = 0; i < segments.length; i++)
				{
					values[i] = segments[i].getText(); setSegment(i, "");
				}

				removeCommand(UndoableTextField.deleteCommand);
				addCommand(UndoableTextField.undoCommand);
				onValueChanged();
				savedValues = values;
				notifyStateChanged();
			}
			else
			if (command == UndoableTextField.undoCommand)
			{
				if (savedValues != null)
				{
					// A local copy is needed because setSegment with a non-empty value calls
					// reset, which nulls savedValues mid-loop.
					String[] values = savedValues;
					for (int i = 0; i < segments.length; i++)
					{ setSegment(i, values[i]); }
				}
				onValueChanged();
				// Covers the case where every saved value was empty and no setSegment call reset
				// the commands.
				reset();
				notifyStateChanged();
			}
		}
	}

	/**
	 * Drops the undo snapshot and swaps Undo back to Delete; nothing happens when there is no
	 * snapshot.
	 */
	public final void reset()
	{
		if (savedValues != null)
		{
			savedValues = null;
			removeCommand(UndoableTextField.undoCommand);
			addCommand(UndoableTextField.deleteCommand);
		}
	}

	/**
	 * Puts the caret at the end if this segment is focused, toggles Clear, and discards the undo
	 * snapshot for a non-empty value.
	 */
	protected final void setSegment(int index, String value)
	{
		segments[index].buffer.setLength(0);
		segments[index].buffer.append(value);
		if (segments[index] == focusedSegment) caretIndex = value.length();
		if (value.length() == 0)
		{ removeCommand(clearCommand); }
		else
		{ addCommand(clearCommand); reset(); }
	}
}
