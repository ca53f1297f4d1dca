// Stand-in for the applet game framework's intro: shows the game's title while the resources
// load, and is done once it has been shown for two seconds.
package sexy.gui;

import java.awt.Font;

public class PopcapAnim extends Widget
{
	String mTitle;
	SexyFont mFont = null;
	int mTicks = 0;

	public PopcapAnim(WidgetManager theWidgetManager, String theTitle)
	{
		mTitle = theTitle;
	}

	public void GetImages()
	{
		mFont = new SexyFont(new Font("Dialog", Font.BOLD, 36));
	}

	public boolean IsLoaded()
	{
		return mFont != null;
	}

	/**
	 * 100 ticks at 50 a second.
	 */
	public boolean IsDone()
	{
		return mTicks >= 100;
	}

	public void Update()
	{
		mTicks++;
	}

	public void Draw(SexyGraphics g)
	{
		g.SetColor(new SexyColor(0, 0, 0, 255));
		g.FillRect(0, 0, mWidth, mHeight);
		if (!IsLoaded())
			return;
		g.SetFont(mFont);
		g.SetColor(new SexyColor(255, 255, 255, mTicks * 5));
		g.DrawString(mTitle, (mWidth - mFont.StringWidth(mTitle)) / 2, mHeight / 2);
	}
}
