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
		fileName;

	/**
	 * Constructs the canvas with the parent canvas and file name.
	 *
	 * @param parent The parent canvas.
	 * @param fileName The name passed on together with the recorded data.
	 */
	public RecordingCanvas(DeviceList parent, String fileName)
	{
		super();

		this.parent = parent;
		this.fileName = fileName;

		setFullScreenMode(true);

		BTRadio.display.setCurrent(this);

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
			gameAction = getGameAction(key);
		}
		catch(Exception ex)
		{
			gameAction = 0;
		}

		if(key == Canvas.KEY_NUM0)
		{
			AudioManager.stop();

			BTRadio.display.setCurrent(parent);

			return;
		}

		if(gameAction == Canvas.FIRE || key == -25)
		{
			byte[]
				wav;

			wav = AudioManager.getData();

			AudioManager.stop();

			BTRadio.display.setCurrent(parent);

			parent.sendImage(fileName, wav);
		}
	}

} //End RecordingCanvas
