/*
 * A list of classes laid out in wrapping rows, drawn by TypeRend.
 */
package zju.view;

import javax.swing.JList;

public class TypeList extends JList<Class<?>> {
  public TypeList(final Class<?>[] types) {
    super(types);
    setFont(getFont().deriveFont(28.0f));
    setCellRenderer(new TypeRend());
    setLayoutOrientation(JList.HORIZONTAL_WRAP);
    setVisibleRowCount(-1);
  }
}
