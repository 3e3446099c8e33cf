/*
 * Edits the text of a TextData in a text area: setData copies the text in, and getData writes the
 * current edits back into the same object before returning it. Null data shows empty text.
 */
package zju.view;

import javax.swing.JTextArea;

import zju.dat.TextData;

public class TextView extends JTextArea
//  ==========================================================
{
  //
  // ========== Class Fields ==========
  //

  private static final long serialVersionUID = -7468377520091258322L;

  //
  // ========== Fields ==========
  //


  private TextData data;


  public TextView(final TextData d)
  {
    setData(d);
  }


  public TextView()
  {
    this(null);
  }


  public void setData(final TextData d)
  {
    data = d;
    setText(d != null ? d.getText() : "");
  }


  public TextData getData()
  {
    if (data != null) {
      data.setText(getText());
    }
    return data;
  }

}
