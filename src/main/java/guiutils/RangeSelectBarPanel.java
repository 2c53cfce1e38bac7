package guiutils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel holding a PlaybackRangeSelectBar, which spans 0 to 1000 until a model is set on it.
 */
public class RangeSelectBarPanel extends JPanel
{
    private final PlaybackRangeSelectBar rangeBar = new PlaybackRangeSelectBar( 0, 1000 );

    public RangeSelectBarPanel()
    {
	super( new BorderLayout() );
	add( rangeBar, BorderLayout.CENTER );
    }

    public PlaybackRangeSelectBar getRangeBar()
    {
	return rangeBar;
    }

    /**
     * Disabling a Swing panel does not disable its children, so the bar is disabled as well.
     */
    public void setEnabled( boolean enabled )
    {
	super.setEnabled( enabled );
	rangeBar.setEnabled( enabled );
    }
}
