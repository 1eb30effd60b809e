/*
 * Dispatches the debug form's commands by identity. OK wakes the thread waiting in the DebugDialog
 * constructor, Clear empties the log buffer's lines and the form, Write File saves the log to
 * log.txt, and the profiling command pauses the Tracer.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class DebugCommandListener implements CommandListener {
	private final DebugDialog owner;
	private final Command executeCommand;
	private final DebugDialog dialog;
	private final Command deleteCommand;
	private final Form form;
	private final Command backCommand;
	private final Command clearProfilingCommand;

	DebugCommandListener(DebugDialog owner, Command executeCommand, DebugDialog dialog, Command deleteCommand, Form form,
			Command backCommand, Command clearProfilingCommand) {
		this.owner = owner;
		this.executeCommand = executeCommand;
		this.dialog = dialog;
		this.deleteCommand = deleteCommand;
		this.form = form;
		this.backCommand = backCommand;
		this.clearProfilingCommand = clearProfilingCommand;
	}

	public final void commandAction(Command command,
			Displayable displayable) {
		if (command == executeCommand) {
			synchronized (dialog) {
				dialog.notifyAll();
			}
		} else if (command == deleteCommand) {
			((LogBuffer) AppShell.getLogger()).lines.removeAllElements();
			form.deleteAll();
		} else if (command == backCommand) {
			((LogBuffer) AppShell.getLogger()).saveTo("log.txt");
		} else {
			if (command == clearProfilingCommand) {
				Tracer.pause();
			}
		}
	}
}
