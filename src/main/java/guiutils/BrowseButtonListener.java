/*
 * Callback that receives an array of files through filesAdded.
 */
package guiutils;

import java.io.File;

public interface BrowseButtonListener
{
    public void filesAdded( File[] files );			 
}
