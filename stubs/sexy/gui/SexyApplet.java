// Stand-in for the applet game framework's applet: runs the game thread at 50 ticks a second,
// draws the widgets into an off-screen buffer and hands the mouse to the widget manager. The
// game thread, painting and mouse handling all hold the applet's lock.
package sexy.gui;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import sexy.res.ResLoader;

public class SexyApplet extends Applet implements Runnable, MouseListener, MouseMotionListener
{
	public WidgetManager mWidgetManager;
	public int mWidth;
	public int mHeight;
	public String mProdName;
	public int mVersion;
	public String mBuildDate;
	public ResLoader mResLoader;
	volatile Thread mThread = null;
	BufferedImage mBuffer = null;

	public void init()
	{
		Initialize();
	}

	public void Initialize()
	{
		mWidth = getSize().width;
		mHeight = getSize().height;
		mWidgetManager = new WidgetManager(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void start()
	{
		mThread = new Thread(this);
		mThread.start();
	}

	public void stop()
	{
		mThread = null;
	}

	public void run()
	{
		ThreadInit();
		while (mThread == Thread.currentThread())
		{
			long aStart = System.currentTimeMillis();
			UpdateFrames();
			repaint();
			try
			{
				Thread.sleep(Math.max(1, 20 - (System.currentTimeMillis() - aStart)));
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	public void ThreadInit()
	{
	}

	public synchronized void UpdateFrames()
	{
		mWidgetManager.UpdateFrame();
	}

	public void ResizeComponents()
	{
	}

	public SexyFont CreateFont(String theName, int theStyle, int theSize)
	{
		return new SexyFont(new Font(theName, theStyle, theSize));
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		if (mWidgetManager == null)
			return;
		synchronized (this)
		{
			if (mBuffer == null)
				mBuffer = new BufferedImage(mWidth, mHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D aGraphics = mBuffer.createGraphics();
			mWidgetManager.DrawWidgets(aGraphics);
			aGraphics.dispose();
		}
		g.drawImage(mBuffer, 0, 0, null);
	}

	public synchronized void mousePressed(MouseEvent e)
	{
		mWidgetManager.MouseDown(e.getX(), e.getY(), e.getButton());
	}

	public synchronized void mouseReleased(MouseEvent e)
	{
		mWidgetManager.MouseUp(e.getX(), e.getY(), e.getButton());
	}

	public synchronized void mouseMoved(MouseEvent e)
	{
		mWidgetManager.MouseMove(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e)
	{
		mouseMoved(e);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
}
