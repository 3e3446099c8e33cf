package zju.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Test;

import zju.prj.def.VoidGUI;
import zju.prj.def.VoidPrj;

public class TabViewTest {
    static TabView find(Container c, int index) {
        int[] n = {0};
        return find(c, index, n);
    }

    private static TabView find(Container c, int index, int[] n) {
        for (Component k : c.getComponents()) {
            if (k instanceof TabView && n[0]++ == index) return (TabView) k;
            if (k instanceof Container) {
                TabView t = find((Container) k, index, n);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void deployPutsEachViewAtItsSiteAndRemoveEmptiesThem() {
        VoidPrj prj = new VoidPrj();
        prj.setName("p");
        VoidGUI<VoidPrj> gui = new VoidGUI<VoidPrj>(prj);
        // the sites in the order the constructor builds them: prop, edit, info
        TabView prop = find(gui.getContentPane(), 0);
        TabView edit = find(gui.getContentPane(), 1);
        TabView info = find(gui.getContentPane(), 2);
        JLabel a = new JLabel("a"), b = new JLabel("b"), c = new JLabel("c");
        gui.deploy(a, 2, "A", null, "at prop");
        gui.deploy(b, 1, "B", null, "at info");
        gui.deploy(c);
        gui.deploy(new JLabel("d"), 0, "D", null, null);
        assertEquals(1, prop.getTabCount());
        assertEquals("A", prop.getTitleAt(0));
        assertEquals("at prop", prop.getToolTipTextAt(0));
        assertSame(a, ((JScrollPane) prop.getComponentAt(0)).getViewport().getView());
        assertEquals("B", info.getTitleAt(0));
        assertEquals(2, edit.getTabCount());
        assertEquals("JLabel", edit.getTitleAt(0));
        assertEquals("D", edit.getTitleAt(1));
        gui.remove();
        assertEquals(0, prop.getTabCount() + edit.getTabCount() + info.getTabCount());
        gui.dispose();
    }
}
