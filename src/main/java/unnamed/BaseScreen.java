package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

// Base of every calculator screen: its form, driven by a ScreenController
public abstract class BaseScreen implements CommandListener, ItemStateListener {
	// The form shown for this screen
	public Form form;
	// The controller showing this screen
	protected ScreenController controller;
	// The item last edited by the user
	private Item focusItem = null;

	protected BaseScreen(ScreenController controller, String title) {
		this.controller = controller;
		form = new Form(title);
	}

	final void attach(ScreenController controller) {
		this.controller = controller;
	}

	abstract BaseScreen newInstance();

	// Builds the form once; screens override one step of this chain
	protected void initForm() {
		initScreen();
	}

	protected void initScreen() {
		buildForm();
	}

	protected void buildForm() {
		prepareForm();
	}

	protected void prepareForm() {
	}

	// Routes the form's commands to the screen and its item changes to the controller
	final void bind(BaseScreen screen, ScreenController controller) {
		form.setCommandListener(screen);
		form.setItemStateListener(controller);
		Command[] commands = controller.getApp().getCommands();
		for (int i = 0; i < commands.length; i++) {
			form.addCommand(commands[i]);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		controller.commandAction(command, displayable);
	}

	public void itemStateChanged(Item item) {
		if (item instanceof Refreshable) {
			((Refreshable) item).refresh();
		}
		focusItem = item;
	}

	final Item getFocusItem() {
		return focusItem;
	}

	// The first item of the form that can host commands
	final Item getDefaultItem() {
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof CommandHost) {
				return form.get(i);
			}
		}
		return null;
	}

	protected void handleDemoLimit() {
		checkDemoNotice();
	}

	protected void checkDemoNotice() {
		goBack();
	}

	protected void goBack() {
		AppMidlet.getDisplay().setCurrent(form);
	}

	final void addCommand(Command command) {
		form.addCommand(command);
	}

	final void removeCommand(Command command) {
		form.removeCommand(command);
	}
}
