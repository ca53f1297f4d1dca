// Stand-in for the applet game framework's outlined button: a filled box with a white outline
// and its label centred. Colour 1 fills it, 2 while the pointer is over it, 3 while it is held.
package sexy.gui;

public class OutlineButtonWidget extends ButtonWidget
{
	public String mLabel;
	public SexyFont mFont;
	SexyColor[] mColors = new SexyColor[] { new SexyColor(255, 255, 255, 255), null, null, null };

	public OutlineButtonWidget(WidgetManager theWidgetManager, int theId, ButtonListener theListener)
	{
		super(theWidgetManager, theId, theListener);
	}

	public void SetColor(int theIndex, SexyColor theColor)
	{
		mColors[theIndex] = theColor;
	}

	public void Draw(SexyGraphics g)
	{
		if (mNoDraw)
			return;
		g.SetColor(mColors[mIsDown ? 3 : mIsOver ? 2 : 1]);
		g.FillRect(0, 0, mWidth, mHeight);
		g.SetColor(mColors[0]);
		g.DrawRect(0, 0, mWidth, mHeight);
		g.SetFont(mFont);
		g.DrawString(mLabel, (mWidth - mFont.StringWidth(mLabel)) / 2, (mHeight + mFont.mAscent) / 2);
	}
}
