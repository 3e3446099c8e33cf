package zju;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Test helpers: run on the event thread, find shown windows and their parts. */
public class Swing {
    public static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new AssertionError(e.getCause() == null ? e : e.getCause());
        }
    }

    /**
     * Waits until a window of the type is showing, e.g. a modal dialog opened by an action. A
     * disposed window that refused to hide still counts as showing, so it must be displayable too.
     */
    public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && w.isDisplayable()) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    public static <T> List<T> parts(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) found.addAll(parts((Container) k, type));
        }
        return found;
    }

    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : parts(c, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }
}
