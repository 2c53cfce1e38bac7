/*
 * Keeps the ABX trial count, 10 until set, and moves it to and from an "abx" element that holds it
 * in a "trials" attribute.
 */
package evnovel;

import org.jdom.Element;

/**
 * The number of ABX trials a listener does per test sample.
 */
public class ABXConfigModule implements ConfigModule {

    private int trials = 10;

    public int getTrials() {
        return trials;
    }

    public void setTrials(int trials) {
        this.trials = trials;
    }

    public Element toXML() {
        return new Element("abx").setAttribute("trials", "" + trials);
    }

    public static ABXConfigModule fromXML(Element element) {
        ABXConfigModule module = new ABXConfigModule();
        // A missing or non-numeric "trials" attribute makes parseInt throw a
        // NumberFormatException.
        module.setTrials(Integer.parseInt(element.getAttributeValue("trials")));
        return module;
    }
}
