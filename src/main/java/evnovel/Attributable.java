package evnovel;

import java.util.Iterator;
import java.util.Map;

/**
 * An object that carries named attributes, such as a sample's offset and gain.
 */
public interface Attributable {

    public Object getAttribute(Object key);

    public void setAttribute(Object key, Object value);

    /**
     * This tells an unset key from one set to null, which getAttribute alone cannot.
     */
    public boolean hasAttribute(Object key);

    /**
     * Iterates over the attributes as Map.Entry objects.
     */
    public Iterator<Map.Entry> iterator();
}
