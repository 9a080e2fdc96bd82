/*
 * Stand-in for the phone's media, ahead of MicroEmulator's Manager, which has
 * no capture players; the host has no microphone, camera or speaker.
 * Start options:
 *   -Dphone.microphone=FILE  capture://audio records the bytes of this sound file
 *   -Dphone.camera=FILE      capture://video snapshots are the bytes of this image file
 *   -Dphone.speaker=FOLDER   a played stream is written to a new file in this folder
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the players of the phone's microphone, camera and speaker.
 */
public final class Manager
{
	/**
	 * Makes a player of a capture device.
	 *
	 * @param locator capture://audio or capture://video.
	 * @return The player.
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		String
			property;

		FileInputStream
			in;

		if(locator.equals("capture://audio"))
		{
			property = "phone.microphone";
		}
		else if(locator.equals("capture://video"))
		{
			property = "phone.camera";
		}
		else
		{
			throw(new MediaException("unsupported locator: " + locator));
		}

		if(System.getProperty(property) == null)
		{
			throw(new MediaException("no " + property + " set"));
		}

		in = new FileInputStream(System.getProperty(property));

		try
		{
			return new StandInPlayer(locator, readAll(in));
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Makes a player of a stream, which plays it into the speaker folder.
	 *
	 * @param stream The sound.
	 * @param type The MIME type of the sound.
	 * @return The player.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		if(stream == null)
		{
			throw(new MediaException("no stream"));
		}

		return new StandInPlayer(type, readAll(stream));
	}

	/**
	 * Reads a stream to its end.
	 *
	 * @param in The stream.
	 * @return All of its bytes.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream
			out;

		byte[]
			buffer;

		int
			count;

		out = new ByteArrayOutputStream();
		buffer = new byte[4096];

		while((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}

		return out.toByteArray();
	}

} //End Manager
