/*
 * Draws each class in a list as an icon plus a label, reading the label and tooltip from the
 * class's own static String fields TYPE_TEXT and TYPE_TOOL by reflection and highlighting the
 * selected cell.
 */
package zju.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import zju.utl.Icons;
import zju.utl.JClrUtil;

// ========== List Cell Renderer ==========
class TypeRend extends JLabel implements ListCellRenderer<Class<?>> {
  private static Border shineBorder = BorderFactory.createLineBorder(Color.blue, 3);
  private static Border dummyBorder = BorderFactory.createLineBorder(new Color(0, 0, 0, 0), 3);
  private static Color shineBackground = JClrUtil.opacity(Color.cyan.brighter(), 0.2f);
  private static Color dummyBackground = Color.white;

  @Override
  public Component getListCellRendererComponent(final JList<? extends Class<?>> list, final Class<?> value, final int index, final boolean isSelected,
      final boolean cellHasFocus) {
    // Each cell is 150 by 40 pixels and the icon is loaded at the same 40-pixel size.
    final int iconSize = 40;

    // Adjust cell's Layout Properties
    setPreferredSize(new Dimension(150, iconSize));
    setOpaque(true);

    // Config Selection effects
    if (isSelected) {
      setBackground(shineBackground);
      setForeground(Color.blue);
      setBorder(shineBorder);
      setOpaque(true);
    } else {
      setBackground(dummyBackground);
      setForeground(Color.black);
      setBorder(dummyBorder);
      // This overrides the opaque flag set above, so unselected cells let the list background show
      // through and their white background is not painted.
      setOpaque(false);
    }

    // Neccessary data Cache
    Icon icon = Icons.load(value, iconSize);
    HashMap<String, String> fieldMap = new HashMap<>();
    String[] fieldNames = { "TYPE_TEXT", "TYPE_TOOL", "TYPE_DESC" };

    for (String fieldName : fieldNames) {
      try {
        // getDeclaredField looks only at the class itself, not its superclasses, and without
        // setAccessible a non-public field makes f.get throw IllegalAccessException.
        Field f = value.getDeclaredField(fieldName);
        fieldMap.put(fieldName, (String) f.get(null));
      } catch (NoSuchFieldException e) {
        // A missing field falls back to the simple class name; the access failures below only log,
        // leaving the entry absent so the text or tooltip becomes null.
        fieldMap.put(fieldName, value.getSimpleName());
      } catch (SecurityException e) {
        System.err.println(String.format("%s: Cannot access %s's static field \"%s\"", e.getMessage(), value.getSimpleName(), fieldName));
      } catch (IllegalArgumentException e) {
        System.err.println(String.format("%s: Cannot access %s's static field \"%s\"", e.getMessage(), value.getSimpleName(), fieldName));
      } catch (IllegalAccessException e) {
        System.err.println(String.format("%s: Cannot access %s's static field \"%s\"", e.getMessage(), value.getSimpleName(), fieldName));
      }
    }

    setIcon(icon);
    setText(fieldMap.get("TYPE_TEXT"));
    setToolTipText(fieldMap.get("TYPE_TOOL"));
    // The list's enlarged font is copied so the label matches the size set by TypeList.
    setFont(list.getFont());

    return this;
  }
}
