/*
 * Holds components so they can be enabled or disabled together; setEnabled applies the state to
 * each one in the order they were added.
 */
package guiutils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

public class ComponentGroup
{
    private List components = new ArrayList();

    public void add( Component component )
    {
	components.add( component );
    }

    public void remove( Component component )
    {
	components.remove( component );
    }

    public void setEnabled( boolean b )
    {
	int numComps = components.size();
	for (int i = 0; i < numComps; i++) {
	    Component component = (Component) components.get(i);
	    component.setEnabled( b );
	    // A button bound to an Action takes its enabled state from that Action, so the Action is
	    // switched as well.
	    if (component instanceof AbstractButton) {
		if (((AbstractButton) component).getAction() != null) {
		    ((AbstractButton) component).getAction().setEnabled( b );
		}
	    }
	}
    }
}
