/*
 * Shows a full-screen text box for editing a string and reports the result to a listener. OK after
 * a change sends event 200 with the new text; OK without a change, or Cancel, sends 201 with null.
 * The box and its commands are built on the first show.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputDialog implements CommandListener {
	private TextBox textBox;
	private Command okCommand;
	private Command cancelCommand;
	private String lastText;
        private MessageHandler listener;
        private Display display;

        public TextInputDialog(Display display) {
            this.display = display;
        }

	private void buildUi() {
		textBox = new TextBox("", "", 4000, TextField.ANY);
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);

		textBox.setCommandListener(this);
	}

	public final void setListener(MessageHandler listener) {
		this.listener = listener;
	}

	public final void show(String title, String text) {
		if (textBox == null) {
			buildUi();
		}

		if (title != null) {
			textBox.setTitle(title);
		}
		if (text != null) {
			// Text is cut to the box's 4000-character capacity, because setString rejects longer
			// text. This stored copy is what OK compares against.
			lastText = text.substring(0, Math.min(text.length(), 4000));
			textBox.setString(lastText);
		}
		if (display.getCurrent() != textBox) {
			display.setCurrent(textBox);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			boolean isText;
			String text;
			// If show was last called with null text, lastText keeps its value from an earlier
			// call, and the comparison uses that value.
			if ((text = textBox.getString()) != null && !text.equals(lastText)) {
				isText = true;
			} else {
				isText = false;
				text = null;
			}
			// 200: text changed, 201: no change
			listener.handleEvent((isText ? 200 : 201), text);
		} else if (c == cancelCommand) {
			listener.handleEvent(201, null);
		}
	}
}
