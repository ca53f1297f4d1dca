// Stand-in for the applet game framework's resource loader: loads the images named by
// GetImageFileNames from images/ and the sounds named by GetSoundFileNames from sounds/, relative
// to the resource base when one is set, else to the applet's code base, on a thread of its own.
package sexy.res;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import sexy.gui.SexyApplet;
import sexy.gui.SexyImage;

public class ResLoader implements Runnable
{
	public SexyImage[] mImages;
	public byte[][] mSounds;
	public volatile int mNumSoundsLoaded = 0;
	public volatile boolean mStarted = false;
	public volatile boolean mLoaded = false;
	SexyApplet mApplet;
	String mResourceBase = null;

	public ResLoader(SexyApplet theApplet)
	{
		mApplet = theApplet;
	}

	public void SetResourceBase(String theResourceBase)
	{
		mResourceBase = theResourceBase;
	}

	public String[] GetImageFileNames()
	{
		return new String[0];
	}

	public String[] GetSoundFileNames()
	{
		return new String[0];
	}

	/**
	 * Sounds from this index on are loaded after mLoaded is set.
	 */
	public int GetOptionalSoundStart()
	{
		return 0;
	}

	/**
	 * Runs once every image is in, before the sounds load.
	 */
	public void CustomFiltering()
	{
	}

	/**
	 * A leading '?' in a file name is not part of it.
	 */
	URL GetURL(String thePath) throws MalformedURLException
	{
		URL aBase = mApplet.getCodeBase();
		if (mResourceBase != null)
			aBase = new URL(aBase, mResourceBase);
		return new URL(aBase, thePath.replace("?", ""));
	}

	public void Start()
	{
		mStarted = true;
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			String[] aNames = GetImageFileNames();
			mImages = new SexyImage[aNames.length];
			for (int i = 0; i < aNames.length; i++)
			{
				mImages[i] = new SexyImage();
				mImages[i].Load(GetURL("images/" + aNames[i]));
			}
			CustomFiltering();

			aNames = GetSoundFileNames();
			mSounds = new byte[aNames.length][];
			for (int i = 0; i < aNames.length; i++)
			{
				if (i == GetOptionalSoundStart())
					mLoaded = true;
				InputStream aStream = GetURL("sounds/" + aNames[i]).openStream();
				mSounds[i] = aStream.readAllBytes();
				aStream.close();
				mNumSoundsLoaded = i + 1;
			}
			mLoaded = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once; the image is ready once it has loaded in the background.
	 */
	public SexyImage AsyncGetImage(final String thePath)
	{
		final SexyImage anImage = new SexyImage();
		new Thread(() ->
		{
			try
			{
				anImage.Load(GetURL(thePath));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}).start();
		return anImage;
	}
}
