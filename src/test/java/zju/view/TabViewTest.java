/*
 * Checks how VoidGUI places components into its three TabView sites and clears them. deploy takes
 * a site index, title, icon and tooltip; the calls below put index 2 at prop, 1 at info and 0 at
 * edit, and deploy without arguments lands at edit titled with the component's class name. Each
 * component is wrapped in a JScrollPane, and remove empties every site.
 */
package zju.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static zju.Swing.parts;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Test;

import zju.prj.def.VoidGUI;
import zju.prj.def.VoidPrj;

public class TabViewTest {
    @Test
    public void deployPutsEachViewAtItsSiteAndRemoveEmptiesThem() {
        VoidPrj prj = new VoidPrj();
        prj.setName("p");
        VoidGUI<VoidPrj> gui = new VoidGUI<VoidPrj>(prj);
        // the sites in the order the constructor builds them: prop, edit, info
        TabView prop = parts(gui.getContentPane(), TabView.class).get(0);
        TabView edit = parts(gui.getContentPane(), TabView.class).get(1);
        TabView info = parts(gui.getContentPane(), TabView.class).get(2);
        JLabel a = new JLabel("a"), b = new JLabel("b"), c = new JLabel("c");
        gui.deploy(a, 2, "A", null, "at prop");
        gui.deploy(b, 1, "B", null, "at info");
        gui.deploy(c);
        gui.deploy(new JLabel("d"), 0, "D", null, null);
        assertEquals(1, prop.getTabCount());
        assertEquals("A", prop.getTitleAt(0));
        assertEquals("at prop", prop.getToolTipTextAt(0));
        // The tab holds a scroll pane whose viewport shows the deployed label.
        assertSame(a, ((JScrollPane) prop.getComponentAt(0)).getViewport().getView());
        assertEquals("B", info.getTitleAt(0));
        assertEquals(2, edit.getTabCount());
        // The argument-free deploy used the simple class name as title and was added before D.
        assertEquals("JLabel", edit.getTitleAt(0));
        assertEquals("D", edit.getTitleAt(1));
        gui.remove();
        assertEquals(0, prop.getTabCount() + edit.getTabCount() + info.getTabCount());
        gui.dispose();
    }
}
