// Stand-in for the applet game framework's button: reports its id to its listener when it is
// pressed, released over it, and on every tick while it is held.
package sexy.gui;

public class ButtonWidget extends Widget
{
	public boolean mIsDown;
	public boolean mIsOver;
	public boolean mDoFinger;
	public boolean mNoDraw;
	int mId;
	ButtonListener mListener;

	public ButtonWidget(WidgetManager theWidgetManager, int theId, ButtonListener theListener)
	{
		mId = theId;
		mListener = theListener;
	}

	public void Update()
	{
		if (mIsDown)
			mListener.ButtonDownTick(mId);
	}

	public void MouseDown(int x, int y, int theButton)
	{
		mIsDown = true;
		mListener.ButtonPress(mId);
	}

	public void MouseUp(int x, int y, int theButton)
	{
		mIsDown = false;
		if (x >= 0 && y >= 0 && x < mWidth && y < mHeight)
			mListener.ButtonDepress(mId);
	}
}
