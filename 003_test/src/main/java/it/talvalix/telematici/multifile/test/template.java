/*
 * Builds a fixed Swing window with one tab, whose panel shows a checkbox above an empty panel with
 * a black border. main queues its creation on the Swing event thread.
 */
package it.talvalix.telematici.multifile.test;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class template extends JFrame {

	private JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Construction and display both run on the event dispatch thread; if either throws, the
		// stack trace is printed and no window is shown.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					template frame = new template();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public template() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The window opens at screen position (100,100) with a size of 1016 by 593 pixels. The
		// content pane's GroupLayout below then stretches the tabbed pane to fill it.
		setBounds(100, 100, 1016, 593);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// The tabbed pane keeps its default minimum, a preferred size of 424 by 545 and an
		// unbounded maximum, so it takes all the space the content pane gives it.
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
		);
		
		JPanel panel_principale = new JPanel();
		tabbedPane.addTab("New tab", null, panel_principale, null);
		
		JPanel panel_fieldset = new JPanel();
		panel_fieldset.setBorder(new LineBorder(new Color(0, 0, 0)));
		
		JCheckBox checkImpostazioni = new JCheckBox();
		checkImpostazioni.setText("Visualizza Impostazioni");
		GroupLayout gl_panel_principale = new GroupLayout(panel_principale);
		// Horizontally the checkbox is fixed at 133 pixels wide, while the bordered panel grows
		// from a preferred 399 as the window widens. Container gaps keep both off the edges.
		gl_panel_principale.setHorizontalGroup(
			gl_panel_principale.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_principale.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(checkImpostazioni, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
						.addComponent(panel_fieldset, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE))
					.addContainerGap())
		);
		// Vertically the bordered panel is fixed at 256 pixels, just below the checkbox. The
		// trailing gap, preferred 250 and unbounded, takes up any extra height.
		gl_panel_principale.setVerticalGroup(
			gl_panel_principale.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup()
					.addComponent(checkImpostazioni)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(panel_fieldset, GroupLayout.PREFERRED_SIZE, 256, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(250, Short.MAX_VALUE))
		);
		// Each layout is installed only after both of its groups are defined.
		panel_principale.setLayout(gl_panel_principale);
		contentPane.setLayout(gl_contentPane);
	}
}
