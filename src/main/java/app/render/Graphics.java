/*
 * Draws images, filled rectangles and lines onto one Bitmap through a Canvas built around it.
 * Every image call funnels into drawRegion, and fills and lines share one colour rule. All calls
 * reuse one Paint and two Rects, so calls on one instance must not overlap. The alpha from
 * setAlpha stays in force for every later draw until changed.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Graphics
{
	public static int       screenWidth = 480;
	public static int       screenHeight = 320;
	public static int       offsetY = 0;
	public static float     scaleX = 1;
	public static float     scaleY = 1;
	public static boolean   paused = false;

	private final Canvas    canvas;
	private final Paint     paint = new Paint();
	private final Rect      src = new Rect();
	private final Rect      dst = new Rect();
	private int     alpha = 255;

	////////////////////////////////////////////////////////////////////////////////////////////////

	public Graphics( Bitmap frame )
	{
		canvas = new Canvas( frame );
	}

	/**
	 * Masks each channel to 8 bits and leaves the top byte zero. For example, (255, 128, 0) gives
	 * 0xFF8000, and fillArea or drawLine adds the alpha byte.
	 */
	public static int packColor( int r, int g, int b )
	{
		return ( r & 0xff ) << 16 | ( g & 0xff ) << 8 | ( b & 0xff );
	}

	public final void setAlpha( int a )
	{
		alpha = a;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	// draws the w x h region at sx, sy of the image at x, y; flip 1 mirrors it left to right
	public final void drawRegion( DecodedImage img, int sx, int sy, int w, int h, int x, int y, int flip )
	{
		if( img == null || img.bitmap == null )
			return;

		src.set( sx, sy, sx + w, sy + h );
		dst.set( x, y, x + w, y + h );
		paint.setAlpha( alpha );

		canvas.save();
		if( flip == 1 )
			canvas.scale( -1, 1, x + w / 2.0f, 0 );
		canvas.drawBitmap( img.bitmap, src, dst, paint );
		// Dropping the saved transform keeps the flip from mirroring later draws.
		canvas.restore();
	}

	public final void drawSimple( DecodedImage img, int sx, int sy, int w, int h, int x, int y )
	{
		drawRegion( img, sx, sy, w, h, x, y, 0 );
	}

	public final void drawImage( DecodedImage img, int x, int y )
	{
		drawRegion( img, 0, 0, img == null ? 0 : img.getWidth(), img == null ? 0 : img.getHeight(), x, y, 0 );
	}

	// frames of w x h stand side by side in the image
	public final void drawFrame( DecodedImage img, int frame, int w, int h, int x, int y )
	{
		drawRegion( img, frame * w, 0, w, h, x, y, 0 );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public final void fillArea( int x1, int y1, int x2, int y2, int rgb )
	{
		// The current alpha fills the top byte, and any top byte in rgb is masked away.
		paint.setColor( alpha << 24 | rgb & 0xffffff );
		canvas.drawRect( x1, y1, x2, y2, paint );
	}

	public final void fillRect( int x, int y, int w, int h, int rgb )
	{
		fillArea( x, y, x + w, y + h, rgb );
	}

	public final void drawLine( int x1, int y1, int x2, int y2, int rgb )
	{
		paint.setColor( alpha << 24 | rgb & 0xffffff );
		canvas.drawLine( x1, y1, x2, y2, paint );
	}
}
