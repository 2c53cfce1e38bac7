/*
 * Sets a one-sample RawTestConfig on a TestConfigSetupPanel and edits that sample's offset through
 * the panel's spinner, all on the event thread.
 */
package evnovel.gui;

import static evnovel.TestSupport.find;
import static org.junit.Assert.assertEquals;

import evnovel.RawTestConfig;
import evnovel.audio.SampleOffset;

import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TestConfigSetupPanelTest {

    @Test(timeout = 10000)
    public void samplesOfASetModelAreEdited() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RawTestConfig config = new RawTestConfig();
                config.add(SampleConfig.makeFromString("a.wav"));
                TestConfigSetupPanel panel = new TestConfigSetupPanel();
                panel.setModel(config);
                ((JList)find(panel, JList.class).get(0)).setSelectedIndex(0);
                // original offset, gain; sample offset, gain; additional offset
                ((JSpinner)find(panel, JSpinner.class).get(2)).setValue(new Integer(40));
                // The spinner writes into the sample object the config holds, so the offset is
                // read straight from it.
                assertEquals(40, SampleOffset.getOffset(config.get(0)));
            }
        });
    }
}
