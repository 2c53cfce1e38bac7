/*
 * Builds the panel for one comparison group: a reference play button on top, one column per slot
 * with a play button and a vertical rating slider, and a stop button below. The buttons only call
 * the PlaybackThread singleton, while each slider writes its value, scaled back to grades, into
 * the group by slot index. A focus listener recolors the titled border to show which panel has the
 * focus.
 */
package evnovel.gui;

import evnovel.ComparisonGroup;
import evnovel.RatingScaleModule;
import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One comparison group: plays the reference and the two hidden slots (A, B) through PlaybackThread
 * and has a rating slider per slot that writes into the group. The title turns blue while the panel
 * has the focus.
 */
public class SingleComparisonPanel extends JPanel {

    /**
     * The sliders hold tenths of a grade, e.g. 35 for 3.5.
     */
    private static final int STEPS = 10;

    /**
     * Read while the panel is built, and written later by the slider listeners.
     */
    private ComparisonGroup group;

    public SingleComparisonPanel(String title, ComparisonGroup group, RatingScaleModule scale) {
        super(new BorderLayout());
        this.group = group;

        final TitledBorder border = BorderFactory.createTitledBorder(title);
        // The look and feel's own title color, kept so it can be restored on focus loss.
        final Color titleColor = border.getTitleColor();
        setBorder(border);
        // Needed so the panel itself can hold the focus that drives the title color.
        setFocusable(true);
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                border.setTitleColor(Color.BLUE);
                repaint();
            }
            public void focusLost(FocusEvent e) {
                border.setTitleColor(titleColor);
                repaint();
            }
        });

        add(createPlayButton("Reference", group.getReference()), BorderLayout.NORTH);

        // One grid column per slot, with a 5 px horizontal gap.
        JPanel slots = new JPanel(new GridLayout(1, group.getSlotCount(), 5, 0));
        for (int slot = 0; slot < group.getSlotCount(); slot++) {
            // Slot 0 is named A, slot 1 B, and so on.
            String name = "" + (char)('A' + slot);
            JPanel column = new JPanel(new BorderLayout());
            column.add(createPlayButton(name, group.getSample(slot)), BorderLayout.NORTH);
            column.add(createSlider(slot, scale.getGradeCount()), BorderLayout.CENTER);
            slots.add(column);
        }
        add(slots, BorderLayout.CENTER);

        JButton stop = new JButton("Stop");
        stop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PlaybackThread.getInstance().stopPlayback();
            }
        });
        add(stop, BorderLayout.SOUTH);
    }

    private JButton createPlayButton(String name, final Sample sample) {
        JButton button = new JButton(name);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PlaybackThread.getInstance().play(sample);
            }
        });
        return button;
    }

    /**
     * The rating is written only on the user's moves, so an untouched slot keeps rating 0.
     */
    private JSlider createSlider(final int slot, int gradeCount) {
        // The range runs from STEPS to gradeCount * STEPS and starts at the minimum. With 5 grades
        // it spans 10 to 50 and starts at 10 (grade 1); since that start fires no change event,
        // the group's rating stays 0.
        final JSlider slider = new JSlider(JSlider.VERTICAL, STEPS, gradeCount * STEPS, STEPS);
        // Labels at the whole grades, 1 at the bottom.
        Hashtable labels = new Hashtable();
        for (int grade = 1; grade <= gradeCount; grade++) {
            // Keys are Integers equal to slider values, so each label sits on a whole grade: 10 is
            // 1, 20 is 2, and so on.
            labels.put(Integer.valueOf(grade * STEPS), new JLabel("" + grade));
        }
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        // Major ticks fall at every whole grade; no minor spacing is set, so the tenths between
        // them are unmarked.
        slider.setMajorTickSpacing(STEPS);
        slider.setPaintTicks(true);
        slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Dividing by a float keeps the tenths, so 35 becomes 3.5. The listener also fires
                // during a drag, so the rating follows each value passed.
                group.setRating(slot, slider.getValue() / (float)STEPS);
            }
        });
        return slider;
    }
}
