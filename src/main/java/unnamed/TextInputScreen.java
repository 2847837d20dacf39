/*
 * Shows a full-screen TextBox or a date screen for editing a value and reports the outcome to a
 * MessageRouter. showTextBox builds a fresh box each call, applies input constraints and filters
 * the starting text to match them. commandAction then sends code 200 with the text changed and
 * confirmed with OK, or 201 when nothing changed or on Cancel.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputScreen implements CommandListener {
	private Display display;
	private TextBox textBox;
	private MessageRouter listener;
	private String original;

	public TextInputScreen(Display d) {
		display = d;
	}

	private TextBox createTextBox() {
		// 4000 is the box's maximum size, matching the truncation in applyConstraints, since
		// setString rejects longer text.
		TextBox tb = new TextBox("", "", 4000, TextField.ANY);
		Command okCommand = new Command("OK", Command.OK, 1);
		Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

		tb.addCommand(okCommand);
		tb.addCommand(cancelCommand);
		tb.setCommandListener(this);
		return tb;
	}

	public final void setListener(MessageRouter r) {
		listener = r;
	}

	private void applyConstraints(int inputType, String initialText) {
		original = initialText != null ? initialText.substring(0, Math.min(initialText.length(), 4000)) : "";

		// Input types map to TextField ANY, NUMERIC, DECIMAL and PHONENUMBER. The starting text
		// loses characters the constraint would reject, so "12a3" becomes "123" for type 10, which
		// keeps only a leading minus. Other types throw an Error.
		switch (inputType) {
			case 2:
				textBox.setConstraints(TextField.ANY);
				break;
			case 10:
				textBox.setConstraints(TextField.NUMERIC);
				original = (original.startsWith("-") ? "-" : "") + filterChars("0123456789", original);
				break;
			case 11:
				textBox.setConstraints(TextField.DECIMAL);
				original = filterChars("0123456789.-", original);
				break;
			case 13:
				textBox.setConstraints(TextField.PHONENUMBER);
				original = filterChars("0123456789 +()", original);
				break;
			default:
				throw new Error("constraint value not valid");
		}

		textBox.setString(original);
	}

	public final synchronized void showTextBox(String title, String initialText, int inputType) {
		textBox = createTextBox();
		if (title != null) {
			textBox.setTitle(title);
		}

		applyConstraints(inputType, initialText);
		if (display.getCurrent() != textBox) {
			display.setCurrent(textBox);
		}
	}

	public final synchronized void showCanvas(long time) {
		DateSetScreen ds = new DateSetScreen(display);
		ds.listener = listener;
		ds.setDate(time);
		ds.setFullScreenMode(true);
		display.setCurrent(ds);
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Both commands arrive here; only OK with a non-null string that differs from the starting
		// text is reported as an edit.
		String text = textBox.getString();
		if (cmd.getCommandType() == Command.OK && text != null && !text.equals(original)) {
			listener.handleCommand(200, text);
		} else {
			listener.handleCommand(201, null);
		}

		textBox = null;
	}

	private static final String filterChars(String allowed, String text) {
		int len = text.length();
		StringBuffer sb = new StringBuffer(len);

		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (allowed.indexOf(c) > -1) {
				sb.append(c);
			}
		}

		return sb.toString();
	}
}
