/*
 * Indexed collection of int marks: read by index, add a value, remove by index.
 */
package guiutils;

public interface MarksModel
{
    public int get( int index );
    public int size();
    public void add( int mark );
    public void remove( int index );
}
