package unnamed;

import javax.microedition.lcdui.Displayable;

public interface SelectionListener
{
	void onSelected(int segNo, Displayable d);
}
