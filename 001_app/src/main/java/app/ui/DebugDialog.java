/*
 * Shows a modal debug form over the current display and blocks the calling thread in the
 * constructor. The block lasts until DebugCommandListener notifies on this object for OK, and then
 * the canvas is restored.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DebugDialog {
	public boolean done;
	public Displayable previous;

	public DebugDialog(Display display, String debugText) {
		done = false;
		previous = null;
		previous = display.getCurrent();
		Form form = new Form("Debug");
		form.append(debugText);
		Command cmdClose = new Command("OK", Command.OK, 1);
		Command cmdClear = new Command("Clear", Command.SCREEN, 2);
		Command cmdCopy = new Command("Write File", Command.SCREEN, 3);
		Command cmdClearProf = new Command("Clear Profiling Info",
				Command.SCREEN, 4);
		form.addCommand(cmdClose);
		form.addCommand(cmdClear);
		form.addCommand(cmdCopy);
		form.addCommand(cmdClearProf);
		form.setCommandListener(new DebugCommandListener(this, cmdClose, this,
				cmdClear, form, cmdCopy, cmdClearProf));
		FrameMgr.showScreen(form);
		try {
			synchronized (this) {
				// The wait ends only on notify or an exception; since OK is handled on the command
				// event thread, this constructor has to be called from another thread.
				wait();
			}
		} catch (Exception e) {
		}
		FrameMgr.restoreCanvas();
	}
}
