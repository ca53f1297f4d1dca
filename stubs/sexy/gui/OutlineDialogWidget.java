// Stand-in for the applet game framework's dialog: an outlined box with a title, a message split
// at '\n' and its buttons, reported to the listener as button 20 (the okay button, or YES when
// there is none) and 21 (NO).
package sexy.gui;

import java.awt.Font;
import java.awt.Rectangle;

public class OutlineDialogWidget extends Widget
{
	static int mButtonIDOkay = 20;
	ButtonListener mListener;
	String mTitle;
	String[] mLines;
	String[] mButtonLabels;
	SexyFont mFont = new SexyFont(new Font("Dialog", Font.BOLD, 14));
	/**
	 * Title, message, button labels, outlines and background.
	 */
	SexyColor[] mColors = new SexyColor[5];
	int mPressedButton = -1;

	/**
	 * theType is not needed: the buttons follow from theOkayButton.
	 */
	public OutlineDialogWidget(WidgetManager theWidgetManager, ButtonListener theListener, String theTitle, String theMessage, String theOkayButton, int theType)
	{
		mListener = theListener;
		mTitle = theTitle;
		mLines = theMessage.split("\n");
		if (theOkayButton != null)
			mButtonLabels = new String[] { theOkayButton };
		else
			mButtonLabels = new String[] { "YES", "NO" };
	}

	public int GetPreferredHeight(int theWidth)
	{
		return 50 + mLines.length * 20 + 46;
	}

	public void SetColors(int[][] theColors)
	{
		for (int i = 0; i < mColors.length; i++)
			mColors[i] = new SexyColor(theColors[i][0], theColors[i][1], theColors[i][2], 255);
	}

	Rectangle GetButtonRect(int theIndex)
	{
		return new Rectangle((theIndex + 1) * mWidth / (mButtonLabels.length + 1) - 40, mHeight - 40, 80, 26);
	}

	void DrawCentred(SexyGraphics g, String theString, int theCentreX, int y)
	{
		g.DrawString(theString, theCentreX - mFont.StringWidth(theString) / 2, y);
	}

	public void Draw(SexyGraphics g)
	{
		g.SetColor(mColors[4]);
		g.FillRect(0, 0, mWidth, mHeight);
		g.SetColor(mColors[3]);
		g.DrawRect(0, 0, mWidth, mHeight);
		g.SetFont(mFont);
		g.SetColor(mColors[0]);
		DrawCentred(g, mTitle, mWidth / 2, 26);
		g.SetColor(mColors[1]);
		for (int i = 0; i < mLines.length; i++)
			DrawCentred(g, mLines[i], mWidth / 2, 54 + i * 20);
		for (int i = 0; i < mButtonLabels.length; i++)
		{
			Rectangle aRect = GetButtonRect(i);
			g.SetColor(mColors[3]);
			g.DrawRect(aRect.x, aRect.y, aRect.width, aRect.height);
			g.SetColor(mColors[2]);
			DrawCentred(g, mButtonLabels[i], aRect.x + aRect.width / 2, aRect.y + 18);
		}
	}

	public void MouseDown(int x, int y, int theButton)
	{
		for (int i = 0; i < mButtonLabels.length; i++)
			if (GetButtonRect(i).contains(x, y))
			{
				mPressedButton = i;
				mListener.ButtonPress(mButtonIDOkay + i);
			}
	}

	public void MouseUp(int x, int y, int theButton)
	{
		int aButton = mPressedButton;
		mPressedButton = -1;
		if (aButton >= 0 && GetButtonRect(aButton).contains(x, y))
			mListener.ButtonDepress(mButtonIDOkay + aButton);
	}
}
