/*
 * Holds per-slot input state in parallel 128-entry arrays and turns up to 32 touches, tested
 * against up to 32 registered bounds, into per-slot press flags and hold counts on each update.
 * Per frame a caller stores touches with setTouch, sets touchCount, registers bounds with
 * addBounds, then calls update and reads counts through hasLowCount and hasHighCount. Static
 * helpers pack little-endian integers, decode UTF-8 strictly, and read or write one file in app
 * storage whose path ensureFile must set first. The static context must be assigned before
 * ensureFile or loadAsset.
 */
package app.render;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public final class Scene
{
	public static Context       context;
	/**
	 * Shared by readFile and writeFile; only ensureFile sets it.
	 */
	private static String       path;
	private static FileInputStream      inStream;
	private static FileOutputStream     outStream;
	/**
	 * Bit 1 means the file already existed, bit 2 that it exists after ensureFile, bit 4 that
	 * ensureFile ran; bits are only ever ORed in, never cleared.
	 */
	public static int   flags = 0;

	public byte[]   data;

	static public int[]   keyStates = new int[128];
	public long[] times = new long[128];
	/**
	 * Low byte counts updates a slot stayed pressed (capped at 250); a nonzero high byte marks a
	 * release that lasts until the next update.
	 */
	public int[]  counts = new int[128];
	public int[]  states = new int[128];
	public int[]  extras = new int[128];
	/**
	 * Bit 1 asks update to extend a hold and bit 2 to mark a release; update clears each entry
	 * after reading it.
	 */
	public int[]  pressFlags = new int[128];
	public int[]  marks = new int[128];
	/**
	 * Set by the direction pad: index 0 for slot 19, 1 for 20, 2 for 21, 3 for 22.
	 */
	public int[]    dirs = new int[4];

	/**
	 * Maintained by the caller, since setTouch leaves it alone; update zeroes it once every stored
	 * touch has bit 2.
	 */
	public int      touchCount = 0;
	public Touch[]  touches = new Touch[32];

	public int      boundsCount = 0;
	public int      lastCount = 0;
	public int      lastX = 0;
	public int      lastY = 0;
	public Bounds[] bounds = new Bounds[32];

	public Scene()
	{
		for( int i = 0; i < 32; i++ )
			touches[i] = new Touch();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public static int readInt( int off, byte[] data )
	{
		// Little-endian: bytes 78 56 34 12 at off give 0x12345678.
		return  ( data[off+3] & 0xff ) << 8 << 8 << 8
			|       ( data[off+2] & 0xff ) << 8 << 8
			|       ( data[off+1] & 0xff ) << 8
			|       ( data[off+0] & 0xff ) << 0;
	}

	public static short readShort( int off, byte[] data )
	{
		// Little-endian: bytes 34 12 give 0x1234; the top bit of the second byte makes the result
		// negative.
		return (short)(
			(short)( ( data[off+1] & 0xff ) << 8 ) +
			(short)( data[off+0] & 0xff ) );
	}

	public static int toUnsigned( short data )
	{
		// Adding 0x10000 then masking maps -1 to 65535 and leaves 5 as 5.
		int i = 0x10000;
		i += data;

		return i & 0xffff;
	}

	public static void writeInt( int data, byte[] dat, int off )
	{
		// Inverse of readInt, lowest byte first.
		dat[off+3] = (byte)( ( data >> 24 ) & 0xff );
		dat[off+2] = (byte)( ( data >> 16 ) & 0xff );
		dat[off+1] = (byte)( ( data >> 8 ) & 0xff );
		dat[off+0] = (byte)( ( data >> 0 ) & 0xff );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public static String decodeUtf8( byte[] data )
	{
		// Accepts one-, two- and three-byte sequences; a four-byte lead byte or a stray
		// continuation byte throws, as does a sequence cut short by the end of the array.
		try
		{
			int length = data.length;
			int index = 0;
			int extras = 0;
			int tmp;

			StringBuffer strRtn = new StringBuffer();

			while( index < length )
			{
				// Equivalent to masking with 0xff, giving the byte's unsigned value 0..255.
				tmp = (int)(data[index++] + 256) & 0xff;

				if( ( tmp & 0xf0 ) == 0xe0 )
				{
					extras = 2;
					if( index + extras > length )
						throw new UTFDataFormatException( "truncated " + ( extras + 1 ) );

					int tmp1, tmp2;

					tmp1 = (int)(data[index++] + 256) & 0xff;
					tmp2 = (int)(data[index++] + 256) & 0xff;

					if( ( tmp1 & 0xc0 ) == 0x80 && ( tmp2 & 0xc0 ) == 0x80 )
					{
						// Example: E2 82 AC gives (2<<12)+(2<<6)+0x2C = 0x20AC.
						char cRtn = (char)( ( (tmp & 0x0F) << 12 ) + ( (tmp1 & 0x3F) << 6 ) + (tmp2 & 0x3F) );

						// U+FEFF is the byte-order mark and is dropped wherever it appears.
						if( cRtn != 0xFEFF )
							strRtn.append( cRtn );
					}
					else
						throw new UTFDataFormatException( "invalid format" );
				}
				else if( ( tmp & 0xe0 ) == 0xc0 )
				{
					extras = 1;
					if( index + extras > length )
						throw new UTFDataFormatException( "truncated " + ( extras + 1 ) );

					int tmp1;

					tmp1 = (int)(data[index++] + 256) & 0xff;

					if( ( tmp1 & 0xc0 ) == 0x80 )
						strRtn.append( (char)( ( (tmp & 0x1F) << 6 ) + (tmp1 & 0x3F) ) );
					else
						throw new UTFDataFormatException( "invalid format" );
				}
				else if( ( tmp & 0x80 ) != 0 )
					throw new UTFDataFormatException( "format error" );
				else
				{
					char ctemp = (char) tmp;

					// Newline, carriage return, tab and backspace are dropped, so the result is
					// one line.
					if( ctemp != '\n' && ctemp != '\r' && ctemp != '\t' && ctemp != '\b' )
						strRtn.append( ctemp );
				}
			}

			return strRtn.toString();
		}
		catch( Throwable e )
		{
			// Lets the checked UTFDataFormatException escape although the method declares no
			// throws clause.
			throw sneakyThrow( e );
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// Type erasure turns the cast into no check, so any Throwable is thrown as is; the return
		// type only lets callers write throw.
		throw (T) thrown;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean ensureFile( String filename )
	{
		// Also stores the path for later readFile and writeFile calls.
		path = context.getFilesDir() + "/" + filename;
		boolean flgExists = false;

		try
		{
			// Opening for read is only an existence probe; the stream is closed at once.
			inStream = new FileInputStream( path );
			inStream.close();
			flgExists = true;
		}
		catch( IOException e ) {}

		if( inStream == null )
			flgExists = false;

		if( inStream != null && flgExists )
		{
			inStream = null;
			flags |= 1;
			flags |= 2;
		}
		else if( ! flgExists )
		{
			try
			{
				// A missing file is created as 1024 zero bytes.
				outStream = new FileOutputStream( path );
				BufferedOutputStream bos = new BufferedOutputStream( outStream );
				bos.write( new byte[1024] );
				bos.close();
				outStream.close();
				flgExists = true;
			}
			catch( IOException e ) {}

			if( outStream != null && outStream != null && flgExists )
			{
				outStream = null;
				flags |= 2;
			}
		}

		flags |= 4;

		// Because flags is static and never cleared, once any call has found the file existing,
		// every later call returns true.
		return ( ( flags & 1 ) != 0 );
	}

	public static void readFile( int size, byte[] data )
	{
		try
		{
			inStream = new FileInputStream( path );
			BufferedInputStream bis = new BufferedInputStream( inStream );
			// One read call may return fewer than size bytes, and IO errors are swallowed, leaving
			// data partly or wholly unchanged.
			bis.read( data, 0, size );
			bis.close();
			inStream.close();
		}
		catch( IOException e ) {}

		inStream = null;
	}

	public static boolean writeFile( int size, byte[] data )
	{
		boolean written = false;

		try
		{
			// Replaces the whole file with the first size bytes; returns false on any IOException.
			outStream = new FileOutputStream( path );
			BufferedOutputStream bos = new BufferedOutputStream( outStream );
			bos.write( data, 0, size );
			bos.close();
			outStream.close();
			written = true;
		}
		catch( IOException e ) {}

		outStream = null;

		return written;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	final public boolean hasLowCount( int id )
	{
		// True while the slot is held (low byte from update's bit-1 handling).
		return ( counts[id] & 0xff ) > 0;
	}

	final public boolean hasHighCount( int id )
	{
		// True only during the one update cycle after a release was recorded.
		return ( counts[id] & 0xff00 ) > 0;
	}

	final public void addBounds( Bounds bnd )
	{
		// Bounds past the 32nd are silently ignored until reset.
		if( boundsCount >= 32 )
			return;

		bounds[boundsCount] = null;
		bounds[boundsCount] = new Bounds();

		Bounds bnds = bounds[boundsCount];
		bnds.flags = bnd.flags;

		// A direction pad is given as center and half-size; it becomes a corner and full size,
		// e.g. left 100 width 40 becomes left 60 width 80. The caller's object is changed too.
		if( ( bnd.flags & 0x01000000 ) != 0 )
		{
			bnd.left -= bnd.width;
			bnd.top -= bnd.height;

			bnd.width *= 2;
			bnd.height *= 2;
		}

		bnds.left = bnd.left;
		bnds.top = bnd.top;
		bnds.width = bnd.width;
		bnds.height = bnd.height;
		bnds.flags = bnd.flags;
		bnds.index = bnd.index;
		bnds.left = bnd.left;
		bnds.top = bnd.top;
		bnds.width = bnd.width;
		bnds.height = bnd.height;

		boundsCount++;
	}

	final public void clearAll()
	{
		// Leaves marks, keyStates and dirs untouched.
		for( int i = 127; i >= 0; i-- )
		{
			counts[i] = 0;
			times[i] = 0;
			states[i] = 0;
			extras[i] = 0;
			pressFlags[i] = 0;
		}
	}

	final public void clearSlot( int id )
	{
		counts[id] = 0;
		times[id] = 0;
		states[id] = 0;
		extras[id] = 0;
		pressFlags[id] = 0;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	final public void addFlag( int id, byte flag )
	{
		// Out-of-range ids are ignored.
		if( id >= 128 || id < 0 ) return;

		pressFlags[id] |= flag;
	}

	final public void update()
	{
		// Ages release markers: 0x100 becomes 0x200 and is then zeroed, so a release is visible
		// for exactly one update.
		for( int id = 127; id >= 0; id-- )
		{
			if( ( counts[id] & 0xff00 ) > 0 )
				counts[id] += 0x100;

			if( ( counts[id] & 0xff00 ) > 0x100 )
				counts[id] = 0;
		}

		float distToTouch, angle, pointLength, unitVecPtX, unitVecPtY, unitVecLineX, unitVecLineY;
		boolean pointInRect;

		for( int bndId = 0; bndId < boundsCount; bndId++ )
		{
			Bounds bnds = bounds[bndId];
			if( bnds == null ) continue;
			// Only bounds with the top bit set take part in hit testing.
			if( ( bnds.flags & 0x80000000 ) == 0 ) continue;

			// Bit 8 records that some touch hit these bounds during this update.
			bnds.flags &= ~8L;

			// process touches
			touchLoop:
			for( int touchId = 0; touchId < touchCount; touchId++ )
			{
				Touch ccTouch   = touches[touchId];
				float ccpX      = ccTouch.x;
				float ccpY      = ccTouch.y;
				int flag        = ccTouch.flags;

				float   left, top, right, bottom;

				// With this bit the rectangle extends width and height to the left and up,
				// spanning left-width..left+width.
				if( ( bnds.flags & 0x00100000 ) != 0 )
				{
					left = bnds.left - bnds.width;
					top = bnds.top - bnds.height;
				}
				else
				{
					left = bnds.left;
					top = bnds.top;
				}

				right = bnds.left + bnds.width;
				bottom = bnds.top + bnds.height;

				// Touches with none of bits 1, 2, 4 are skipped.
				if( ( flag & 7 ) == 0 ) continue;

				// touch down, joypad pressed button
				if( ( bnds.flags & 0x01000000 ) != 0 )
				{
					// Direction pad: slots 19 to 22 and dirs are rebuilt from scratch for each
					// hit.
					pointInRect = inRect( ccpX, ccpY, left, top, right, bottom );

					if( pointInRect )
					{
						bnds.flags |= 8L;
						bnds.flags &= ~7L;

						pressFlags[19] = 0;
						pressFlags[20] = 0;
						pressFlags[21] = 0;
						pressFlags[22] = 0;
						counts[19] = 0;
						counts[20] = 0;
						counts[21] = 0;
						counts[22] = 0;

						dirs[0] = 0;
						dirs[1] = 0;
						dirs[2] = 0;
						dirs[3] = 0;

						int flg = 0;
						// Bit 1 wins over bit 2; a touch with only bit 4 gives flg 0, so addFlag
						// below adds nothing.
						if( ( flag & 1 ) != 0 )
						{
							flg = 1;
							bnds.flags |= 1;
						}
						else if( ( flag & 2 ) != 0 )
						{
							flg = 2;
							bnds.flags |= 2;
						}

						// Center uses integer halving, so width 81 puts the center 40 px from
						// left.
						distToTouch = (float) Math.sqrt(
							( ccpX - ( bnds.left + ( bnds.width / 2 ) ) ) * ( ccpX - ( bnds.left + ( bnds.width / 2 ) ) ) +
								( ccpY - ( bnds.top + ( bnds.height / 2 ) ) ) * ( ccpY - ( bnds.top + ( bnds.height / 2 ) ) ) );

						unitVecPtX = ( ccpX - ( bnds.left + ( bnds.width / 2 ) ) ) * ( 1.0f / distToTouch );
						unitVecPtY = ( ccpY - ( bnds.top + ( bnds.height / 2 ) ) ) * ( 1.0f / distToTouch );

						unitVecLineX = 0;
						unitVecLineY = -1;

						pointLength = (float) Math.sqrt( unitVecPtX * unitVecPtX + unitVecPtY * unitVecPtY );

						// Angle to the upward vector (0,-1): a touch directly above the center
						// gives 0, one to the right gives 90.
						angle = (float) Math.acos(
							(double)( unitVecLineX * unitVecPtX + unitVecLineY * unitVecPtY ) /
								(float) Math.sqrt( unitVecLineX * unitVecLineX + unitVecLineY * unitVecLineY ) * pointLength );

						// get angle in degrees
						angle *= 57.2958;
						// Touches left of center are mirrored, making the angle clockwise from up
						// over 0..360 in screen coordinates.
						if( unitVecPtX - unitVecLineX < 0.0f )
							angle = 360.0f - angle;

						// process btn
						if( angle >= 22.5f && angle < 67.5f )
						{
							// Eight 45° sectors: around 0 only slot 19, around 90 slot 22, around
							// 180 slot 20, around 270 slot 21, and the diagonals set both
							// neighbours; e.g. touch at (center+10, center) gives 90 and slot 22.
							addFlag( 22, (byte)flg );
							addFlag( 19, (byte)flg );
							dirs[3] = 1;
							dirs[0] = 1;
						}
						else if( angle >= 67.5f && angle < 112.5f )
						{
							addFlag( 22, (byte)flg );
							dirs[3] = 1;
						}
						else if( angle >= 112.5f && angle < 157.5f )
						{
							addFlag( 22, (byte)flg );
							addFlag( 20, (byte)flg );
							dirs[3] = 1;
							dirs[1] = 1;
						}
						else if( angle >= 157.5f && angle < 202.5f )
						{
							addFlag( 20, (byte)flg );
							dirs[1] = 1;
						}
						else if( angle >= 202.5f && angle < 247.5f )
						{
							addFlag( 21, (byte)flg );
							addFlag( 20, (byte)flg );
							dirs[2] = 1;
							dirs[1] = 1;
						}
						else if( angle >= 247.5f && angle < 292.5f )
						{
							addFlag( 21, (byte)flg );
							dirs[2] = 1;
						}
						else if( angle >= 292.5f && angle < 337.5f )
						{
							addFlag( 21, (byte)flg );
							addFlag( 19, (byte)flg );
							dirs[2] = 1;
							dirs[0] = 1;
						}
						else
						{
							addFlag( 19, (byte)flg );
							dirs[0] = 1;
						}

						// A bit-2 touch leaves release flags in the slots but no held directions.
						if( flg == 2 )
						{
							dirs[0] = 0;
							dirs[1] = 0;
							dirs[2] = 0;
							dirs[3] = 0;
						}

						// The first touch inside the pad decides it; later touches are not tested
						// against these bounds.
						break touchLoop;
					}
					else
					{
						if( ( bnds.flags & 8 ) != 0 )
							continue;

						bnds.flags &= ~8L;

						pressFlags[19] = 0;
						pressFlags[20] = 0;
						pressFlags[21] = 0;
						pressFlags[22] = 0;
						counts[19] = 0;
						counts[20] = 0;
						counts[21] = 0;
						counts[22] = 0;

						dirs[0] = 0;
						dirs[1] = 0;
						dirs[2] = 0;
						dirs[3] = 0;

						continue;
					}
				}

				// Ordinary button: every touch is tested, so several touches can add flags to the
				// same slot.
				pointInRect = inRect( ccpX, ccpY, left, top, right, bottom );

				if( pointInRect )
				{
					bnds.flags &= ~7L;

					// Bit 1 or bit 4 counts as holding, bit 2 as releasing.
					if( ( flag & 1 ) != 0 || ( flag & 4 ) != 0 )
					{
						bnds.flags |= 1;
						addFlag( bnds.index, (byte) 1 );
					}
					else if( ( flag & 2 ) != 0 )
					{
						bnds.flags |= 2;
						addFlag( bnds.index, (byte) 2 );
					}

					bnds.flags |= 8L;
				}
				else if( touchId == touchCount - 1 && ( bnds.flags & 8 ) == 0 )
				{
					bnds.flags &= ~8L;
					// The button is released only after the last touch misses and no earlier touch
					// hit it.
					pressFlags[bnds.index] = 0;
					counts[bnds.index] = 0;
				}
			}
		}

		if( touchCount != 0 )
		{
			int touchHold = 0;
			for( int i = 0; i < touchCount; i++ )
			{
				Touch touch = touches[i];

				if( ( touch.flags & 2 ) != 0 )
					touchHold++;
			}

			// When every touch has bit 2, all slots without a pending release are cleared and the
			// touches are consumed.
			if( touchHold == touchCount )
			{
				for( int id = 0; id < 128; id++ )
				{
					if( ( pressFlags[id] & 2 ) == 0 )
					{
						pressFlags[id] = 0;
						counts[id] = 0;
					}
				}

				dirs[0] = 0;
				dirs[1] = 0;
				dirs[2] = 0;
				dirs[3] = 0;

				touchCount = 0;
			}
		}


		for( int id = 127; id >= 0; id-- )
		{
			// A slot holding both bits ends with the release value 0x100, because the bit-2 step
			// runs second.
			if( ( pressFlags[id] & 1 ) != 0 )
			{
				pressFlags[id] = 0;

				if( ++counts[id] > 250 )
					counts[id] = 250;
			}

			if( ( pressFlags[id] & 2 ) != 0 )
			{
				pressFlags[id] = 0;
				counts[id] = 0x100;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public final byte[] loadAsset( String file )
	{
		data = null;
		InputStream is = null;

		// Asset paths are relative, so one leading slash is removed.
		if( file.substring( 0, 1 ).equals( "/" ) )
			file = file.substring( 1 );

		try
		{
			is = context.getAssets().open( file );

			// The buffer is sized by available(); returns null if the asset cannot be opened.
			data = new byte[is.available()];
			is.read( data );
			is.close();
		}
		catch( Exception e ) {}

		return data;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	static public boolean inRect( float x, float y, float left, float top, float right, float bottom )
	{
		// Left and top are inclusive, right and bottom exclusive: with left 0 and right 10, x=10
		// is outside.
		return x >= left && y >= top && x < right && y < bottom;
	}

	/**
	 * Drops all bounds and slot state but keeps touches, touchCount, dirs and keyStates.
	 */
	public final void reset()
	{
		lastCount = 0;

		for( int i = 0; i < 32; i++ )
			bounds[i] = null;

		boundsCount = 0;

		clearAll();

		for( int i = 0; i < 128; i++ )
			marks[i] = 0;
	}

	public final void setTouch( int touch, float x, float y, int flag )
	{
		// Truncated to int; index touch must be 0..31.
		lastX = (int)x;
		lastY = (int)y;

		Touch ccTouch = touches[touch];

		ccTouch.x = x;
		ccTouch.y = y;
		ccTouch.flags = flag;
	}
}
