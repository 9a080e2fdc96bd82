/*
 * Shows one image full screen on a white background. The direction keys pan it, pound and star
 * turn it a quarter turn either way, and fire goes back to the screen shown before. The
 * constructor saves the current displayable and takes over the display. paint draws the image
 * centred and shifted by the pan offsets. keyPressed changes the offsets or the rotation and then
 * repaints. The rotation index is static, so every instance shares it and the next image opens in
 * the same orientation.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas where images are viewed.
 */
public final class ImageViewCanvas extends Canvas
{
	private Displayable
		previous;

	private Image
		image;

	private int
		offsetX,
		offsetY,
		step;

	private static int[]
		rotations = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};

	private static int
		rotationIndex = 0;

	/**
	 * Constructs a canvas for displaying images.
	 *
	 * @param parent The parent canvas. This is not used.
	 * @param image The image to view.
	 */
	public ImageViewCanvas(DeviceList parent, Image image)
	{
		super();

		this.offsetX = 0;
		this.offsetY = 0;
		// Each direction key press pans by a quarter of the canvas width; for example, a
		// 240-pixel-wide canvas gives 60 pixels per press.
		this.step = (getWidth() / 4);
		this.image = image;

		setFullScreenMode(true);

		// This must run before setCurrent(this); otherwise previous would be this canvas and fire
		// could not leave it.
		previous = BTRadio.display.getCurrent();

		BTRadio.display.setCurrent(this);
	}

	/**
	 * Paints the image.
	 *
	 * @param g The graphics we should paint with.
	 */
	public final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		if(image != null)
		{
			if(rotations[rotationIndex] == Sprite.TRANS_NONE)
			{
				// This centres the image and subtracts the offsets, so a positive offset moves it
				// left or up. For example, a 240-wide screen, a 100-wide image and offsetX 10 give
				// x = 70 - 10 = 60.
				g.drawImage(image, (getWidth() - image.getWidth()) / 2 - offsetX, (getHeight() - image.getHeight()) / 2 - offsetY, 0);
			}
			else
			{
				try
				{
					Sprite
						tmpImage;

					tmpImage = new Sprite(image);
					tmpImage.setTransform(rotations[rotationIndex]);

					int
						w,
						h;

					w = tmpImage.getWidth();
					h = tmpImage.getHeight();

					// For quarter-turn transforms the width and height are swapped before the
					// reference pixel is placed.
					switch(rotations[rotationIndex])
					{
						case Sprite.TRANS_NONE:
						w = tmpImage.getWidth();
						h = tmpImage.getHeight();
						break;

						case Sprite.TRANS_MIRROR:
						w = tmpImage.getWidth();
						h = tmpImage.getHeight();
						break;

						case Sprite.TRANS_MIRROR_ROT180:
						w = tmpImage.getWidth();
						h = tmpImage.getHeight();
						break;

						case Sprite.TRANS_MIRROR_ROT270:
						w = tmpImage.getHeight();
						h = tmpImage.getWidth();
						break;

						case Sprite.TRANS_ROT90:
						w = tmpImage.getHeight();
						h = tmpImage.getWidth();
						break;

						case Sprite.TRANS_ROT180:
						w = tmpImage.getWidth();
						h = tmpImage.getHeight();
						break;

						case Sprite.TRANS_ROT270:
						w = tmpImage.getHeight();
						h = tmpImage.getWidth();
						break;

						case Sprite.TRANS_MIRROR_ROT90:
						w = tmpImage.getHeight();
						h = tmpImage.getWidth();
						break;
					}

					tmpImage.defineReferencePixel(w / 2, h / 2);

					// The reference pixel goes to the screen centre minus the offsets, which
					// matches the unrotated case.
					tmpImage.setRefPixelPosition(getWidth() / 2 - offsetX, getHeight() / 2 - offsetY);

					tmpImage.paint(g);
				}
				catch(Exception ex){}
			}
		}
	}

	/**
	 * Listens for key pressing events.
	 *
	 * @param key The pressed key.
	 */
	public final void keyPressed(int key)
	{
		int
			gameAction;

		try
		{
			// getGameAction can throw for a key code it does not recognise, so 0 is used to mean
			// no game action.
			gameAction = getGameAction(key);
		}
		catch(Exception ex)
		{
			gameAction = 0;
		}

		if(gameAction == Canvas.FIRE)
		{
			BTRadio.display.setCurrent(previous);

			return;
		}

		if(image != null)
		{
			int
				width,
				height;

			// Pan limits use the rotated extent, so a 90 or 270 degree turn swaps which image side
			// bounds each axis.
			if(rotations[rotationIndex] == Sprite.TRANS_ROT90 || rotations[rotationIndex] == Sprite.TRANS_ROT270)
			{
				width = image.getHeight();
				height = image.getWidth();
			}
			else
			{
				width = image.getWidth();
				height = image.getHeight();
			}

			if(key == Canvas.KEY_POUND)
			{
				// Rotating resets the pan so that the image in its new orientation starts centred.
				offsetX = 0;
				offsetY = 0;

				rotationIndex++;

				if(rotationIndex >= rotations.length)
				{
					rotationIndex = 0;
				}
			}
			else if(key == Canvas.KEY_STAR)
			{
				offsetX = 0;
				offsetY = 0;

				rotationIndex--;

				if(rotationIndex < 0)
				{
					rotationIndex = rotations.length - 1;
				}
			}
			else if(gameAction == Canvas.LEFT)
			{
				offsetX -= step;

				// Panning stays within half the size difference, taken as an absolute value. For
				// example, a 400-wide image on a 240 screen allows offsets from -80 to 80, and a
				// 100-wide image allows -69 to 69.
				if(offsetX < -(Math.abs(width - getWidth() + 1) / 2))
				{
					offsetX =  -(Math.abs(width - getWidth() + 1) / 2);
				}
			}
			else if(gameAction == Canvas.RIGHT)
			{
				offsetX += step;

				if(offsetX > (Math.abs(width - getWidth() + 1) / 2))
				{
					offsetX = (Math.abs(width - getWidth() + 1) / 2);
				}
			}
			else if(gameAction == Canvas.UP)
			{
				offsetY -= step;

				if(offsetY < -(Math.abs(height - getHeight() + 1) / 2))
				{
					offsetY =  -(Math.abs(height - getHeight() + 1) / 2);
				}
			}
			else if(gameAction == Canvas.DOWN)
			{
				offsetY += step;

				if(offsetY > (Math.abs(height - getHeight() + 1) / 2))
				{
					offsetY = (Math.abs(height - getHeight() + 1) / 2);
				}
			}

			// The display only repaints when there is an image; without one, only fire does
			// anything.
			repaint();
		}
	}

} //End ImageViewCanvas
