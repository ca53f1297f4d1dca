// Stand-in for the applet game framework's graphics: Java2D drawing of images, rectangles and
// text, with images optionally multiplied by the current colour.
package sexy.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

public class SexyGraphics
{
	Graphics2D mGraphics;
	Color mColor = Color.WHITE;
	SexyFont mFont;
	boolean mColorizeImages = false;

	SexyGraphics(Graphics2D theGraphics)
	{
		mGraphics = theGraphics;
	}

	public void DrawImage(SexyImage theImage, int x, int y)
	{
		DrawImage(theImage, x, y, new Rectangle(theImage.mWidth, theImage.mHeight));
	}

	/**
	 * Draws the part of theSrcRect that lies in the image; an image still loading draws nothing.
	 */
	public void DrawImage(SexyImage theImage, int x, int y, Rectangle theSrcRect)
	{
		Rectangle aRect = theSrcRect.intersection(new Rectangle(theImage.mWidth, theImage.mHeight));
		if (!theImage.IsReady() || aRect.isEmpty())
			return;
		BufferedImage anImage = theImage.mImage.getSubimage(aRect.x, aRect.y, aRect.width, aRect.height);
		if (mColorizeImages)
		{
			float[] aScales = new float[] { mColor.getRed() / 255f, mColor.getGreen() / 255f, mColor.getBlue() / 255f, mColor.getAlpha() / 255f };
			anImage = new RescaleOp(aScales, new float[4], null).filter(anImage, null);
		}
		mGraphics.drawImage(anImage, x + aRect.x - theSrcRect.x, y + aRect.y - theSrcRect.y, null);
	}

	public void FillRect(int x, int y, int theWidth, int theHeight)
	{
		mGraphics.fillRect(x, y, theWidth, theHeight);
	}

	void DrawRect(int x, int y, int theWidth, int theHeight)
	{
		mGraphics.drawRect(x, y, theWidth - 1, theHeight - 1);
	}

	/**
	 * Values outside 0 to 255 are held at the nearest bound.
	 */
	public void SetColor(SexyColor theColor)
	{
		mColor = new Color(Clamp(theColor.mRed), Clamp(theColor.mGreen), Clamp(theColor.mBlue), Clamp(theColor.mAlpha));
		mGraphics.setColor(mColor);
	}

	static int Clamp(int theValue)
	{
		return Math.max(0, Math.min(255, theValue));
	}

	public void SetFont(SexyFont theFont)
	{
		mFont = theFont;
	}

	/**
	 * y is the baseline. A strip font's glyphs are drawn in the current colour; a start of -1
	 * only advances.
	 */
	public void DrawString(String theString, int x, int y)
	{
		if (mFont.mFont != null)
		{
			mGraphics.setFont(mFont.mFont);
			mGraphics.drawString(theString, x, y);
			return;
		}
		boolean aColorizeImages = mColorizeImages;
		mColorizeImages = true;
		for (int i = 0; i < theString.length(); i++)
		{
			char c = theString.charAt(i);
			if (mFont.mCharStarts[c] >= 0)
				DrawImage(mFont.mImage, x, y - mFont.mAscent, new Rectangle(mFont.mCharStarts[c], 0, mFont.mCharWidths[c], mFont.mImage.mHeight));
			x += mFont.mCharWidths[c];
		}
		mColorizeImages = aColorizeImages;
	}

	public void SetColorizeImages(boolean theColorize)
	{
		mColorizeImages = theColorize;
	}

	public void Translate(int x, int y)
	{
		mGraphics.translate(x, y);
	}
}
