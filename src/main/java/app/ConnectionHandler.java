package app;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.Image;

/**
 * The ConnectionHandler class handles and formats data received
 * from a remote device, and notifies on the display of incoming data.
 */
public final class ConnectionHandler implements Runnable
{
	/**
	 * Shared by every handler and shown in the settings form's destination field. The received
	 * file name is appended to it directly, so it needs a trailing separator.
	 */
	public static String
		saveDirectory;

	private DeviceList
		parent;

	private L2CAPConnection
		connection;

	static
	{
		// Ends in "/" so that appending a name such as "photo   .jpg" gives a full path.
		saveDirectory = "/c:/other/";
	}

	/**
	 * Constructs the ConnectionHandler with the parent canvas and
	 * connection with the calling device. We also start a new thread.
	 *
	 * @param parent The parent canvas.
	 * @param connection The inbound connection to handle received data.
	 */
	public ConnectionHandler(DeviceList parent, L2CAPConnection connection)
	{
		super();

		this.parent = parent;
		this.connection = connection;

		Thread
			thread;

		// The thread starts inside the constructor, so run() may begin at once. Both fields are
		// assigned before this so the thread sees them.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Converts a signed byte into an integer.
	 *
	 * @param b The signed byte to convert to an unsigned integer.
	 * @return The corresponding unsigned integer value of the byte.
	 */
	private static int toUnsigned(byte b)
	{
		// Java bytes are signed. Adding 256 maps -128..-1 to 128..255, so (byte)0xF0, which is
		// -16, becomes 240.
		if(b < 0)
		{
			return 256 + b;
		}

		return b;
	}

	/**
	 * Returns a String of length (length), either truncated
	 * or padded with spaces as necessary.
	 *
	 * @param src is the original String.
	 * @param length is the length of the returned String.
	 */
	private static String pad(String src, int length)
	{
		// Longer strings are cut and shorter ones are padded, so pad("ab", 4) gives "ab  ".
		if(src.length() > length)
		{
			src = src.substring(0, length);
		}
		else
		{
			while(src.length() < length)
			{
				src += " ";
			}
		}

		return src;
	}

	/**
	 * Converts the file name to a 12-character 8.3 string.
	 *
	 * @param fileName is the name of the file to convert.
	 * @return the 8.3 file name.
	 */
	public static String toFileName(String fileName)
	{
		String
			fileExtension;

		int
			dotIndex;

		// The extension comes after the last dot but the base name ends at the first dot. So
		// "a.b.c" becomes "a       .c  ". A name with no dot gets "txt". The result is always 8 +
		// 1 + 3 = 12 characters.
		dotIndex = fileName.lastIndexOf('.');

		if (dotIndex != -1)
		{
			fileExtension = fileName.substring(dotIndex + 1);
		}
		else
		{
			fileExtension = "txt";
		}

		dotIndex = fileName.indexOf('.');

		if(dotIndex != -1)
		{
			fileName = fileName.substring(0, dotIndex);
		}

		// File names are padded or cut to 8.3 characters exactly:
		fileName = pad(fileName, 8);
		fileExtension = pad(fileExtension, 3);

		return fileName + "." + fileExtension;
	}

	/**
	 * Here we handle all inbound data and format it appropriately.
	 */
	public final void run()
	{
		try
		{
			String
				friendlyName;

			// With false, a name the stack already knows may be used instead of asking the device
			// again.
			friendlyName = RemoteDevice.getRemoteDevice(connection).getFriendlyName(false);

			// Read data into buffer
			byte[]
				buffer;

			int
				position,
				messageLength;

			// The buffer holds one full L2CAP packet of the receive MTU.
			buffer = new byte[connection.getReceiveMTU()];
			position = connection.receive(buffer);

			// Read first four bytes for file type
			String
				fileType;

			// The header is 20 bytes: a 4-byte type, a 4-byte big-endian length, then a 12-byte
			// name. For example, length bytes 00 00 01 2C give 300. The payload starts at offset
			// 20.
			fileType = new String(buffer, 0, 4);

			// Read next four bytes for message length
			messageLength = (toUnsigned(buffer[4]) << 24) | (toUnsigned(buffer[5]) << 16) | (toUnsigned(buffer[6]) << 8) | (toUnsigned(buffer[7]) << 0);

			// Read next 12 bytes for file name.
			byte[]
				converted;

			String
				fileName;

			converted = new byte[12];
			System.arraycopy(buffer, 8, converted, 0, 12);
			// Slashes become underscores, so the name cannot add directory levels below
			// saveDirectory. "<noname>.txt" is exactly 12 characters and fills the name field.
			fileName = DeviceList.decodeText(converted).replace('/', '_').replace('\\', '_');

			// Subtract the header from the byte data.
			position -= 20;

			byte[]
				fileContents;

			// The length goes negative when its top bit is set. It is checked before allocating.
			if(messageLength < 0 || messageLength > Runtime.getRuntime().totalMemory())
			{
				throw(new IOException("bad length: " + messageLength));
			}

			// Read rest of file data
			fileContents = new byte[messageLength];
			// From here on, position counts payload bytes received so far, starting with those
			// after the header in the first packet.
			System.arraycopy(buffer, 20, fileContents, 0, position);

			// Keeps receiving packets until the declared length is collected.
			while(position < messageLength)
			{
				int
					numBytes;

				numBytes = connection.receive(buffer);
				System.arraycopy(buffer, 0, fileContents, position, numBytes);
				position += numBytes;
			}

			// The connection is closed before the data is acted on.
			connection.close();

			// If the file name is not the default one and the type is "FIL:", then save the file to disk
			if(!fileName.equals("<noname>.txt") && fileType.equals(DeviceList.FIL))
			{
				FileStore
					fs;

				fs = new FileStore(saveDirectory + fileName);

				fs.writeFile(fileContents);
			}
			else
			{
				// Types that are not saved go here. An unknown type ends in the alert below.
				if(fileType.equals(DeviceList.MSG))
				{
					// If it's a message, show it on the form
					parent.showNotification(friendlyName, DeviceList.decodeText(fileContents), true);
				}
				else if(fileType.equals(DeviceList.SND))
				{
					// If it's a sound, play it
					DeviceList.soundPlayer.play(new ByteArrayInputStream(fileContents), "audio/amr");
				}
				else if(fileType.equals(DeviceList.IMG))
				{
					// The canvas is created only for its side effects. No reference is kept.
					new ImageViewCanvas(parent, Image.createImage(fileContents, 0, fileContents.length));
				}
				else
				{
					throw(new IOException("unknown type: " + fileType));
				}
			}
		}
		catch (IOException ex)
		{
			// Bad lengths, unknown types and I/O failures all end here as an alert.
			BTRadio.showAlert("IOException", ex.getMessage());
		}
	}

} //End ConnectionHandler
