/*
 * Four fixed positions for module controls; the private constructor keeps these the only
 * instances, so callers compare them with == and toString returns just the name.
 */
package evnovel.gui;

/**
 * Where the main window puts a module control.
 */
public class ControlPosition {

    public static final ControlPosition TOP    = new ControlPosition("TOP");
    public static final ControlPosition CENTER = new ControlPosition("CENTER");
    public static final ControlPosition RIGHT  = new ControlPosition("RIGHT");
    public static final ControlPosition BOTTOM = new ControlPosition("BOTTOM");

    private String name;

    private ControlPosition(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
