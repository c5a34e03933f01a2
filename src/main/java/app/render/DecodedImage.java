/*
 * Decodes a byte range into a bitmap once, at construction, and reports its size, giving zero
 * width and height when decoding returns no bitmap.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class DecodedImage
{
	public Bitmap   bitmap;

	////////////////////////////////////////////////////////////////////////////////////////////////

	public DecodedImage( byte[] image, int off, int len )
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and keeps no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		bitmap = BitmapFactory.decodeByteArray( image, off, len, opt );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	final public int getWidth()
	{
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	final public int getHeight()
	{
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
