/*
 * Stand-in for JSR-135's javax.microedition.media.control.RecordControl,
 * which no package registry serves: only the members that app.AudioManager calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Records what a capture player takes in.
 */
public interface RecordControl extends Control
{
	/**
	 * Sets the stream that the recording is written to on commit().
	 *
	 * @param stream The stream.
	 */
	public void setRecordStream(OutputStream stream);

	/**
	 * Sets the file URL that the recording is written to on commit().
	 *
	 * @param locator The file URL.
	 */
	public void setRecordLocation(String locator) throws IOException, MediaException;

	/**
	 * Starts recording.
	 */
	public void startRecord();

	/**
	 * Ends the recording and writes it out.
	 */
	public void commit() throws IOException;

} //End RecordControl
