/*
 * Text field that holds a time as hours and minutes separated by a colon. refresh strips
 * everything but digits and a single colon. parseMinutes validates the text and converts it to
 * total minutes; isValid and getTotalMinutes wrap it, and setTotalMinutes formats minutes back.
 * Command listeners are added to a relay chain.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class TextTimeField extends LabelledField implements CommandHost, TimeField // Text field holding a time as hh:mm
{
	private CommandListenerChain relay;

	TextTimeField(String label)
	{
		// Starts as ":" with room for 15 characters.
		super(label+" (hh:mm)", null, ":", 15, 0);

		super.setInitialInputMode("IS_LATIN_DIGITS");
		relay = new CommandListenerChain(this);
		super.setItemCommandListener(relay);
	}

	public final void commandAction(Command c, Item item) {}

	// Keeps only digits and a single colon in the text
	public final void refresh()
	{
		String text = getString();
		boolean dirty = false;
		boolean hasColon = false;
		int index;

		// A colon just typed before the caret is dropped when another colon follows it, so the
		// existing colon stays.
		if ((index = getCaretPosition()) > 0 && index < text.length())
		{
			char key = text.charAt(index - 1);
			if (key == ':' && text.indexOf(':', index) >= 0)
			{
				text = text.substring(0, index-1) + text.substring(index);
				dirty = true;
			}
		}

		// Scans in place: after a removal the index stays put, so the next character is checked at
		// the same position.
		for (index = 0; index < text.length(); )
		{
			boolean remove = false;
			char c;
			if (Character.isDigit(c = text.charAt(index)))
			{ }
			else if (c == ':')
			{
				remove = hasColon;
				hasColon = true;
			}
			else remove = true;

			if (remove)
			{
				dirty = true;
				text = text.substring(0, index) + ((index < text.length()) ? text.substring(index+1) : "");
			}
			else ++index;
		}
		if (dirty) setString(text);
		super.setInitialInputMode("IS_LATIN_DIGITS");
	}

	public final void clear()
	{
		setString(":");
	}

	public final void addItemCommandListener(ItemCommandListener ihc)
	{ relay.addListener(ihc); }

	public final void removeItemCommandListener(ItemCommandListener ihc)
	{ relay.removeListener(ihc); }

	public final void setItemCommandListener(ItemCommandListener ihc)
	{ addItemCommandListener(ihc); }

	/**
	 * Examples: "1:05" gives 65, ":30" gives 30, "90" gives 90. "1:5" throws because exactly two
	 * digits must follow the colon, "1:75" throws, and "" throws from parseInt.
	 */
	private int parseMinutes() // Throws Exceptions
	{
		int hours = 0, minutes;
		String time = getString();
		int index;
		if (time.indexOf('-') >= 0)
		{ throw new NumberFormatException(); }

		if ((index = time.indexOf(':')) >= 0)
		{
			if (time.length() != index+3)
			{ throw new NumberFormatException(); }
			if (index != 0)
				hours = Integer.parseInt(time.substring(0, index));
			if ((minutes = Integer.parseInt(time.substring(index+1))) >= 60)
			{ throw new NumberFormatException(); }
		}
		else minutes = Integer.parseInt(time);

		return hours*60 + minutes;
	}

	public final boolean isValid()
	{
		try{parseMinutes();return true;}
		catch(Exception pex){return false;}
	}

	/**
	 * Returns 0 for invalid text, which cannot be told apart from a valid zero without isValid.
	 */
	public final int getTotalMinutes()
	{
		try{return parseMinutes();}
		catch(Exception e){}
		return 0;
	}

	/**
	 * Example: 65 gives "1:05"; minutes are zero-padded to two digits and hours are not.
	 */
	public final void setTotalMinutes(int minutes)
	{
		String mins = minutes % 60 < 10 ? "0" : "";
		mins += Integer.toString(minutes % 60);
		setString( Integer.toString(minutes / 60) + ":" + mins);
	}
}
