/*
 * Checks app.render.Scene directly: touches over registered bounds raise that key's count, joypad
 * bounds turn the touch angle into the four direction keys, decodeUtf8 drops or rejects bytes, and
 * the save file is created once and then read back. Each input test builds its own Scene through
 * sceneWith, so no key counts carry over between them; the save test clears the file and the
 * static flags itself.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.UTFDataFormatException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touches to key counts, UTF-8 decoding and the save file. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * Square bounds of side size at (left, top), tied to key index.
	 */
	private static Scene sceneWith( int left, int top, int size, int flags, int index )
	{
		Scene scene = new Scene();

		Bounds bnd = new Bounds();
		bnd.left = left;
		bnd.top = top;
		bnd.width = size;
		bnd.height = size;
		bnd.flags = flags;
		bnd.index = index;
		scene.addBounds( bnd );
		return scene;
	}

	@Test
	public void aButtonCountsWhileHeldAndReportsItsRelease()
	{
		Scene scene = sceneWith( 10, 10, 20, 0x80000000, 5 );
		scene.touchCount = 1;
		// State 1 is a held touch; each update adds one to the count of the key under it, giving 2
		// after two updates.
		scene.setTouch( 0, 15, 15, 1 );
		scene.update();
		scene.update();
		assertEquals( 2, scene.counts[5] );
		assertTrue( scene.hasLowCount( 5 ) );

		// State 2 releases the touch: the next update reports the key through hasHighCount for
		// that one update, clears hasLowCount and drops touchCount to 0.
		scene.setTouch( 0, 15, 15, 2 );
		scene.update();
		assertTrue( scene.hasHighCount( 5 ) );
		assertFalse( scene.hasLowCount( 5 ) );
		assertEquals( 0, scene.touchCount );
		scene.update();
		assertFalse( scene.hasHighCount( 5 ) );

		// a touch beside the button
		scene.touchCount = 1;
		// Outside the 10 to 30 square, so key 5 counts nothing.
		scene.setTouch( 0, 50, 50, 1 );
		scene.update();
		assertEquals( 0, scene.counts[5] );
	}

	@Test
	public void theJoypadMapsTheTouchAngleToDirections()
	{
		// dx, dy from the pad's centre; then the keys 19 up, 20 down, 21 left, 22 right
		int[][] cases = {
			{ 0, -8, 1, 0, 0, 0 }, { 8, -8, 1, 0, 0, 1 }, { 8, 0, 0, 0, 0, 1 }, { 8, 8, 0, 1, 0, 1 },
			{ 0, 8, 0, 1, 0, 0 }, { -8, 8, 0, 1, 1, 0 }, { -8, 0, 0, 0, 1, 0 }, { -8, -8, 1, 0, 1, 0 } };
		// A fresh scene for each case, so keys from an earlier angle cannot linger; a diagonal
		// sets two keys at once, and dirs mirrors counts.
		for( int[] c : cases )
		{
			Scene scene = sceneWith( 100, 100, 20, 0x80000000 | 0x01000000, 0 );
			scene.touchCount = 1;
			scene.setTouch( 0, 100 + c[0], 100 + c[1], 1 );
			scene.update();
			int[] keys = { scene.counts[19], scene.counts[20], scene.counts[21], scene.counts[22] };
			assertArrayEquals( "dx " + c[0] + " dy " + c[1], new int[] { c[2], c[3], c[4], c[5] }, keys );
			assertArrayEquals( new int[] { c[2], c[3], c[4], c[5] }, new int[] { scene.dirs[0], scene.dirs[1], scene.dirs[2], scene.dirs[3] } );
		}
	}

	@Test
	public void decodeUtf8DropsBomAndControlsAndRejectsBadBytes()
	{
		// Starts with the UTF-8 byte-order mark, then 'A', a newline and two- and three-byte
		// characters; the mark and the newline are dropped from the result.
		byte[] text = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'A', '\n', (byte) 0xc3, (byte) 0xa9, (byte) 0xe4, (byte) 0xb8, (byte) 0xad };
		assertEquals( "A\u00e9\u4e2d", Scene.decodeUtf8( text ) );

		// A cut-off three-byte sequence, a lead byte followed by ASCII, a lone continuation byte
		// and a three-byte lead followed by ASCII; each must throw UTFDataFormatException with its
		// own message.
		byte[][] bad = { { (byte) 0xe4, (byte) 0xb8 }, { (byte) 0xc3, 'A' }, { (byte) 0x80 }, { (byte) 0xe4, 'A', 'B' } };
		String[] messages = { "truncated 3", "invalid format", "format error", "invalid format" };
		for( int i = 0; i < bad.length; i++ )
		{
			try
			{
				Scene.decodeUtf8( bad[i] );
				fail( "decoded bad bytes " + i );
			}
			catch( Throwable e )
			{
				assertTrue( e instanceof UTFDataFormatException );
				assertEquals( messages[i], e.getMessage() );
			}
		}
	}

	@Test
	public void theSaveFileIsMadeOnceThenWrittenAndRead()
	{
		Scene.context = RuntimeEnvironment.getApplication();
		// Deleted first so ensureFile has to create it: false means it was created, at 1024 bytes,
		// and Scene.flags ends at 6.
		new File( Scene.context.getFilesDir(), "save.dat" ).delete();
		Scene.flags = 0;
		assertFalse( Scene.ensureFile( "save.dat" ) );
		assertEquals( 1024, new File( Scene.context.getFilesDir(), "save.dat" ).length() );
		assertEquals( 6, Scene.flags );

		Scene.writeFile( 4, new byte[] { 1, 2, 3, 4 } );
		// The file now exists, so ensureFile reports true, and readFile with the same first
		// argument returns the bytes writeFile stored.
		assertTrue( Scene.ensureFile( "save.dat" ) );
		byte[] data = new byte[4];
		Scene.readFile( 4, data );
		assertArrayEquals( new byte[] { 1, 2, 3, 4 }, data );
	}
}
