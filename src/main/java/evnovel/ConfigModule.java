package evnovel;

import org.jdom.Element;

/**
 * A part of a test setup that is written into the setup XML.
 */
public interface ConfigModule {

    /**
     * Returns this module's element, or null to leave the module out of the setup.
     */
    public Element toXML();
}
