// Stand-in for the applet game framework's random numbers: a Mersenne Twister, handed on to
// commons-math3.
package sexy.util;

import org.apache.commons.math3.random.MersenneTwister;

public class MTRand
{
	MersenneTwister mTwister;

	public MTRand(int theSeed)
	{
		mTwister = new MersenneTwister(theSeed);
	}

	/**
	 * The twister's next 32 bits without the sign bit, so never negative.
	 */
	public int Next()
	{
		return mTwister.nextInt() >>> 1;
	}
}
