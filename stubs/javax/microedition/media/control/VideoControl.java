/*
 * Stand-in for JSR-135's javax.microedition.media.control.VideoControl,
 * which no package registry serves: only the members that app.AudioManager calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Shows what a video player takes in and takes snapshots of it.
 */
public interface VideoControl extends Control
{
	/** The video is drawn straight onto a Canvas. */
	public static final int USE_DIRECT_VIDEO = 1;

	/**
	 * Sets how the video is shown.
	 *
	 * @param mode The display mode.
	 * @param arg The Canvas for USE_DIRECT_VIDEO.
	 * @return null for USE_DIRECT_VIDEO.
	 */
	public Object initDisplayMode(int mode, Object arg);

	/**
	 * Shows or hides the video.
	 *
	 * @param visible Whether the video is shown.
	 */
	public void setVisible(boolean visible);

	/**
	 * Takes a snapshot of the video.
	 *
	 * @param imageType The image type, or null for the default one.
	 * @return The encoded image.
	 */
	public byte[] getSnapshot(String imageType) throws MediaException;

} //End VideoControl
