// Stand-in for the applet game framework's image: ARGB pixels that the game may change in place,
// loaded from a GIF or JPEG file, possibly in the background.
package sexy.gui;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;

import javax.imageio.ImageIO;

public class SexyImage
{
	public int mWidth;
	public int mHeight;
	BufferedImage mImage;
	int[] mBits;
	volatile boolean mReady = false;
	Boolean mPalletized = null;

	/**
	 * An image that is not ready until Load has read it.
	 */
	public SexyImage()
	{
	}

	public SexyImage(int[] theBits, int theWidth, int theHeight)
	{
		SetBits(theBits, theWidth, theHeight);
	}

	public void Load(URL theURL) throws IOException
	{
		BufferedImage anImage = ImageIO.read(theURL);
		int aWidth = anImage.getWidth();
		int aHeight = anImage.getHeight();
		SetBits(anImage.getRGB(0, 0, aWidth, aHeight, null, 0, aWidth), aWidth, aHeight);
	}

	/**
	 * The bits become the drawn image's own pixels.
	 */
	void SetBits(int[] theBits, int theWidth, int theHeight)
	{
		DirectColorModel aModel = (DirectColorModel) ColorModel.getRGBdefault();
		mImage = new BufferedImage(aModel, Raster.createPackedRaster(new DataBufferInt(theBits, theBits.length),
				theWidth, theHeight, theWidth, aModel.getMasks(), null), false, null);
		mBits = theBits;
		mWidth = theWidth;
		mHeight = theHeight;
		mReady = true;
	}

	public int[] GetBits()
	{
		return mBits;
	}

	/**
	 * The bits are the drawn image's own pixels, so later draws already use a change.
	 */
	public void BitsChanged()
	{
	}

	/**
	 * Every image is drawn with its alpha, so a mode needs nothing more.
	 */
	public void SetImageMode(boolean theHasAlpha, boolean theHasTrans)
	{
	}

	public boolean IsReady()
	{
		return mReady;
	}

	/**
	 * True when at most 256 colours are used, so a palette can hold the image. The first call
	 * counts them and later calls answer from that count.
	 */
	public boolean Palletize()
	{
		if (mPalletized == null)
		{
			HashSet<Integer> aColors = new HashSet<Integer>();
			for (int i = 0; i < mBits.length && aColors.size() <= 256; i++)
				aColors.add(mBits[i]);
			mPalletized = aColors.size() <= 256;
		}
		return mPalletized;
	}
}
