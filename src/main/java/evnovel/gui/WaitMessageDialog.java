/*
 * Shows a small modal "please wait" box that the user cannot close, centred over a given
 * component, with text the caller can replace.
 */
package evnovel.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

class WaitMessageDialog extends JDialog {
    
    private JLabel label = new JLabel("Please Wait...", JLabel.CENTER);
    
    public WaitMessageDialog(Dialog owner, String title) {
        super(owner, title, true);
        
        // Closing from the window frame does nothing, so the box goes away only when code hides or
        // disposes it.
        setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE
        );
        
        getContentPane().add(label);
    }

    public WaitMessageDialog(Frame owner, String title) {
        super(owner, title, true);
        
        setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE
        );
        
        getContentPane().add(label);
    }

    
    public void show() {
        show(getOwner());
    }
    
    public void setText(String newText) {
        label.setText(newText);
    }
    
    public void show(Component comp) {
        // The size is set first because the centring below reads getWidth and getHeight. For
        // example, a component at x 100 that is 600 wide gives x = 100 + (600 - 200) / 2 = 300.
        setSize(200, 50);
        setLocation(comp.getX()+(comp.getWidth()-getWidth()) / 2, 
                    comp.getY()+(comp.getHeight()-getHeight()) / 2        
        );
        super.show();
    }
}
