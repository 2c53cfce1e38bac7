package selvito;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Static lookups for icons bundled as classpath resources; the private constructor blocks
 * instantiation.
 */
public class GraphicsRepository {
    
    public static Icon getIcon(String name) {
        // A name without a leading slash resolves relative to the selvito package.
        return new ImageIcon(GraphicsRepository.class.getResource(name));
    }
    
    public static Icon getToolbarIcon(String name) {
        // The absolute path resolves from the classpath root, not from this package.
        return new ImageIcon(GraphicsRepository.class.getResource("/toolbarButtonGraphics/" + name));
    }
    
    private GraphicsRepository() {    
    }
    
}
