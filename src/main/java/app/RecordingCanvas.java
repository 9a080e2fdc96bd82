package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas used for recording/stopping.
 */
public final class RecordingCanvas extends Canvas
{
	private MainCanvas
		parent;

	private String
		fileName;

	/**
	 * Constructs the canvas with the parent canvas and file name.
	 *
	 * @param parent The parent canvas.
	 * @param fileName The name passed on together with the recorded data.
	 */
	public RecordingCanvas(MainCanvas parent, String fileName)
	{
		super();

		this.parent = parent;
		this.fileName = fileName;

		setFullScreenMode(true);

		BTRadio.display.setCurrent(this);

		MainCanvas.audio.startRecording(this);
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
			Recorder.stop();

			BTRadio.display.setCurrent(parent);

			return;
		}

		if(gameAction == Canvas.FIRE || key == -25)
		{
			byte[]
				wav;

			wav = Recorder.getData();

			Recorder.stop();

			BTRadio.display.setCurrent(parent);

			parent.sendRecordedData(fileName, wav);
		}
	}

} //End RecordingCanvas
