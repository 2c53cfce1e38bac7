package evnovel;

import org.jdom.Element;

/**
 * The key the results are encrypted with; null means no encryption.
 */
public class EncryptionKeyModule implements ConfigModule {

    /**
     * Stays null unless a key is given; toXML then returns null and the module is left out.
     */
    private String encryptionKey;

    public EncryptionKeyModule(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * Setting null leaves the module out of the next setup written.
     */
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Without a key the module is left out of the setup.
     */
    public Element toXML() {
        if (encryptionKey == null) {
            return null;
        }
        return new Element("encryptionkey").setText(encryptionKey);
    }
}
