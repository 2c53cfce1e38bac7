package evnovel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Attributable backed by a map. Equality stays object identity, so instances can serve as map keys
 * while their attributes change.
 */
public abstract class AbstractAttributable implements Attributable, Serializable {

    /**
     * A plain HashMap, so any key or value may be null. A key set to null still counts for
     * hasAttribute.
     */
    private Map attributes = new HashMap();

    public AbstractAttributable() {
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public boolean hasAttribute(Object key) {
        return attributes.containsKey(key);
    }

    /**
     * The iterator walks the live entry set. Adding a new key while iterating makes its next step
     * throw ConcurrentModificationException.
     */
    public Iterator<Map.Entry> iterator() {
        return attributes.entrySet().iterator();
    }
}
