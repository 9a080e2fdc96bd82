/*
 * Stand-in for the phone's media players (see Manager): a capture player hands
 * over the bytes of the file that the start names for the microphone or the
 * camera; a stream player writes what it plays into the speaker folder.
 */
package javax.microedition.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

/**
 * A player of the microphone, the camera or a stream.
 */
final class StandInPlayer implements Player, RecordControl, VideoControl
{
	private String
		source,
		recordLocation;

	private byte[]
		data;

	private OutputStream
		recordStream;

	private PlayerListener
		listener;

	private int
		state;

	/**
	 * Constructs the player.
	 *
	 * @param source The capture locator, or the MIME type of a stream.
	 * @param data What the device takes in, or the stream to play.
	 */
	StandInPlayer(String source, byte[] data)
	{
		super();

		this.source = source;
		this.data = data;
		this.state = UNREALIZED;
	}

	public void realize()
	{
		state = REALIZED;
	}

	public void prefetch()
	{
		state = PREFETCHED;
	}

	/**
	 * Starts the player: a stream is written into the speaker folder.
	 */
	public void start() throws MediaException
	{
		String
			speaker;

		speaker = System.getProperty("phone.speaker");

		if(!source.startsWith("capture://") && speaker != null)
		{
			try
			{
				File
					played;

				FileOutputStream
					out;

				played = File.createTempFile("played-", "." + source.substring(source.indexOf('/') + 1), new File(speaker));
				out = new FileOutputStream(played);
				out.write(data);
				out.close();
			}
			catch(IOException ex)
			{
				throw(new MediaException(ex.getMessage()));
			}
		}

		state = STARTED;

		if(!source.startsWith("capture://") && listener != null)
		{
			// the stream is played at once
			state = PREFETCHED;
			// This stub sends END_OF_MEDIA inside start() on the caller's thread, unlike JSR-135,
			// which delivers player events asynchronously.
			listener.playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(0));
		}
	}

	public void stop()
	{
		state = PREFETCHED;
	}

	public void deallocate()
	{
		state = REALIZED;
	}

	public void close()
	{
		state = CLOSED;
	}

	public long setMediaTime(long now)
	{
		return 0;
	}

	public long getMediaTime()
	{
		return 0;
	}

	public int getState()
	{
		return state;
	}

	public long getDuration()
	{
		return TIME_UNKNOWN;
	}

	public String getContentType()
	{
		return source;
	}

	public void setLoopCount(int count)
	{
	}

	public void addPlayerListener(PlayerListener playerListener)
	{
		listener = playerListener;
	}

	public void removePlayerListener(PlayerListener playerListener)
	{
	}

	public Control[] getControls()
	{
		return new Control[] {this};
	}

	/**
	 * Gives the RecordControl of the microphone or the VideoControl of the camera.
	 */
	public Control getControl(String controlType)
	{
		if((source.equals("capture://audio") && controlType.endsWith("RecordControl"))
			|| (source.equals("capture://video") && controlType.endsWith("VideoControl")))
		{
			return this;
		}

		return null;
	}

	public void setRecordStream(OutputStream stream)
	{
		recordStream = stream;
	}

	public void setRecordLocation(String locator)
	{
		recordLocation = locator;
	}

	public void startRecord()
	{
	}

	/**
	 * Writes what the microphone took in to the stream or the file URL.
	 */
	public void commit() throws IOException
	{
		if(recordStream != null)
		{
			recordStream.write(data);
		}
		else if(recordLocation != null)
		{
			FileConnection
				file;

			OutputStream
				out;

			file = (FileConnection) Connector.open(recordLocation, Connector.READ_WRITE);

			if(file.exists())
			{
				file.truncate(0);
			}
			else
			{
				file.create();
			}

			out = file.openOutputStream();
			out.write(data);
			out.close();
			file.close();
		}

		recordStream = null;
		recordLocation = null;
	}

	public Object initDisplayMode(int mode, Object arg)
	{
		return null;
	}

	public void setVisible(boolean visible)
	{
	}

	public byte[] getSnapshot(String imageType)
	{
		return data;
	}

} //End StandInPlayer
