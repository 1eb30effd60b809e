/*
 * Lets the user send an amount to another player by nick, or as a gift to a fixed target. Pressing
 * the transfer item checks both inputs, sets pending to block repeat presses, and opens a
 * confirmation showing the amount plus tax. Confirming hands nick and amount to CashManager, whose
 * reply arrives through onPlayerEvent or notifyOperationClass, and both of these clear pending.
 * The static accessors give the small listener classes access to private fields. The error dialogs
 * use those listeners to put focus back on the field that was wrong.
 */
package app.ui;

public final class TransferDialog extends BaseWindow implements PlayerEventListener {
    /**
     * Set while a confirmation or server reply is outstanding; reset clears it.
     */
    private boolean pending = false;
    private int amount = 0;
    private String nick = "";
    /**
     * The tax is amount * taxRate / 10000, so a rate of 250 on 1000 gives 25. A null rate means no
     * tax.
     */
    private int taxRate;
    private ContentPanel panel;
    private TextFieldItem nickEditor;
    private TextFieldItem valueField;

    public TransferDialog(boolean isGift, String targetNick, String rateText, Integer ratePercent) {
        this.taxRate = ratePercent != null ? ratePercent.intValue() : 0;
        ScreenFactory.getCachedBar(-14);
        this.panel = new ContentPanel();
        this.panel.addChild(ScreenFactory.createMoneyBar("totaljm"));
        this.panel.setPadding(AppConfig.ZERO_BASE, AppConfig.ZERO_BASE, AppConfig.ZERO_BASE, AppConfig.ZERO_BASE);
        this.panel.setBorderFlags(0);
        ContentPanel container = ScreenFactory.createRowContainer();
        if (isGift) {
            // As a gift, the nick editor is a detached field holding the fixed target, and a
            // caption names that target instead.
            this.nickEditor = new TextFieldItem();
            this.panel.addChild(ScreenFactory.createStyledText(
                    TextUtils.formatPlaceholders("_giftjmtolabel", new String[]{targetNick}, true), null));
        } else {
            this.nickEditor = ComponentFactory.createInputField(container, "_jmtransfernickeditorlabel", null);
        }
        this.nickEditor.setText(targetNick);
        ViewGroup row = new ContentPanel();
        TextLabel valueCaption = ScreenFactory.createLabel("_jmtransfervalue");
        TextFieldItem valueLine = new TextFieldItem();
        valueLine.setGravity(3);
        valueLine.label = valueCaption;
        valueLine.setFillParent(false);
        // The value field takes four fifths of the screen width, for example 192 of 240 pixels.
        valueLine.setWidth(FrameMgr.getWidth() * 4 / 5);
        row.appendChild(valueCaption).appendChild(valueLine);
        container.addChild(new ContainerGroup(row));
        this.valueField = valueLine;
        this.valueField.setInputMode(2);
        ContentPanel buttonRow;
        // With non-empty rateText, the rate note and the transfer item share a sub-panel;
        // otherwise the item goes straight into the container.
        if (rateText != null && !"".equals(rateText)) {
            buttonRow = new ContentPanel();
            buttonRow.setForeground(AppConfig.rowBackground);
            container.addChild(buttonRow);
            WrappedText rateLabel = new WrappedText(rateText);
            rateLabel.setOutlineProvider(ResourceLoader.getFont(Colors.standard));
            rateLabel.textColor = AppConfig.disabledColor2;
            rateLabel.setGravity(3);
            buttonRow.addChild(rateLabel);
        } else {
            buttonRow = container;
        }
        View actionBtn = ScreenFactory.createItem("_dotransfer", -2);
        // Tag 0 is what onChildEvent checks to start a transfer, and changeNotifier sends the
        // item's events to this dialog.
        actionBtn.setTag(0);
        actionBtn.changeNotifier = this;
        actionBtn.setGravity(3);
        buttonRow.addChild(actionBtn);
        // The balance panel heads the content.
        container.insertChild(this.panel, 0);
        initializeWithText(container, "_jmtransfer", 23, -14, true);
        rebuildItems();
    }

    static TextFieldItem getNickEditor(TransferDialog dialog) {
        return dialog.nickEditor;
    }

    static TextFieldItem getValueField(TransferDialog dialog) {
        return dialog.valueField;
    }

    static void submitTransfer(TransferDialog dialog) {
        CashManager.findUserAndTransfer(dialog, dialog.nick, dialog.amount);
    }

    static void resetState(TransferDialog dialog) {
        dialog.reset();
    }

    private void reset() {
        this.pending = false;
        this.amount = 0;
    }

    @Override
    protected final void handleCommand(int command) {
    }

    @Override
    public final void onChildEvent(int eventType, View sender, View data) {
        if (eventType == 1) {
            // Ignored while pending, so repeated presses start at most one transfer.
            if (data.getTag() == 0 && !this.pending) {
                this.amount = 0;
                try {
                    this.amount = Integer.parseInt(this.valueField.getText());
                } catch (NumberFormatException ignored) {
                    // amount stays 0 and is rejected below
                }
                this.nick = this.nickEditor.getText();
                if (this.nick.length() == 0) {
                    WindowManager.createDialogWithListener("_err", "_jmtransferwrongnick", new TransferNickListener(this));
                } else if (this.amount == 0) {
                    WindowManager.createDialogWithListener("_err", "_jmtransferwrongvalue", new TransferValueListener(this));
                } else {
                    this.pending = true;
                    // The cast truncates. For example, 999 at rate 250 gives 24.975, which becomes
                    // a tax of 24.
                    int tax = (int) (this.amount * this.taxRate / 10000.0F);
                    Token plt = new Token();
                    plt.code = 1;
                    Integer taxValue = new Integer(tax);
                    if (plt.code == 1) {
                        // The confirmation shows amount, nick, amount plus tax, and tax; for
                        // example 1000 with tax 25 shows 1025 as the total.
                        WindowManager.createOptionDialog("_confirmation",
                                TextUtils.formatPlaceholders("_jmtransferconfirmtext", new String[]{String.valueOf(this.amount), this.nick, String.valueOf(this.amount + taxValue.intValue()), String.valueOf(taxValue.intValue())}, true),
                                new String[]{"_dotransfer"}, new int[]{1}, new TransferConfirmListener(this), 1, 2, -14, Defaults.dialogSkin);
                    } else {
                        CashManager.reportError(plt);
                    }
                }
            }
        } else if (eventType == 8) {
            close2(0);
        }
    }

    @Override
    public final void removeOperationClass(Class cls) {
    }

    @Override
    public final void notifyOperationClass(Class cls, boolean success) {
        // Any failure clears pending, but only failures of the player-event class show the
        // rejection dialog.
        reset();
        if (cls == PlayerEventListener.class) {
            WindowManager.createDialogWithListener("_err", "_jmtransferrejecttext", null);
        }
    }

    @Override
    public final void onPlayerEvent(Token plt) {
        if (plt.code == 12) {
            // The success text is built before reset, because reset sets amount to 0.
            WindowManager.createDialogWithListener("_jmtransfersuccess",
                    TextUtils.formatPlaceholders("_jmtransfersuccesstext", new String[]{String.valueOf(this.amount), this.nick}, true), null);
        } else {
            CashManager.reportError(plt);
        }
        reset();
    }
}
