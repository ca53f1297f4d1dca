// Stand-in for the applet game framework's sound thread: plays each pushed sound on a thread of
// its own, which it starts itself. Where the machine has no audio line the sound is skipped.
package sexy.res;

import java.io.ByteArrayInputStream;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class SoundThread extends Thread
{
	LinkedBlockingQueue<byte[]> mSounds = new LinkedBlockingQueue<byte[]>();

	public SoundThread()
	{
		setDaemon(true);
		start();
	}

	/**
	 * theFlags is not needed: every sound is played once.
	 */
	public void PushCommand(byte[] theSound, int theFlags)
	{
		mSounds.add(theSound);
	}

	public void run()
	{
		while (true)
		{
			byte[] aSound;
			try
			{
				aSound = mSounds.take();
			}
			catch (InterruptedException e)
			{
				return;
			}
			try
			{
				Clip aClip = AudioSystem.getClip();
				aClip.addLineListener(e ->
				{
					if (e.getType() == LineEvent.Type.STOP)
						e.getLine().close();
				});
				aClip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(aSound)));
				aClip.start();
			}
			catch (Exception e)
			{
				// No audio line here: the sound is skipped.
			}
		}
	}
}
