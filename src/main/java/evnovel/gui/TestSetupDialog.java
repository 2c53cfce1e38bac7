/*
 * Builds and runs a modal dialog in which a new test is set up, and returns the result as an XML
 * config document. The constructor lays out the setup panels once and wires the Save, Cancel and
 * OK buttons. Each showDialog call then creates fresh modules, binds them to those panels, and
 * blocks in show() until a button hides the dialog. The OK and Save paths first push the form into
 * the raw test config and stop on an IllegalStateException. getXML and isEncryptionActive read
 * modules that showDialog creates, so they only work after showDialog has run once.
 */
package evnovel.gui;

import evnovel.ABXConfigModule;
import evnovel.ConfigModule;
import evnovel.EncryptionKeyModule;
import evnovel.RatingScaleModule;
import evnovel.RawTestConfig;
import evnovel.TestNameModule;

import guiutils.FlexibleGridLayout;
import guiutils.LineLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class TestSetupDialog extends JDialog {

    /**
     * Written by the OK and Cancel handlers before they hide the dialog, and read by showDialog
     * once the modal show() returns.
     */
    private boolean                  ok;
    
    /**
     * Runs the inherited save only after testConfigSetupPanel.updateConfig() succeeds, so the raw
     * test config holds the form values before anything is saved.
     */
    private SaveConfigAction         saveSetupAction;
    
    /**
     * Each module field is replaced on every showDialog call and bound to the setup panel declared
     * beside it.
     */
    private TestNameModule           testNameModule;
    private TestNameSetupPanel       testNameSetupPanel;
    
    private RawTestConfig            testConfig;
    private TestConfigSetupPanel     testConfigSetupPanel;
    
    private RatingScaleModule        ratingScaleConfig;
    private RatingScaleSetupPanel    ratingScaleSetupPanel;
    
    private EncryptionKeyModule      encryptionKeyModule;
    private EncryptionKeySetupPanel  encryptionKeySetupPanel;
    
    private ABXConfigModule          abxConfigModule;
    private ABXSetupPanel            abxSetupPanel;
    
    /**
     * Filled by showDialog; the array order is the order of the child elements that getXML writes.
     */
    private ConfigModule[]           configModules;
    
    public TestSetupDialog(ProjectFrame parent) {
        super(parent, "Setup Test", true);
        
        setResizable(false);
   
        getContentPane().setLayout(new BorderLayout());
        
        JPanel mainPanel = new JPanel(
            new FlexibleGridLayout(10, 2, 5, 5, true)
        );
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        
        testNameSetupPanel = new TestNameSetupPanel();
        // Adding a component to mainPanel takes it out of its old parent, so index 0 is always the
        // next child. The count is read once beforehand, because it shrinks by one each pass.
        for (int i = 0, n = testNameSetupPanel.getComponentCount(); i < n; i++) { 
            mainPanel.add(testNameSetupPanel.getComponent(0));
        }
        
        testConfigSetupPanel = new TestConfigSetupPanel();
        for (int i = 0, n = testConfigSetupPanel.getComponentCount(); i < n; i++) { 
            mainPanel.add(testConfigSetupPanel.getComponent(0));
        }
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        JPanel buttonPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN, true));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        encryptionKeySetupPanel = new EncryptionKeySetupPanel();
        buttonPanel.add(encryptionKeySetupPanel);
        buttonPanel.add(LineLayout.lineBreak());
        
        ratingScaleSetupPanel = new RatingScaleSetupPanel(this);
        buttonPanel.add(ratingScaleSetupPanel);
        buttonPanel.add(LineLayout.lineBreak());
        
        abxSetupPanel = new ABXSetupPanel();
        buttonPanel.add(abxSetupPanel);
        buttonPanel.add(LineLayout.lineBreak());
        
        // An error message keeps the dialog open with nothing saved, for example when updateConfig
        // rejects the form.
        saveSetupAction = new SaveConfigAction(this) {
            public void actionPerformed(ActionEvent e) {
                try {
                    testConfigSetupPanel.updateConfig();
                } catch (IllegalStateException ise) {
                    JOptionPane.showMessageDialog(
                        TestSetupDialog.this,
                        ise.getMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE
                    );
                    return;
                }
                super.actionPerformed(e);
            }
        };
        buttonPanel.add(
            new JButton(saveSetupAction)
        );
        
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is hidden only if the user confirms with Yes; No leaves the current
                // setup in place.
                if (JOptionPane.showConfirmDialog(
                    getOwner(),
                    "Discard current setup?",
                    "Cancel",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                {
                    ok = false;
                    hide();
                }
            }
        });
        buttonPanel.add(cancelButton);
        
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                try {
                    // Validation runs before ok is set, so a rejected form leaves ok false and the
                    // dialog still showing.
                    testConfigSetupPanel.updateConfig();
                } catch (IllegalStateException ise) {
                    JOptionPane.showMessageDialog(
                        TestSetupDialog.this,
                        ise.getMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE
                    );
                    return;
                }
                ok = true;
                hide();
            }
        });
        buttonPanel.add(okButton);
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Precondition: showDialog has run, since the key module is created there. A key of null means
     * no encryption.
     */
    public boolean isEncryptionActive() {
        return encryptionKeyModule.getEncryptionKey() != null;
    }
    
    public Document showDialog() {
        // The width and height use the owner's insets with the content pane's preferred size, and
        // the dialog sits 10 pixels right of and below the owner's corner.
        Dimension dim = getContentPane().getPreferredSize();
        Insets insets = getOwner().getInsets();
        
        setBounds(
            getOwner().getX() + 10, 
            getOwner().getY() + 10, 
            dim.width + insets.left + insets.right, 
            dim.height + insets.top + insets.bottom
        );
                
        // A new model for every panel on each call means no values carry over from an earlier
        // setup.
        testNameModule = new TestNameModule("");
        testNameSetupPanel.setModel(testNameModule);
        
        testConfig = new RawTestConfig();
        testConfigSetupPanel.setModel(testConfig);
        
        ratingScaleConfig = new RatingScaleModule();
        ratingScaleSetupPanel.setModel(ratingScaleConfig);
        
        encryptionKeyModule = new EncryptionKeyModule(null);
        encryptionKeySetupPanel.setModel(encryptionKeyModule);
        
        abxConfigModule = new ABXConfigModule();
        abxSetupPanel.setModel(abxConfigModule);
        
        configModules = new ConfigModule[]{
            testNameModule,
            testConfig,
            ratingScaleConfig,
            encryptionKeyModule,
            abxConfigModule
        };
        
        ok = false;
        // The dialog is modal, so this call does not return until the OK or Cancel handler calls
        // hide().
        show();
        
        if (ok) {
            // The relative path output is reset before the XML is built, and only on the OK path.
            RawTestConfig.setRelativePathOutput(null);
            return getXML();
        } else {
            return null;
        }
    }
    
    

    /**
     * Precondition: showDialog has filled configModules.
     */
    public Document getXML() {
        Element root = new Element("config");
        
        Namespace xsi  = Namespace.getNamespace(
            "xsi", 
            "http://www.w3.org/2001/XMLSchema-instance"
        );
        
        root.addNamespaceDeclaration(xsi);
        // The schema location attribute sits in the xsi namespace declared on the root element.
        root.setAttribute("noNamespaceSchemaLocation", "config.xsd", xsi);
        
        for (int i = 0; i < configModules.length; i++) {
            Element moduleElement = configModules[i].toXML();
            // A module that returns null from toXML adds no element, so optional sections can be
            // left out.
            if (moduleElement != null) {
                root.addContent(moduleElement);
            }
        }
        
        return new Document(root);
    }
}
