/*
 * Holds the test's name and moves it to and from the text of a "testname" element, so a non-null
 * name survives toXML and fromXML.
 */
package evnovel;

import org.jdom.Element;

/**
 * The name of the test.
 */
public class TestNameModule implements ConfigModule, ProjectModule {

    private String testName;

    public TestNameModule(String testName) {
        this.testName = testName;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Element toXML() {
        return new Element("testname").setText(testName);
    }

    public static TestNameModule fromXML(Element element) {
        // getText keeps the text as stored, without trimming it.
        return new TestNameModule(element.getText());
    }
}
