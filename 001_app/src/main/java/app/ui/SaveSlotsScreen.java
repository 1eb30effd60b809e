/*
 * Window listing ten collocation slots for loading (mode 10) or saving (any other mode, with 11
 * handled). In load mode empty slots are disabled; command 7 and handleCommand both run
 * handleSlotAction on the focused slot. Loading validates the stored collocation against the rules
 * before writing it into the own board, while saving opens a SaveNameScreen that later writes the
 * slot and closes this window.
 */
package app.ui;

public final class SaveSlotsScreen extends BaseWindow {
    private int mode;
    /**
     * Package-visible so SaveNameScreen can reach gameState and uiListener through it.
     */
    BattleshipGameLogic parentScreen;

    public SaveSlotsScreen(int mode, BattleshipGameLogic parent) {
        this.mode = mode;
        this.parentScreen = parent;
        ContentPanel container = ScreenFactory.createRowContainer();
        for (int i = 0; i < 10; i++) {
            ContainerGroup group;
            if (CollocationStorage.hasCollocation(i)) {
                String name = CollocationStorage.getSlotName(i);
                // The slot number i is the group's id; handleSlotAction treats getFocusedItemId()
                // as that slot index.
                group = new ContainerGroup(name, i, AppConfig.whiteColor, (byte) 0);
            } else {
                // Empty slots show the translated "_empty" text and a 1-based number, so slot 0
                // reads as that text followed by " 1".
                String name = new StringBuffer()
                        .append(Strings.translate("_empty"))
                        .append(" ")
                        .append(i + 1)
                        .toString();
                group = new ContainerGroup(name, i, AppConfig.whiteColor, (byte) 0);
                if (mode == 10) {
                    group.setEnabledState(false);
                }
            }
            group.setPadding(10, 1, 1, 1);
            container.appendChild(group);
        }
        container.setMatchParentWidth(true);
        String titleKey;
        int titleIcon;
        // Load mode uses the "_load" title with icon -11; every other mode uses "_save" with -21.
        if (mode == 10) {
            titleKey = "_load";
            titleIcon = -11;
        } else {
            titleKey = "_save";
            titleIcon = -21;
        }
        ScreenFactory.getCachedBar(titleIcon);
        setPadding(1, AppConfig.BUFFER_LIMIT, 1, AppConfig.BUFFER_LIMIT);
        initializeWithText(container, titleKey, 259, titleIcon, false);
        rebuildItems();
    }

    private void handleSlotAction() {
        int slotIndex = getFocusedItemId();
        switch (mode) {
            case 10:
                // An empty slot in load mode does nothing and keeps the window open.
                if (CollocationStorage.hasCollocation(slotIndex)) {
                    byte[] collocation = CollocationStorage.loadCollocation2(slotIndex);
                    // Once the slot is reported as filled, the window closes with 1 even if
                    // loading returned null or the placement failed validation.
                    if (collocation != null) {
                        Board board = parentScreen.gameState.getOwnField();
                        if (parentScreen.rules.validatePlacement(collocation, parentScreen.gameState.getFirstPlayer())) {
                            board.loadGrid(collocation, false);
                            // Loading while the sub-phase is 11 moves it back to 10 and clears the
                            // board's shipCells.
                            if (parentScreen.gameState.getSubPhase() == 11) {
                                parentScreen.gameState.setSubPhase(10);
                                board.shipCells = null;
                            }
                            ((BattleScreen) parentScreen.uiListener).placementView.resetShips(board, BattleScreen.placementSprite);
                        } else {
                            parentScreen.uiListener.showOkDialog("_bs", "_errinvcoll", -1, 2000);
                            Table.logError(new StringBuffer().append("_errinvcoll in slot ").append(slotIndex).toString());
                        }
                    }
                    close2(1);
                    return;
                }
                return;
            case 11:
                String label;
                if (CollocationStorage.hasCollocation(slotIndex)) {
                    label = CollocationStorage.getSlotName(slotIndex);
                } else {
                    // A filled slot keeps its name as the default; an empty one defaults to the
                    // current date and time.
                    label = BattleshipUtils.formatDateTimeFull(System.currentTimeMillis());
                }
                TextFieldItem nameField = new TextFieldItem("");
                nameField.setFocusable(true);
                nameField.setMatchParentWidth(true);
                nameField.setGravity(17);
                nameField.setInputMode(0);
                nameField.setLabel("_etername");
                SaveNameScreen form = new SaveNameScreen(this, FrameMgr.getCanvasWidth(), FrameMgr.getAvailableHeight(), "_etername", label, nameField, slotIndex, this);
                ScreenFactory.getCachedBar(-11);
                ContentPanel formMgr = new ContentPanel();
                formMgr.setPadding(5, 5, 5, 5);
                formMgr.appendChild(nameField);
                form.initializeWithText(formMgr, "_etername", 260, -11, false);
                form.rebuildItems();
                formMgr.parent.setMatchParentWidth(true);
                // 260 matches the id passed to form.initializeWithText above.
                WindowManager.registerWindow(form, form.changeNotifier);
                WindowManager.showWindowById(260, false, 16, true);
                return;
            default:
        }
    }

    @Override
    public final void onChildEvent(int commandId, View source, View arg) {
        switch (commandId) {
            case 7:
                handleSlotAction();
                break;
            case 8:
                close2(0);
                break;
            default:
        }
    }

    @Override
    protected final void handleCommand(int cmd) {
        // Any command code runs the same slot action.
        handleSlotAction();
    }
}
