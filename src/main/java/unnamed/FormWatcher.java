package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

// Refits the labels of a form to its width once the form is on screen
final class FormWatcher extends Thread {
	private Form form;

	FormWatcher(Form form) {
		this.form = form;
	}

	public final void run() {
		try {
			while (!form.isShown()) {
				Thread.sleep(250);
			}
		} catch (InterruptedException e) {
			return;
		}
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof LabelledField) {
				((LabelledField) item).refitLabel(form, form.getWidth());
			}
		}
	}
}
