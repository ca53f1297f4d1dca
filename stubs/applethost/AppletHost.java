// Stand-in for the browser's applet host: reads the page's applet tag and its param tags,
// creates that applet with the page's folder as its code and document base, shows it in a window
// of the tag's size and calls init() and start(), then stop() and destroy() when the window closes.
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub
{
	URL mBase;
	HashMap<String, String> mParams = new HashMap<String, String>();

	public static void main(String[] args) throws Exception
	{
		final Applet anApplet = CreateApplet(new File(args[0]));
		final Frame aFrame = new Frame(args[0]);
		anApplet.setPreferredSize(anApplet.getSize());
		aFrame.add(anApplet);
		aFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				anApplet.stop();
				anApplet.destroy();
				aFrame.dispose();
			}
		});
		aFrame.pack();
		aFrame.setVisible(true);
		anApplet.init();
		anApplet.start();
	}

	/**
	 * The applet of the page's applet tag, given its parameters and sized, not yet started.
	 */
	public static Applet CreateApplet(File thePage) throws Exception
	{
		String aPage = Files.readString(thePage.toPath());
		Matcher aTag = Pattern.compile("<applet([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(aPage);
		aTag.find();
		AppletHost aHost = new AppletHost();
		aHost.mBase = thePage.getAbsoluteFile().getParentFile().toURI().toURL();
		Matcher aParam = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(aPage);
		while (aParam.find())
			aHost.mParams.put(aParam.group(1).toLowerCase(), aParam.group(2));

		String aCode = GetAttribute(aTag.group(1), "code").replaceAll("\\.class$", "");
		Applet anApplet = (Applet) Class.forName(aCode).getDeclaredConstructor().newInstance();
		anApplet.setStub(aHost);
		anApplet.setSize(Integer.parseInt(GetAttribute(aTag.group(1), "width")), Integer.parseInt(GetAttribute(aTag.group(1), "height")));
		return anApplet;
	}

	static String GetAttribute(String theTag, String theName)
	{
		Matcher anAttribute = Pattern.compile(theName + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(theTag);
		anAttribute.find();
		return anAttribute.group(1);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return mBase;
	}

	public URL getCodeBase()
	{
		return mBase;
	}

	/**
	 * Parameter names are not case-sensitive; a missing one is null.
	 */
	public String getParameter(String theName)
	{
		return mParams.get(theName.toLowerCase());
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int theWidth, int theHeight)
	{
	}
}
