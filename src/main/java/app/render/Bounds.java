/*
 * Mutable rectangle with a bit-flag word and a slot index; reset zeroes all six fields so one
 * instance can be refilled.
 */
package app.render;

public final class Bounds
{
	public int  left;
	public int  top;
	public int  width;
	public int  height;
	public int  flags;
	public int  index;

	////////////////////////////////////////////////////////////////////////////////////////////////

	public final void reset()
	{
		left = top = width = height = flags = index = 0;
	}
}
