package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Routes commands for one screen at a time and manages Reset and a single level of Undo.
 */
public final class ScreenController implements CommandListener, ItemCommandListener, ItemStateListener {
  // The application containing this controller
  protected FlightCalculator app;

  // The screen being controlled
  private BaseScreen currentScreen;

  // Whether currentScreen has been initialized yet
  // A screen is initialized the first time it is shown
  private boolean initialized = false;

  // Reset commands and the command that undoes a reset
  private static Command resetCommand = new Command("Reset", Command.SCREEN, 1);
  private static Command resetAllCommand = new Command("Reset", Command.ITEM, 10);
  private static Command undoCommand = new Command("Undo", "Undo reset", Command.SCREEN, 1);

  // Stores the screen before Reset was called
  private BaseScreen previousScreen;

  private boolean itemCommandsShown = false;
  private boolean undoShown = false;
  private CommandHost currentItem = null;
  private boolean mainCommandsShown = false;

  private boolean frozen = false;

  public ScreenController(final FlightCalculator app, final BaseScreen screen) {
    this.app = app;
    currentScreen = screen;

    screen.attach(this);
  }
  final FlightCalculator getApp() {
    return app;
  }
  // Show or hide the item's reset command
  private void setResetVisible(final boolean visible) {
    // Once disable() sets frozen, no reset command can be shown again. Hiding still works.
    if (visible && frozen) return;

    if (currentItem != null) {
      if (visible) {
        currentItem.addCommand(resetCommand);
        currentItem.addItemCommandListener(this);
      } else {
        currentItem.removeCommand(resetCommand);
        currentItem.removeItemCommandListener(this);
      }
    } else if (visible) {
      // With no CommandHost item focused, reset falls back to the screen-wide command.
      setResetAllVisible(true);
    }
    // True only when the command was actually attached to an item.
    itemCommandsShown = visible && (currentItem != null);
  }
  // Show or hide the undo command
  private void setUndoVisible(final boolean visible) {
    if (currentItem != null) {
      if (visible) {
        currentItem.addCommand(undoCommand);
        currentItem.addItemCommandListener(this);
      } else {
        currentItem.removeCommand(undoCommand);
        currentItem.removeItemCommandListener(this);
      }
    }
    undoShown = (visible && (currentItem != null));
  }
  private void setResetAllVisible(final boolean visible) {
    if (visible && frozen) return;

    if (visible) {
      currentScreen.addCommand(resetAllCommand);
    } else {
      currentScreen.removeCommand(resetAllCommand);
    }
    mainCommandsShown = visible;
  }
  public final void show() {
    // reset() initializes new screens itself, so this flag only covers the first screen.
    if (! initialized) {
      currentScreen.initForm();
      initialized = true;
    }
    currentScreen.bind(currentScreen, this);

    if (!undoShown) {
      // In non-undo mode, display reset commands for the focused item
      Item current;
      currentItem = null;
      if ((current = currentScreen.getFocusItem()) != null) {
        if (current instanceof CommandHost) {
          currentItem = (CommandHost) current;
        }
        // Removing before adding keeps a single copy of the reset command on the newly focused
        // item.
        setResetAllVisible(false);
        setResetVisible(false);
        setResetVisible(true);
      }
    }

    // A non-null currentItem is required for setCurrentItem; otherwise the demo notice is shown.
    if (currentItem != null) {
      // Show the form too: a phone may only move the focus
      AppMidlet.getDisplay().setCurrent(currentScreen.form);
      AppMidlet.getDisplay().setCurrentItem((Item) currentItem);
    } else {
      currentScreen.handleDemoLimit();
    }
  }
  public final void itemStateChanged(final Item item) {
    if (itemCommandsShown) setResetVisible(false);
    if (undoShown) {
      setUndoVisible(false);
      // When the user starts editing again, ditch any reference
      // to the previous screen, so that only one undo operation
      // is available
      previousScreen = null;
    }

    // The first edit after a reset or undo brings back the screen-wide reset command.
    if (!mainCommandsShown) {
      setResetAllVisible(true);
    }
    currentScreen.itemStateChanged(item);
  }
  public final void commandAction(final Command cmd, final Displayable displayable) {
    if (cmd == resetCommand || cmd == resetAllCommand) {
      reset();
    } else if (cmd == undoCommand) {
      undo();
    } else{
      // Commands the controller does not own go to the application.
      app.commandAction(cmd, displayable);
    }
  }
  /**
   * Item commands other than reset and undo are ignored here.
   */
  public final void commandAction(final Command cmd, final Item item) {
    if (cmd == resetCommand || cmd == resetAllCommand) {
      reset();
    } else if (cmd == undoCommand) {
      undo();
    }
  }
  /**
   * Requires previousScreen to be set by reset(). Editing clears it, and the undo command is
   * hidden at the same time.
   */
  private void undo() {
    currentScreen = previousScreen;
    previousScreen = null;
    // This must run while currentItem still points at the reset screen's item, before show() picks
    // a new focus.
    setUndoVisible(false);
    // Hide all commands before showing the restored screen
    setResetVisible(false);
    setResetAllVisible(false);
    show();
  }
  private void reset() {
    // Keep the current screen for undo and replace it with a fresh one
    previousScreen = currentScreen;
    currentScreen = previousScreen.newInstance();
    currentScreen.initForm();
    setResetVisible(false);
    setResetAllVisible(false);
    // The undo command goes on the new screen's default item
    Item first;
    currentItem = null;
    // Undo is attached to the default item, not the focused one.
    if ((first = currentScreen.getDefaultItem()) instanceof CommandHost) {
      currentItem = (CommandHost) first;
    }
    // With undoShown true, show() keeps this item instead of looking up the focus again.
    setUndoVisible(true);
    show();
  }
  public final void disable() {
    frozen = true;
    setResetVisible(false);
    setResetAllVisible(false);
  }
}
