package zju.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to pick a font family, style and size, with a preview. A pick is announced through
 * {@link #setFont(Font)}, i.e. as a "font" property change whose new value is the chosen font;
 * property changes whose new value is no font are not fired.
 */
public class FontChooser extends JPanel {
	private static final long serialVersionUID = 4871658410236542035L;

	private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

	private final JList<String> family = new JList<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JList<String> style = new JList<String>(STYLES);
	private final JSpinner size = new JSpinner(new SpinnerNumberModel(12, 1, 512, 1));
	private final JLabel preview = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);
	/** true while the controls are set from a font, so they announce no pick */
	private boolean showing = false;

	public FontChooser() {
		super(new BorderLayout(4, 4));
		family.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		style.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel pick = new JPanel(new GridLayout(1, 3, 4, 4));
		pick.add(titled("Family", new JScrollPane(family)));
		pick.add(titled("Style", new JScrollPane(style)));
		JPanel sizePane = new JPanel(new BorderLayout());
		sizePane.add(size, BorderLayout.NORTH);
		pick.add(titled("Size", sizePane));
		add(pick, BorderLayout.CENTER);
		preview.setPreferredSize(new Dimension(480, 80));
		add(titled("Preview", preview), BorderLayout.SOUTH);
		setPreferredSize(new Dimension(520, 340));
		showFont(new Font(Font.DIALOG, Font.PLAIN, 12));
		ListSelectionListener picked = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) { pick(); }
		};
		family.addListSelectionListener(picked);
		style.addListSelectionListener(picked);
		size.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) { pick(); }
		});
	}

	private static JPanel titled(String title, Component content) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(content, BorderLayout.CENTER);
		return panel;
	}

	/** Shows the font in the controls and the preview. */
	public void setSelectedFont(Font font) {
		showFont(font);
		setFont(font);
	}

	private void showFont(Font font) {
		showing = true;
		family.setSelectedValue(font.getFamily(), true);
		style.setSelectedIndex(font.getStyle());
		size.setValue(font.getSize());
		preview.setFont(font);
		showing = false;
	}

	/** Builds the font from the controls and announces it. */
	private void pick() {
		if (showing || family.getSelectedValue() == null) return;
		Font font = new Font(family.getSelectedValue(), Math.max(0, style.getSelectedIndex()),
				(Integer) size.getValue());
		preview.setFont(font);
		setFont(font);
	}
}
