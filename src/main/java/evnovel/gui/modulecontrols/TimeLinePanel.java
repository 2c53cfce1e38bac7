/*
 * Shows a range selection bar that is bound through separate setModule calls to a timeline module
 * and a saved-ranges module. A timeline module's range model is shared between the bar and the
 * PlaybackThread singleton. A selection in the bar therefore changes the same model the playback
 * thread uses, and the bar also shows the playback position marker.
 */
package evnovel.gui.modulecontrols;

import evnovel.ProjectModule;
import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.audio.PlaybackThread;

import guiutils.PlaybackRangeSelectBar;
import guiutils.RangeSelectBarPanel;

import java.awt.BorderLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;

public class TimeLinePanel extends JPanel implements ModuleControl {
    
    private RangeSelectBarPanel panel = new RangeSelectBarPanel();

    public TimeLinePanel(TimeLineModule module) {
        super(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        setModule(module);
    }

    public TimeLinePanel() {
        this(null);
    }

    public void setModule(ProjectModule module) {
        panel.setEnabled(module != null);
        // Null only disables the bar; the models bound earlier stay in place.
        if (module == null) {
            return;
        }
        
        PlaybackRangeSelectBar rangeBar = panel.getRangeBar();
        
        if (module instanceof TimeLineModule) {
            BoundedRangeModel rangeModel = ((TimeLineModule)module).getRangeModel();
            rangeBar.setModel(rangeModel);
            // The bar and the playback thread get the same model object, so changes to the range
            // reach both.
            PlaybackThread.getInstance().setRangeModel(rangeModel);
            rangeBar.setPosMarker(
                PlaybackThread.getInstance().getPosMarker()
            );
        } else if (module instanceof SavedRangesModule) {
            // A module of any other type is ignored.
            rangeBar.setSavedRanges(
                ((SavedRangesModule)module).getSavedRanges()    
            );
        }
    }
}
