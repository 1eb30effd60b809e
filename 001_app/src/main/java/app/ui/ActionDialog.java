/*
 * Shows a tournament rebuy or add-on prompt with a formatted message, an optional countdown and
 * command buttons, and turns button events into tournament requests. buildDialog must run before
 * any event arrives, because it creates infoLabel and actionButton, which the key-3 branch of the
 * soft-key handler changes. Rebuy and add-on requests go through sendRebuy with a
 * RebuyResultListener, and the dialog then closes. The refill key instead starts a purchase or
 * shows refill info, then turns the first button into the rebuy or add-on action. The dialog
 * registers with TournamentService when created and unregisters in onClose.
 */
package app.ui;

public final class ActionDialog extends Screen implements PurchaseCompleteListener, CountdownListener {
    /**
     * Chooses how key 3 changes the first button: 1 or 2 make it the rebuy action (tag 0), and 3
     * makes it the add-on action (tag 2).
     */
    public int rebuyType;
    /**
     * "jm" starts a purchase and "chips" shows refill info on key 3; any other value skips
     * straight to changing the button.
     */
    public String currency;
    public Table game;
    /**
     * Compared with the catalog id of a completed purchase to decide whether this dialog should
     * close.
     */
    public long tableId;
    /**
     * Text that replaces the message after key 3 is handled.
     */
    public String stackCode;
    /** False when the balance does not cover the price, so the dialog offers a refill instead. */
    public boolean confirmEnabled = true;
    /**
     * The first button built by buildDialog, kept so key 3 can change its tag and label.
     */
    Button actionButton;
    private WrappedText infoLabel;

    public ActionDialog() {
        // Registered here so purchase results reach onPurchaseComplete; onClose removes it again.
        TournamentService.addEventHandler(this);
    }

    private void sendRebuy(boolean isRebuy) {
        RebuyResultListener result = new RebuyResultListener(this, isRebuy);
        TournamentData model = this.game.getTournamentDataObject();
        if (model != null) {
            // Request code 1 is rebuy and 2 is add-on, sent with the tournament's revision.
            // Without tournament data nothing is sent, but the dialog still closes.
            TournamentService.sendTournamentInfo(isRebuy ? 1 : 2, model.info.revision, 1, result);
        }
        close2(0);
    }

    private void handleSoftKey(int key) {
        switch (key) {
            case 0:
                sendRebuy(true);
                break;
            case 1:
                // Sends request code 1 with the tournament id and 2, and passes no listener, so no
                // reply is handled here.
                TournamentService.sendTournamentInfo(1, this.game.getTournamentId().longValue(), 2, null);
                break;
            case 2:
                sendRebuy(false);
                break;
            case 3:
                if ("jm".equals(this.currency)) {
                    ScreenFactory.startJmPurchase();
                } else if ("chips".equals(this.currency)) {
                    WindowManager.getWindowFactory();
                    ScreenFactory.showRefillInfo();
                }
                // Because the tag is what a later click passes back into this method, setting it
                // to 0 or 2 makes the next press send a rebuy or an add-on.
                switch (this.rebuyType) {
                    case 1:
                        this.actionButton.setTag(0);
                        this.actionButton.setLabel("_makerebuybtnlabel");
                        break;
                    case 2:
                        this.actionButton.setTag(0);
                        this.actionButton.setLabel("_makerebuybtnlabel");
                        break;
                    case 3:
                        this.actionButton.setTag(2);
                        this.actionButton.setLabel("_makeaddonbtnlabel");
                }
                // The message switches to the stack text, and the bounds are invalidated so the
                // layout fits the new text and label.
                this.infoLabel.setText(this.stackCode);
                this.invalidateBounds();
        }
    }

    @Override
    public final void onPurchaseComplete(int itemCode, Long catalogId, int quantity, String txId, Long price, Boolean isSuccess, Long balance, Track nickList, Long userId, int result, Document trackList, String propertyName) {
        // itemCode and result are checked first, so the boxed ids are unboxed only when those
        // match; a null id at that point would throw.
        if (itemCode == 13 && result == 3 && catalogId.longValue() == this.tableId && userId.longValue() == ProfileState.getRewardedVideoAppId()) {
            close2(0);
        }
    }

    @Override
    public final void onChildEvent(int eventCode, View target, View data) {
        super.onChildEvent(eventCode, target, data);
        switch (eventCode) {
            case 1:
                // The clicked view's tag picks the action, for example tag 2 sends an add-on.
                handleSoftKey(data.getTag());
                break;
            case 7:
                // Runs the action of the currently selected index.
                handleSoftKey(this.selectedIndex);
                break;
            case 8:
                // Runs the default action and then closes the dialog.
                handleSoftKey(this.defaultIndex);
                close2(0);
                break;
        }
    }

    @Override
    public final void removeOperationClass(Class errorType) {
    }

    @Override
    public final void notifyOperationClass(Class errorType, boolean recoverable) {
    }

    public final void buildDialog(String messageTemplate, Object arg1, Object arg2, String[] buttonLabels, int[] buttonCodes, Long deadline) {
        ContentPanel wrapper = new ContentPanel();
        wrapper.setBorderFlags(Defaults.panelFrame);
        wrapper.setForeground(AppConfig.rowBackground);
        FontStyle font = FontStyle.getMediumBold();
        // Both arguments go through String.valueOf, so a null argument appears as the text "null".
        String message = TextUtils.formatPlaceholders(messageTemplate, new String[]{String.valueOf(arg1), String.valueOf(arg2)}, true);
        this.infoLabel = new WrappedText(message, font, false);
        this.infoLabel.setGravity(1);
        wrapper.addChild(this.infoLabel);
        if (deadline != null) {
            CountdownLabel countDownLabel = new CountdownLabel();
            countDownLabel.listener = this;
            countDownLabel.format = 0;
            countDownLabel.setGravity(3);
            countDownLabel.setOutlineProvider(font);
            // Passing true makes the label subtract elapsed time, so it reaches zero and calls
            // onExpired, which closes the dialog.
            countDownLabel.start(deadline.longValue(), true);
            wrapper.addChild(countDownLabel);
        }
        // buttonCodes must be at least as long as buttonLabels, since both are indexed by the same
        // loop.
        Button[] buttons = new Button[buttonLabels.length];
        for (int i = 0; i < buttons.length; i++) {
            if (i == 0) {
                // Only the first button is kept, because key 3 retargets it.
                this.actionButton = ScreenFactory.createCommandButton(buttonLabels[i], buttonCodes[i], null);
                buttons[i] = this.actionButton;
            } else {
                buttons[i] = ScreenFactory.createCommandButton(buttonLabels[i], buttonCodes[i], null);
            }
            buttons[i].setOutlineProvider(font);
        }
        ScreenFactory.getCachedBar(-14);
        initLayout(wrapper, this.infoLabel, buttons, Defaults.dialogSkin, -14);
        changeSelection(AppConfig.videoQuality);
    }

    @Override
    public final void onExpired() {
        // Fired once by the countdown at zero.
        close2(0);
    }

    @Override
    protected final void onClose() {
        super.onClose();
        TournamentService.removeEventHandler(this);
    }
}
