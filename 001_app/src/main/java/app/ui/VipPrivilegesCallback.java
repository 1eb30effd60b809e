/*
 * Receives the privileges of one VIP level, lists them in that level's panel, and then either
 * requests the next level or, after the last one, puts the screen in STATE_IDLE.
 */
package app.ui;

final class VipPrivilegesCallback implements PricesListener {

    private final VipStatusesScreen screen;

    VipPrivilegesCallback(VipStatusesScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void removeOperationClass(Class operationClass) {
    }

    @Override
    public final void notifyOperationClass(Class operationClass, boolean reject) {
        AppShell.getLogger()
            .error("VipStatusesScreen: vipStatusPrivilegesRequest - reject");
    }

    @Override
    public final void onPrices(Handshake handshake, Entry[] priveleges) {
        AppShell.getLogger().debug(
                "VipStatusesScreen vipStatusPrivilegesResponse " +
                    screen.levelIndex);
        // Entries are added only for version 1 replies; any other reply still moves on to the next
        // level.
        if (handshake.version == 1) {
            synchronized(FrameMgr.getLock()) {
                for (int j = 0; j < priveleges.length; j++) {
                    AppShell.getLogger().debug(
                            "VipStatusesScreen adding priv: "+priveleges[j].value);
                    WrappedText desc = new WrappedText((j + 1) + ": "+
                            priveleges[j].value);
                        desc.setOutlineProvider(VipStatusesScreen.getDisplay(screen));
                        desc.textColor = 0xffffff;
                    // levelIndex counts from 1, so level 1 fills levelPrivileges[0]; each entry is
                    // also numbered from 1.
                    screen.levelPrivileges[screen.levelIndex-1].addChild(desc);
                }
            }
        }
        // With three levels, the replies for levels 1, 2 and 3 move levelIndex to 4, which exceeds
        // the length and ends the chain.
        screen.levelIndex++;
        if(screen.levelIndex > screen.levels.length) {
            screen.setState(VipStatusesScreen.STATE_IDLE);
        } else {
            screen.requestPrivileges();
        }
    }
}
