/*
 * Stores the listener's name for a running test; it is changed only through setTesterName and has
 * no XML form.
 */
package evnovel;

/**
 * The listener's name; "" for none.
 */
public class TesterNameModule implements ProjectModule {

    private String testerName = "";

    public String getTesterName() {
        return testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }
}
