package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas used for recording/stopping.
 */
public final class RecordingCanvas extends Canvas
{
	private DeviceList
		parent;

	private String
		connectionUrl;

	/**
	 * Constructs the canvas with the parent canvas and connection URL.
	 *
	 * @param parent The parent canvas.
	 * @param connectionUrl The URL of the connection that the snapshot is sent over.
	 */
	public RecordingCanvas(DeviceList parent, String connectionUrl)
	{
		super();

		this.parent = parent;
		this.connectionUrl = connectionUrl;

		setFullScreenMode(true);

		BTRadio.display.setCurrent(this);

		// The constructor shows the canvas and starts recording at once.
		DeviceList.soundPlayer.startRecording(this);
	}

	/**
	 * Paints the screen
	 *
	 * @param g The graphics object that we should paint with.
	 */
	public final void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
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

		if(key == Canvas.KEY_NUM0)
		{
			// Key 0 cancels: recording stops and nothing is sent.
			AudioManager.stop();

			BTRadio.display.setCurrent(parent);

			return;
		}

		if(gameAction == Canvas.FIRE || key == -25)
		{
			byte[]
				snapshot;

			// The data is taken before AudioManager.stop() is called.
			snapshot = AudioManager.getData();

			AudioManager.stop();

			BTRadio.display.setCurrent(parent);

			parent.sendImage(connectionUrl, snapshot);
		}
	}

} //End RecordingCanvas
