package unnamed;

import javax.microedition.lcdui.Display;

public final class SignInScreen extends BaseCanvas implements FormListener
{
    private PinEntryField pinField = new PinEntryField(this);

    public SignInScreen(Display display)
    {
        super(display);
        super.mainPanel = this.pinField;
        initSoftKeys();
        super.messageBar.setMessage("Homebase", 0, true);
    }

    private void initSoftKeys()
    {
        super.softKeys.setLeftAction("Sign In", 300);
        super.softKeys.setRightAction("Skip", 301);
    }

    /**
     * Clears the entry, the busy state and any temporary message, so every visit starts fresh.
     */
    public final void onShow()
    {
        this.pinField.clear();
        super.softKeys.setBusy(false);
        super.messageBar.resetMessage();
    }

    public final String getInput()
    {
        return this.pinField.getPin();
    }

    public final void onHide()
    {
        super.softKeys.setBusy(false);
        super.messageBar.resetMessage();
        this.pinField.setInvalid(true);
    }

    /**
     * Key -5 with a PIN present sends command 300, the same as the Sign In soft key. Key -2 is
     * remapped to -7 before the default handling.
     */
    public final void handleKey(int key, boolean repeat)
    {
        if (key == -5 && this.pinField.getPin() != null)
        {
            super.listener.handleCommand(300, null);
            return;
        }
        if (key == -2)
        {
            key = -7;
        }
        super.handleKey(key, repeat);
    }

    public final void onSelectionChanged(Object event)
    {
    }

    /**
     * Only ListField events are forwarded, with the payload used as the command id.
     */
    public final void onAction(Object event, int payload)
    {
        if (event instanceof ListField)
        {
            super.listener.handleCommand(payload, null);
        }
    }

}
