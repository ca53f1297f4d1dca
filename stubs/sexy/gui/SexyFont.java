// Stand-in for the applet game framework's font: either a strip image whose glyphs are column
// ranges, indexed by character code, or an AWT font.
package sexy.gui;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class SexyFont
{
	public int mAscent;
	public int[] mCharStarts = new int[256];
	public int[] mCharWidths = new int[256];
	SexyImage mImage;
	Font mFont;

	/**
	 * The description string is not needed: the caller fills the glyph tables.
	 */
	public SexyFont(SexyImage theImage, String theDescription)
	{
		mImage = theImage;
	}

	SexyFont(Font theFont)
	{
		mFont = theFont;
		mAscent = (int) theFont.getLineMetrics("A", new FontRenderContext(null, true, true)).getAscent();
	}

	public int StringWidth(String theString)
	{
		if (mFont != null)
			return (int) mFont.getStringBounds(theString, new FontRenderContext(null, true, true)).getWidth();
		int aWidth = 0;
		for (int i = 0; i < theString.length(); i++)
			aWidth += mCharWidths[theString.charAt(i)];
		return aWidth;
	}
}
