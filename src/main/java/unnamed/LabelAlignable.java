package unnamed;

import javax.microedition.lcdui.Displayable;

// An item whose label is padded to the width of the longest label of its form
public interface LabelAlignable
{
	void setLabelWidth(int width, Displayable screen);
}
