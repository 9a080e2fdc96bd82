package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas used to send files.
 */
public final class FileSendCanvas extends Canvas
{
	private DeviceList
		parent;

	private String
		connectionUrl;

	public static Image stopImage;
	/**
	 * Loaded once for all instances. If loading fails, stopImage stays null, which paint() checks.
	 */
	static
	{
		try
		{
			stopImage = Image.createImage("/res/stop.png");
		}
		catch(java.io.IOException ex){}
	}

	/**
	 * Constructs the FileSendCanvas with the parent canvas and connection URL.
	 *
	 * @param parent The parent canvas.
	 * @param connectionUrl The URL of the connection that the recorded sound is sent over.
	 */
	public FileSendCanvas(DeviceList parent, String connectionUrl)
	{
		super();

		this.parent = parent;
		this.connectionUrl = connectionUrl;

		setFullScreenMode(true);

		BTRadio.display.setCurrent(this);

		// The constructor shows the canvas and starts recording at once.
		DeviceList.soundPlayer.startFileRecording();
	}

	/**
	 * Paints the stop image.
	 *
	 * @param g is the graphics we should use to paint with.
	 */
	public final  void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		if(stopImage != null)
		{
			// Centred on the screen. Anchor 0 means top-left in MIDP.
			g.drawImage(stopImage, (getWidth() - stopImage.getWidth()) / 2, (getHeight() - stopImage.getHeight()) / 2, 0);
		}
	}

	/**
	 * Listens for key pressing events.
	 *
	 * @param key The key that is pressed.
	 */
	public final void keyPressed(int key)
	{
		int
			gameAction;

		try
		{
			// getGameAction throws for key codes it cannot map. 0 then means no game action.
			gameAction = getGameAction(key);
		}
		catch(Exception ex)
		{
			gameAction = 0;
		}

		// Key 0 cancels: recording stops and nothing is sent.
		if(key == Canvas.KEY_NUM0)
		{
			AudioManager.stop();

			BTRadio.display.setCurrent(parent);

			return;
		}

		if(gameAction == Canvas.FIRE)
		{
			// Recording stops and the list returns before the recorded file is read.
			AudioManager.stop();

			BTRadio.display.setCurrent(parent);

			byte[]
				data;

			data = null;

			try
			{
				int
					length;

				FileConnection
					file;

				InputStream
					fis;

				file = (FileConnection) Connector.open(AudioManager.locator, Connector.READ);

				length = (int) file.fileSize();

				fis = file.openInputStream();

				data = new byte[length];

				new DataInputStream(fis).readFully(data, 0, length);

				fis.close();

				file.close();
			}
			catch(java.io.IOException ex){}

			// If any read step throws, data is still null here and is passed on as null.
			parent.sendSound(connectionUrl, data);
		}
	}

} //End FileSendCanvas
