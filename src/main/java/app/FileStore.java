package app;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Reads, writes and lists files through FileConnection.
 */
public final class FileStore
{
	private String
		path;

	/**
	 * Each public operation opens its own connection and closes it afterwards.
	 */
	private FileConnection
		connection;

	/**
	 * Constructs the FileStore with the path.
	 *
	 * @param path The path.
	 */
	public FileStore(String path)
	{
		super();

		this.path = path;
	}

	/**
	 * Closes the current FileConnection.
	 */
	private void closeConnection()
	{
		try
		{
			// Close errors are ignored. The field becomes null only if close succeeds.
			connection.close();

			connection = null;
		}
		catch(Exception ex){}
	}

	/**
	 * Opens a FileConnection with a specific mode.
	 *
	 * @param mode The mode to open the FileConnection in.
	 */
	private void openConnection(int mode)
	{
		try
		{
			connection = (FileConnection)(Connector.open("file://" + path, mode));
		}
		catch(Exception ex)
		{
			// If opening fails, the field is null. listFiles checks for this, and the other
			// methods rely on their catch.
			connection = null;
		}
	}

	/**
	 * Opens a FileConnection for reading only.
	 */
	private void openForRead()
	{
		openConnection(Connector.READ);
	}

	/**
	 * Get list of files in current directory.
	 *
	 * @return the list of files.
	 */
	public final String[] listFiles()
	{
		String[]
			files;

		files = null;

		openForRead();

		if(connection == null)
		{
			// Returns null, not an empty array, when the directory cannot be opened or listed.
			return files;
		}

		try
		{
			Vector
				list;

			Enumeration
				dir;

			list = new Vector();
			// "*" matches every entry. true includes hidden files.
			dir = connection.list("*", true);

			while(dir.hasMoreElements())
			{
				list.addElement(dir.nextElement());
			}

			closeConnection();

			files = new String[list.size()];

			for(int i = 0; i < list.size(); i++)
			{
				// Entries are joined straight onto path, so path must end in "/".
				files[i] = path + list.elementAt(i);
			}
		}
		catch(IOException ex){}

		return files;
	}

	/**
	 * Get list of available root drives.
	 *
	 * @return The list of root drives.
	 */
	public static String[] listRoots()
	{
		String[]
			drives;

		Vector
			list;

		Enumeration
			roots;

		list = new Vector();

		roots = FileSystemRegistry.listRoots();

		while(roots.hasMoreElements())
		{
			list.addElement(roots.nextElement());
		}

		drives = new String[list.size()];

		for(int i = 0; i < list.size(); i++)
		{
			// A root such as "c:/" becomes "/c:/", the form these paths use.
			drives[i] = "/" + list.elementAt(i);
		}

		return drives;
	}

	/**
	 * Reads a file.
	 *
	 * @return The file as a byte-array or null.
	 */
	public final byte[] readFile()
	{
		byte[]
			buffer;

		buffer = null;

		try
		{
			DataInputStream
				dis;

			long
				length;

			openForRead();

			length = connection.fileSize();

			// The file size is cast to int. Any failure returns null.
			buffer = new byte[(int)(length)];

			dis = connection.openDataInputStream();

			dis.readFully(buffer);

			dis.close();

			closeConnection();
		}
		catch(Exception ex)
		{
			buffer = null;
		}

		return buffer;
	}

	/**
	 * Write a byte-array to a file.
	 *
	 * @param data The byte-array to write.
	 */
	public final void writeFile(byte[] data)
	{
		try
		{
			DataOutputStream
				dos;

			openConnection(Connector.READ_WRITE);

			// An existing file is deleted and created again, so no old bytes remain after shorter
			// data. Failures are not reported to the caller.
			if(connection.exists())
			{
				connection.delete();
			}

			connection.create();

			dos = connection.openDataOutputStream();
			dos.write(data, 0, data.length);

			dos.flush();

			dos.close();

			closeConnection();
		}
		catch(Exception ex){}
	}

} //End FileStore
