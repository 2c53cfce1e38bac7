/*
 * Chooses the audio output mixer and playback buffer length, and keeps both in the user preference
 * node /evnovel/playback. The constructor pushes the stored values into the PlaybackThread
 * singleton. The panel marks which controls the user touched through dirty flags. apply() then
 * writes only the flagged values to the thread and the preferences. The device is stored and
 * matched by mixer name.
 */
package evnovel.settings;

import evnovel.audio.PlaybackThread;

import guiutils.FlexibleGridLayout;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/*************************************************************************
 * This will construct basic 
 * Panels to control the playback of the program.
 *
 */
public class PlaybackSettings implements Settings
{
	private JPanel panel;
	
	private JLabel bufferSizeLabel;
	private JSlider bufferSizeSlider;
	private JComboBox deviceComboBox;
	/**
	 * Built once in initPanel and reused by reset() to find the entry for the thread's current
	 * mixer.
	 */
	private DeviceInfo[] deviceInfos;
	
	/**
	 * Dirty flags set by the control listeners, so apply() writes only what the user changed.
	 */
	private boolean bufferChanged = false;
	private boolean deviceChanged = false;
	
	private Preferences prefNode =
		Preferences.userRoot().node("/evnovel/playback");
	
	private static final String[] path = { "Playback" };
	
	public PlaybackSettings()
	{
		// With no stored value the buffer is 500 ms.
		PlaybackThread.getInstance().setBufferSize
			( prefNode.getInt("buffersize", 500) );
			
		// An empty stored name means no device was ever saved, and the thread keeps its own mixer.
		String defaultDevice = prefNode.get("device", "");
		if (!defaultDevice.equals(""))
		{
			Mixer.Info[] infos = AudioSystem.getMixerInfo();
			for (int i = 0; i < infos.length; i++)
			{
				// The first mixer whose name matches is used; if none match, the mixer is left
				// unchanged.
				if (infos[i].getName().equals(defaultDevice))
				{
					PlaybackThread.getInstance().setMixer(infos[i]);
					break;
				}
			}
		}
	}
	
	private DeviceInfo[] getDeviceInfos(Mixer.Info[] mixerInfos)
	{
		java.util.List infoList = new ArrayList();
		for (int i = 0; i < mixerInfos.length; i++)
		{
			// Mixers with no source lines cannot play audio out, so they are not offered.
			if (AudioSystem.getMixer(mixerInfos[i]).getSourceLineInfo().
					length == 0)
				continue;
			infoList.add(new DeviceInfo(mixerInfos[i]));
		}
		return (DeviceInfo[]) infoList.toArray(new DeviceInfo[0]);
	}
	
	/**
	 * Returns null when no entry wraps the given mixer info.
	 */
	private DeviceInfo findInfo(DeviceInfo[] infos, Mixer.Info info)
	{
		for (int i = 0; i < infos.length; i++)
			if (infos[i].mixerInfo.equals(info))
				return infos[i];
		return null;
	}
	
	private void initPanel()
	{
		if (panel != null) return;
		
		panel = new JPanel(new FlexibleGridLayout(7, 1, 5, 5, true));
		
		JPanel subPanel = new JPanel(new FlowLayout());
		subPanel.add(new JLabel("Playback Device: "));
		deviceInfos = getDeviceInfos(AudioSystem.getMixerInfo());
		deviceComboBox = new JComboBox(deviceInfos);
		deviceComboBox.setSelectedItem(findInfo(deviceInfos, PlaybackThread.getInstance().getMixer()));
		// Added after the initial selection, so setting up the combo box does not itself mark the
		// device as changed.
		deviceComboBox.getModel().addListDataListener(new ListDataListener()
			{
				public void intervalAdded(ListDataEvent ev) {}
				public void intervalRemoved(ListDataEvent ev) {}
				public void contentsChanged(ListDataEvent ev)
					{ deviceChanged = true; }
			});
		subPanel.add(deviceComboBox);
		panel.add(subPanel);
		
		int bufferSize = PlaybackThread.getInstance().getBufferSize();
		bufferSizeLabel = new JLabel("Buffer size: " + bufferSize + " ms");
		bufferSizeSlider = new JSlider(JSlider.HORIZONTAL, 50, 2000,
			bufferSize);
		panel.add(bufferSizeLabel);
		panel.add(bufferSizeSlider);
		panel.add(new JLabel("Small buffer: low latency (better quick switching)"));
		panel.add(new JLabel("    but higher probability of skips during playback"));
		panel.add(new JLabel("Large buffer: high latency,"));
		panel.add(new JLabel("    low probability of skips during playback"));
		
		// Registered after the slider gets its starting value, so only later moves set
		// bufferChanged and update the millisecond label.
		bufferSizeSlider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent ev)
				{
					bufferChanged = true;
					bufferSizeLabel.setText("Buffer size: " +
						bufferSizeSlider.getValue() + " ms");
				}
			});
	}
	
	public String[] getPath() { return path; }
	
	public JComponent getView()
	{
		initPanel();
		return panel;
	}
	
	public void apply()
	{
		if (deviceChanged)
		{
			PlaybackThread.getInstance().setMixer(
				((DeviceInfo) deviceComboBox.getSelectedItem()).mixerInfo );
			
			// Saved by name because the constructor looks the device up by name on the next start.
			prefNode.put("device",
				((DeviceInfo) deviceComboBox.getSelectedItem()).mixerInfo.getName());
			deviceChanged = false;
		}
		if (bufferChanged)
		{
			PlaybackThread.getInstance().setBufferSize
				(bufferSizeSlider.getValue());
				
			// Stores the value read back from the thread rather than the slider value.
			prefNode.putInt("buffersize",
				PlaybackThread.getInstance().getBufferSize());
			bufferChanged = false;
		}
	}
	
	/**
	 * The device chooser shows the current mixer again and a device change is dropped. When the
	 * buffer size differs, setValue fires the listener and marks the buffer as changed.
	 */
	public void reset()
	{
		// Without a built panel there are no controls to refresh.
		if (panel == null)
			return;
			
		deviceComboBox.setSelectedItem(findInfo(deviceInfos, PlaybackThread.getInstance().getMixer()));
		// Cleared after the selection because setSelectedItem may fire contentsChanged and set the
		// flag.
		deviceChanged = false;
		bufferSizeSlider.setValue(PlaybackThread.getInstance().
			getBufferSize());
	}
	
	private static class DeviceInfo
	{
		Mixer.Info mixerInfo;
		
		public DeviceInfo(Mixer.Info info)
			{ this.mixerInfo = info; }
		
		/**
		 * Gives the combo box its displayed text.
		 */
		public String toString()
			{ return mixerInfo.getName(); }
	}
}
