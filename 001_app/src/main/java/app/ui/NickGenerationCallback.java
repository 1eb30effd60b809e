/*
 * Receives a generated nickname for a LoginScreen; on result code 1 it replaces the text of the
 * screen's nickField while holding FrameMgr's lock, other codes are ignored, and a rejected
 * operation is only logged.
 */
package app.ui;

import app.ui.AppShell;
import app.ui.ErrorDetail2;
import app.ui.FrameMgr;

final class NickGenerationCallback implements dd {
    private final LoginScreen screen;

    NickGenerationCallback(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onNicknameResult(ErrorDetail2 errorDetail, String nickname) {
        if (errorDetail.code == 1) {
            synchronized(FrameMgr.getLock()) {
                this.screen.nickField.clearText();
                this.screen.nickField.appendText(nickname);
            }
        }
    }

    @Override
    public void notifyOperationClass(Class notifyClass, boolean notify) {
        AppShell.getLogger().debug("generate nick - reject");
    }

    @Override
    public void removeOperationClass(Class removeClass) {
    }
}
