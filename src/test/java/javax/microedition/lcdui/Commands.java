package javax.microedition.lcdui;

import java.util.Vector;

/** Presses a Form's command by its label, through the listener the MIDlet set on the Form. */
public final class Commands {
	public static void press(Displayable d, String label) {
		Vector commands = d.getCommands();
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				d.getCommandListener().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}
}
