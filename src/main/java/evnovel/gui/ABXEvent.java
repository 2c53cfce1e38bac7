package evnovel.gui;

import java.util.EventObject;

/**
 * An event of the ABX controls. Each kind of event has its own Type instance.
 */
public class ABXEvent extends EventObject {

    private Type type;

    /**
     * The source is always an ABXControlPanel, so listeners may cast getSource to it.
     */
    public ABXEvent(ABXControlPanel source, Type type) {
        super(source);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * The kind of an ABXEvent; subclasses create one instance of it.
     */
    public static class Type {

        public Type() {
        }
    }
}
