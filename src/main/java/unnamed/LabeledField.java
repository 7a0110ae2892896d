/*
 * Contract for a field with a settable font and text, and with full and short labels.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public interface LabeledField {
  void setFont(Font font);
  void setText(String text);
  void setLabels(String fullLabel, String shortLabel);
  String getLabel();
}
