package evnovel.gui.modulecontrols;

import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.gui.ControlPosition;

/*************************************************************************
 * This class creates a panel which is used to represent the TimeLinePanel
 *
 */
public class TimeLinePanelFactory implements ModuleControlFactory
{
	/**
	 * The modules this control works with; the same array instance is returned on every call.
	 */
	private static final Class[] modules =
		{ TimeLineModule.class, SavedRangesModule.class };
	
	/**
	 * Each call builds a new, separate panel.
	 */
	public ModuleControl createControl() { return new TimeLinePanel(); }
	public Class[] getModules() { return modules; }
	public ControlPosition getPosition() { return ControlPosition.BOTTOM; }
}
