// Stand-in for the applet game framework's widget: a rectangle in the widget manager that is
// updated every tick, drawn in its own coordinates and given the mouse presses over it.
package sexy.gui;

public class Widget
{
	public int mX;
	public int mY;
	public int mWidth;
	public int mHeight;

	public void Resize(int theX, int theY, int theWidth, int theHeight)
	{
		mX = theX;
		mY = theY;
		mWidth = theWidth;
		mHeight = theHeight;
	}

	public void Update()
	{
	}

	public void Draw(SexyGraphics g)
	{
	}

	/**
	 * The applet redraws every widget after every tick, so a widget is always drawn again.
	 */
	public void MarkDirty()
	{
	}

	public void AddedToManager(WidgetManager theWidgetManager)
	{
	}

	public void RemovedFromManager(WidgetManager theWidgetManager)
	{
	}

	public void MouseDown(int x, int y, int theButton)
	{
	}

	public void MouseUp(int x, int y, int theButton)
	{
	}
}
