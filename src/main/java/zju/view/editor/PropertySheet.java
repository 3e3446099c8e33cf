/*
 * Lists a bean's readable and writable properties as a two-column grid of name labels and editor
 * cells. setBean introspects the bean and gets a PropertyEditor for each property, either the
 * descriptor's own editor class or PropertyEditorManager's. It loads the editor from the getter
 * and routes later editor changes through the setter, then out as property events of this panel.
 * Each editor shows as a dialog button, a tag combo box or a live text field, depending on what it
 * supports. setBean also moves beanListener from the old bean to the new one through their
 * event-set methods and then fires "bean". initComponents, run from the constructor, must create
 * the sheet panel before setBean is used.
 */
package zju.view.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PropertySheet extends JPanel {
    private final static Border cellBorder;
    private final static Logger logger;
    
    /**
     * Keyed by property name; properties without an editor are stored with a null value. The map
     * is cleared on every setBean.
     */
    private TreeMap<String, PropertyEditor> n2eMap = new TreeMap<>();
    static {
        // Registration is process-wide, so every findEditor call for Font or Color from here on
        // returns these classes.
        PropertyEditorManager.registerEditor(Font.class, FontEditor.class);
        PropertyEditorManager.registerEditor(Color.class, ColorEditor.class);
        cellBorder = new LineBorder(Color.black);
        logger = Logger.getLogger(PropertySheet.class.getName());
    }

    private Object bean;

    /**
     * Get bean
     *
     * @return the bean
     */
    public Object getBean() {
        return bean;
    }

    /**
     * Set bean
     *
     * @param newBean the bean to set
     */
    public void setBean(Object newBean) {
        Object oldBean = bean;
        if (oldBean != null) {
            try {
                BeanInfo info = Introspector.getBeanInfo(oldBean.getClass());
                for (EventSetDescriptor eventDesp : info.getEventSetDescriptors()) {
                    Method removeListener = eventDesp.getRemoveListenerMethod();
                    // Only one-argument listener methods whose parameter type accepts beanListener
                    // are called, such as addPropertyChangeListener(PropertyChangeListener). An
                    // exception here stops the loop, and later event sets keep the listener.
                    if (removeListener.getParameterTypes().length == 1 && removeListener.getParameterTypes()[0].isAssignableFrom(beanListener.getClass())) {
                        removeListener.invoke(oldBean, beanListener);
                    }
                }
            } catch (IntrospectionException beanInfoExp) {
                logger.log(Level.SEVERE, "Failded to introspect old bean info.", beanInfoExp);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException removeListenerExp) {
                logger.log(Level.SEVERE, "Failed to detach listener from old bean.", removeListenerExp);
            }
        }

        // The old rows go before the new ones are built; with a null bean the sheet stays empty.
        sheet.removeAll();
        n2eMap.clear();
        if (newBean != null) {
            try {
                BeanInfo info = Introspector.getBeanInfo(newBean.getClass());

                for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                    // null when the property cannot be both read and written, has no editor, or
                    // fails to load; such a property gets no row.
                    PropertyEditor editor = getEditor(newBean, pd);
                    if (editor != null) {
                        JLabel lbName = new JLabel(pd.getDisplayName());
                        lbName.setBorder(cellBorder);
                        sheet.add(lbName);
                        Component component = getEditorCellComponent(editor);
                        if (component instanceof JComponent) {
                            ((JComponent) component).setBorder(cellBorder);
                        }
                        // Label and cell are added in pairs; the two-column grid depends on that
                        // order to keep each name beside its editor.
                        sheet.add(component);
                    }
                    n2eMap.put(pd.getName(), editor);
                }

                for (EventSetDescriptor ed : info.getEventSetDescriptors()) {
                    Method addListener = ed.getAddListenerMethod();
                    if (addListener.getParameterTypes().length == 1 && addListener.getParameterTypes()[0].isAssignableFrom(beanListener.getClass())) {
                        addListener.invoke(newBean, beanListener);
                    }
                }

            } catch (IntrospectionException beanInfoExp) {
                logger.log(Level.SEVERE, "Failded to introspect old bean info.", beanInfoExp);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException addListenerExp) {
                logger.log(Level.SEVERE, "Failed to attach listener to new bean.", addListenerExp);
            }
        }

        // The rows are laid out and drawn again, also while the sheet is shown.
        sheet.revalidate();
        sheet.repaint();

        // bean is set only after the rows are built, so firePropertyChange gets the previous bean
        // as its old value.
        bean = newBean;

        firePropertyChange(PROP_BEAN, oldBean, newBean);
    }

    /**
     * Attached to each shown bean that has a matching listener event set, and removed again when
     * another bean is set.
     */
    private final PropertyChangeListener beanListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            PropertyEditor editor = n2eMap.get(evt.getPropertyName());
        }
    };

    public static final String PROP_BEAN = "bean";

    /**
     * Creates new form PropertySheet
     */
    public PropertySheet() {
        initComponents();
    }

    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        PropertySheet sheet = new PropertySheet();
        // The sheet shows itself, so it lists its own writable Swing properties and listens to its
        // own property events.
        sheet.setBean(sheet);
        frame.getContentPane().add(sheet);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    private PropertyEditor getEditor(Object bean, PropertyDescriptor descriptor) {
        try {
            final Method getter = descriptor.getReadMethod();
            if (getter == null) {
                return null;
            }
            final Method setter = descriptor.getWriteMethod();
            if (setter == null) {
                return null;
            }

            PropertyEditor editor;
            Class<?> editorClass = descriptor.getPropertyEditorClass();
            if (editorClass != null) {
                // newInstance needs a public no-argument constructor; failures end in the catch
                // below, and the property gets no row.
                editor = (PropertyEditor) editorClass.newInstance();
            } else {
                editor = PropertyEditorManager.findEditor(descriptor.getPropertyType());
            }

            if (editor == null) {
                return null;
            }

            Object value = getter.invoke(bean);

            final PropertyEditor editor0 = editor;
            // The value is loaded before the listener is attached, so loading it never writes back
            // to the bean.
            editor0.setValue(value);

            editor0.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    try {
                        // Exceptions from the setter are swallowed, and the sheet event is then
                        // not fired. The old value is null, so firePropertyChange never drops the
                        // event as unchanged.
                        setter.invoke(bean, editor0.getValue());
                        // Tells the sheet's listeners, such as PlotView3, that the bean changed.
                        PropertySheet.this.firePropertyChange(descriptor.getName(), null, editor0.getValue());
                    } catch (IllegalAccessException | InvocationTargetException exception) {
                    }
                }
            });

            return editor0;
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException exception) {
        }
        return null;
    }

    private Component getEditorCellComponent(final PropertyEditor editor) {
        String[] tags = editor.getTags();
        String text = editor.getAsText();

        // Checks run in a fixed order: custom editor first, then tags, then a text field. The
        // color and font editors always end up as painted buttons.
        if (editor.supportsCustomEditor()) {
            final JButton button;
            if (editor.isPaintable()) {
                button = new JButton() {
                    @Override
                    public void paint(Graphics g) {
                        // Checked again at paint time, and super.paint is skipped as well, so a
                        // button whose editor stops being paintable draws nothing.
                        if (editor.isPaintable()) {
                            super.paint(g);
                            editor.paintValue(g, g.getClipBounds());
                        }
                    }
                };
            } else {
                button = new JButton(buttonText(text));
            }

            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    Component editorComponent = editor.getCustomEditor();
                    // The shared editor dialogs are modal, so setVisible blocks until they close.
                    // The refresh below then shows the final value. The message dialog on the
                    // other branch blocks in the same way.
                    if (editorComponent instanceof Window) {
                        ((Window) editorComponent).setVisible(true);
                    } else {
                        JOptionPane.showMessageDialog(null, editor.getCustomEditor());
                    }
                    if (editor.isPaintable()) {
                        button.repaint();
                    } else {
                        button.setText(buttonText(editor.getAsText()));
                    }
                }
            });

            return button;
        } else if (tags != null) {
            final JComboBox<String> comboBox = new JComboBox<>(tags);
            // The current text is selected before the listener is added, so building the box does
            // not call setAsText.
            comboBox.setSelectedItem(text);

            comboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    // A change fires a DESELECTED event for the old item too; only the new
                    // selection is applied.
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        editor.setAsText((String) comboBox.getSelectedItem());
                    }
                }
            });
            return comboBox;
        } else {
            PlainDocument doc = new PlainDocument() {
                // Nesting depth of edit calls. replace runs remove and insertString inside itself,
                // and only the outermost call pushes text to the editor. Replacing "12" with "34"
                // runs both inner calls at depth 2, pushes nothing, then pushes "34" once at depth
                // 0.
                private int lock = 0;

                @Override
                public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                    lock++;
                    super.replace(offset, length, text, attrs);
                    lock--;
                    if (lock < 1) {
                        try {
                            // The whole text is pushed after every edit. Text the editor rejects
                            // with IllegalArgumentException is ignored, and the editor keeps its
                            // last accepted value.
                            editor.setAsText(getText(0, getLength()));
                        } catch (IllegalArgumentException | BadLocationException illegalExp) {
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }

                @Override
                public void remove(int offs, int len) throws BadLocationException {
                    lock++;
                    super.remove(offs, len);
                    lock--;
                    if (lock < 1) {
                        try {
                            editor.setAsText(getText(0, getLength()));
                        } catch (IllegalArgumentException | BadLocationException illegalExp) {
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }

                @Override
                public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
                    lock++;
                    super.insertString(offs, text, attrs);
                    lock--;
                    if (lock < 1) {
                        try {
                            editor.setAsText(getText(0, getLength()));
                        } catch (IllegalArgumentException | BadLocationException illegalExp) {
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
            };
            // JTextField puts the initial text into the document through replace, so setAsText
            // runs once while the cell is built.
            return new JTextField(doc, text, 10);
        }
    }

    private final static int MAX_TEXT_LENGTH = 15;

    /**
     * null or empty text becomes one space so the button still gets a label. Longer text is cut: a
     * 20-character value shows its first 15 characters plus "...".
     */
    private static String buttonText(String text) {
        if (text == null || text.equals("")) {
            return " ";
        } else if (text.length() > MAX_TEXT_LENGTH) {
            return text.substring(0, MAX_TEXT_LENGTH) + "...";
        } else {
            return text;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        JSplitPane spGround = new JSplitPane();
        JPanel pnSouth = new JPanel();
        JScrollPane pnNorth = new JScrollPane();
        JPanel pnSheet = new JPanel();
        sheet = new JPanel();

        setBorder(null);
        setLayout(new BorderLayout());

        spGround.setBorder(null);
        spGround.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Weight 1.0 gives all extra height to the property list on top, while the empty bottom
        // panel keeps its 60 pixels.
        spGround.setResizeWeight(1.0);

        pnSouth.setBorder(null);
        pnSouth.setMinimumSize(new Dimension(0, 60));
        pnSouth.setPreferredSize(new Dimension(0, 60));

        GroupLayout pnSouthLayout = new GroupLayout(pnSouth);
        pnSouth.setLayout(pnSouthLayout);
        pnSouthLayout.setHorizontalGroup(
                pnSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 484, Short.MAX_VALUE)
        );
        pnSouthLayout.setVerticalGroup(
                pnSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );

        spGround.setBottomComponent(pnSouth);

        pnNorth.setBorder(null);
        // With no horizontal scrollbar, the rows are squeezed to the viewport width.
        pnNorth.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pnNorth.setPreferredSize(new Dimension(240, 480));

        pnSheet.setBackground(new Color(204, 255, 204));
        pnSheet.setBorder(null);
        pnSheet.setLayout(new BorderLayout());

        sheet.setBorder(null);
        // Zero rows and two columns lets the grid grow one row per label and cell pair.
        sheet.setLayout(new GridLayout(0, 2));
        // In NORTH the grid keeps its preferred height instead of stretching, and the green panel
        // fills the space below.
        pnSheet.add(sheet, BorderLayout.NORTH);

        pnNorth.setViewportView(pnSheet);

        spGround.setTopComponent(pnNorth);

        add(spGround, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Created in initComponents; setBean uses it directly and needs it non-null.
     */
    private JPanel sheet;
}
