/*
 * A text field whose full editing takes place in a native TextBox with send, back and smiley
 * commands. showTextBox builds the TextBox and its commands. commandAction copies the text back
 * and clears them, or opens a SmilePicker whose result is inserted at the caret. Key events are
 * handled by the field itself, except keys 2 and 5 on an empty field, which go to the parent.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A widget for providing UI for inputing plain text.
 */
public final class MessageInputForm extends TextFieldItem {
    private TextBox inputBox;
    private Command sendCommand, backCommand2;
    private Command smileCommand;

    public MessageInputForm() {
        super("");
    }

    // on an empty field, key codes 2 and 5 are passed on to the parent
    private boolean isAllowedKey(int keycode) {
        // Key 8 is always kept, and any key is kept while there is text. Only keys 2 and 5 on an
        // empty field are handed on.
        return keycode == 8 || getText().length() != 0 || (getText().length() == 0
                && keycode != 2
                && keycode != 5
        );
    }

    @Override
    public final void onChildEvent(int eventCode, View parent1, View child) {
        if (eventCode == 2) {
            FrameMgr.showScreen(inputBox);
            if (((SmilePicker) child).resultCode == 1) {
            	String selectedSmileyText = ((SmilePicker) child).selectedSmile;
                if (selectedSmileyText != null) {
                    inputBox.insert(selectedSmileyText, inputBox.getCaretPosition());
                }
            }
        }
    }

    @Override
    public final boolean dispatchKeyDown(int keyCode) {
        // A key that is handed on goes to the parent, or is reported as unhandled when there is no
        // parent.
        return isAllowedKey(keyCode) ? super.dispatchKeyDown(keyCode) : parent != null ? parent.dispatchKeyDown(keyCode) : false;
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        // Key 8 triggers a change notice when it is released, before the key is dispatched, unless
        // the app is in locked mode.
        if (!Defaults.lockedMode && keyCode == 8) {
            notifyChange(ChatTabsScreen.activeChatIndex);
        }
        return isAllowedKey(keyCode) ? super.dispatchKeyUp(keyCode) : parent != null ? parent.dispatchKeyUp(keyCode) : false;
    }

    @Override
    public final boolean dispatchKeyPress(int keyCode) {
        return isAllowedKey(keyCode) ? super.dispatchKeyPress(keyCode) : parent != null ? parent.dispatchKeyPress(keyCode) : false;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (Defaults.featuresEnabled) {
            boolean needInvokeChangeListener;
            // Send and back both copy the TextBox contents into the field, so text typed before
            // pressing back is kept. Only send reports a change.
            if ((needInvokeChangeListener = command == sendCommand) || command == backCommand2) {
                if (inputBox != null) {
                    setText(inputBox.getString());
                }
                // Clearing these fields means the next showTextBox builds a new TextBox and new
                // commands.
                inputBox = null;
                sendCommand = null;
                backCommand2 = null;
                smileCommand = null;
                hideEditor();
                FrameMgr.restoreCanvas();
                if (needInvokeChangeListener) { //text has been changed
                    notifyChange(ChatTabsScreen.activeChatIndex);
                }
            } else if (command == smileCommand) {
                SmilePicker picker = new SmilePicker();
                picker.autoFocus = false;
                WindowManager.registerWindow(picker, this);
                WindowManager.showWindow(picker, false, WindowManager.animationOutFlag, true);
                FrameMgr.restoreCanvas();
            }
        }
    }

    @Override
    protected final void showTextBox() {
        if (Defaults.featuresEnabled) {
            // A maxLength of 0 or less means no limit was set, so 1024 is used. For example, 0
            // gives 1024 and 200 stays 200.
            int maxSize = editor.maxLength <= 0 ? 1024 : editor.maxLength;
            inputBox = new TextBox(Strings.translate("_typemsg") + ": ", getText(), maxSize, editor.inputMode);
            sendCommand = new Command(Strings.translate("_send"), Command.OK, 1);
            backCommand2 = new Command(Strings.translate("_bck"), Command.BACK, 1);
            smileCommand = new Command(Strings.translate("_picksmile"), Command.ITEM, 1);
            inputBox.addCommand(sendCommand);
            inputBox.addCommand(backCommand2);
            inputBox.addCommand(smileCommand);
            inputBox.setCommandListener(this);
            FrameMgr.showScreen(inputBox);
        }
    }
}
