// Stand-in for the applet game framework's button listener: a button reports its id on press,
// on release over it, and on every tick while it is held.
package sexy.gui;

public interface ButtonListener
{
	void ButtonPress(int theId);

	void ButtonDepress(int theId);

	void ButtonDownTick(int theId);
}
