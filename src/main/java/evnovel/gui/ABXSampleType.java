package evnovel.gui;

/**
 * Names the two samples of an ABX trial: A (the reference) and B (the test sample). There is one
 * instance of each, so they are compared by identity.
 */
public class ABXSampleType {

    public static final ABXSampleType A = new ABXSampleType("A");
    public static final ABXSampleType B = new ABXSampleType("B");

    private String name;

    /**
     * The constructor is private, so A and B stay the only two instances.
     */
    private ABXSampleType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
