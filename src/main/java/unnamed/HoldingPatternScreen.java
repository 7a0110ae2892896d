/*
 * Shows a fixed holding-pattern example rather than a live calculator: initForm fills two
 * three-character display fields with sample courses, adds a traffic-direction choice and appends
 * a note giving the resulting entry. handleDemoLimit puts an explanatory alert in front of the
 * form, and ScreenController.show calls it whenever the form has no focused CommandHost item.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class HoldingPatternScreen extends BaseScreen {
  private LabeledField entryCourse;
  private LabeledField inboundCourse;
  private ChoiceGroup trafficDirection;
  private StringItem entryNote;
  public HoldingPatternScreen(final ScreenController controller) {
    super(controller, "Holding Pattern Calculator");
  }
  /**
   * Used by the controller's reset to build a fresh copy bound to the same controller.
   */
  final BaseScreen newInstance() {
      return new HoldingPatternScreen(super.controller);
  }

  public final void handleDemoLimit() {
      Alert alert = FlightCalculator.createAlert("Not available in demo mode.  Here is an example of what this function looks like in the non-demo version of this app");
      AppMidlet.display.setCurrent(alert, super.form);
  }

  protected final void initForm() {
    super.initForm();

    entryCourse = InputField.createDisplayField("Entry course", "EntryCourse", 3);
    inboundCourse = InputField.createDisplayField("Inbound leg course", "InbLegCourse", 3);
    entryCourse.setText("2");
    inboundCourse.setText("200");
    trafficDirection = new ChoiceGroup("Traffic direction", ChoiceGroup.EXCLUSIVE, new String[] { "Right (standard)", "Left" }, null);
    trafficDirection.setSelectedIndex(0, true);
    entryNote = new StringItem(null, "Entry type: TEARDROP\nAfter reaching the holding fix, fly course 350 for one minute.  Then turn right and join the inbound leg");

    super.form.append((Item) entryCourse);
    super.form.append((Item) inboundCourse);
    super.form.append(trafficDirection);
    // Runs after the three labelled rows are appended and before the note.
    LabelledField.fitLabels(super.form);
    super.form.append(entryNote);
  }

  public final void itemStateChanged(final Item item) {
    // Any change snaps the choice back to "Right (standard)", so the example always matches the
    // note.
    if (item == trafficDirection) trafficDirection.setSelectedIndex(0, true);
  }
}
