/*
 * Immutable, serializable pair of a begin value and an extent, each read through a getter.
 */
package guiutils;

public class Range implements java.io.Serializable
{
    private final int begin;
    private final int extent;

    public Range( int begin, int extent )
    {
	this.begin = begin;
	this.extent = extent;
    }

    public int getBegin()
    {
	return begin;
    }

    public int getExtent()
    {
	return extent;
    }
}
