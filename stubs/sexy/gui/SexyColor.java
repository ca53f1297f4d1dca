// Stand-in for the applet game framework's colour: red, green, blue and alpha, 0 to 255 each.
package sexy.gui;

public class SexyColor
{
	public int mRed;
	public int mGreen;
	public int mBlue;
	public int mAlpha;

	public SexyColor(int theRed, int theGreen, int theBlue, int theAlpha)
	{
		mRed = theRed;
		mGreen = theGreen;
		mBlue = theBlue;
		mAlpha = theAlpha;
	}
}
