// Stand-in for the applet game framework's widget manager: keeps the widgets back to front,
// updates and draws them, and hands them the applet's mouse input.
package sexy.gui;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Vector;

public class WidgetManager
{
	SexyApplet mApplet;
	Vector<Widget> mWidgets = new Vector<Widget>();
	Widget mBaseModal;
	Widget mPressWidget;

	WidgetManager(SexyApplet theApplet)
	{
		mApplet = theApplet;
	}

	public void AddWidget(Widget theWidget)
	{
		mWidgets.addElement(theWidget);
		theWidget.AddedToManager(this);
	}

	public void RemoveWidget(Widget theWidget)
	{
		if (!mWidgets.removeElement(theWidget))
			return;
		if (theWidget == mBaseModal)
			mBaseModal = null;
		theWidget.RemovedFromManager(this);
	}

	public void BringToFront(Widget theWidget)
	{
		mWidgets.removeElement(theWidget);
		mWidgets.addElement(theWidget);
	}

	/**
	 * Widgets below theWidget get no mouse input until it is removed.
	 */
	public void SetBaseModal(Widget theWidget)
	{
		mBaseModal = theWidget;
	}

	/**
	 * Walks a copy, since widgets add and remove widgets while they update.
	 */
	void UpdateFrame()
	{
		for (Widget aWidget : new Vector<Widget>(mWidgets))
			aWidget.Update();
	}

	/**
	 * Draws back to front, each widget moved to its position and clipped to its size.
	 */
	void DrawWidgets(Graphics2D theGraphics)
	{
		for (Widget aWidget : mWidgets)
		{
			Graphics2D aGraphics = (Graphics2D) theGraphics.create(aWidget.mX, aWidget.mY, aWidget.mWidth, aWidget.mHeight);
			aWidget.Draw(new SexyGraphics(aGraphics));
			aGraphics.dispose();
		}
	}

	/**
	 * The top-most widget under the point, searching no lower than the modal widget.
	 */
	Widget GetWidgetAt(int x, int y)
	{
		for (int i = mWidgets.size() - 1; i >= 0; i--)
		{
			Widget aWidget = mWidgets.elementAt(i);
			if (x >= aWidget.mX && y >= aWidget.mY && x < aWidget.mX + aWidget.mWidth && y < aWidget.mY + aWidget.mHeight)
				return aWidget;
			if (aWidget == mBaseModal)
				break;
		}
		return null;
	}

	public void MouseDown(int x, int y, int theButton)
	{
		mPressWidget = GetWidgetAt(x, y);
		if (mPressWidget != null)
			mPressWidget.MouseDown(x - mPressWidget.mX, y - mPressWidget.mY, theButton);
	}

	/**
	 * The release goes to the widget that got the press.
	 */
	public void MouseUp(int x, int y, int theButton)
	{
		Widget aWidget = mPressWidget;
		mPressWidget = null;
		if (aWidget != null)
			aWidget.MouseUp(x - aWidget.mX, y - aWidget.mY, theButton);
	}

	public void MouseMove(int x, int y)
	{
		Widget anOver = GetWidgetAt(x, y);
		for (Widget aWidget : mWidgets)
			if (aWidget instanceof ButtonWidget)
				((ButtonWidget) aWidget).mIsOver = aWidget == anOver;
		boolean aFinger = anOver instanceof ButtonWidget && ((ButtonWidget) anOver).mDoFinger;
		mApplet.setCursor(Cursor.getPredefinedCursor(aFinger ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}
}
