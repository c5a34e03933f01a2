/*
 * Position and bit flags of one touch, filled by Scene.setTouch and read by Scene.update.
 */
package app.render;

public final class Touch
{
	public float x, y;
	public int flags;
}
