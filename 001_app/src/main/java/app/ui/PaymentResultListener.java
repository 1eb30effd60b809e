/*
 * Turns the list of payment systems returned for an account into the next purchase window. Only a
 * reply whose ref index is 1 is handled. A list with exactly one entry goes straight to a
 * PriceEncoder for that system, using the profile country's url. A null, empty or longer list
 * opens PaymentSystemScreen instead. The window is built and shown while FrameMgr's lock is held.
 * A rejected operation is only logged.
 */
package app.ui;

final class PaymentResultListener
implements ItemArrayListener {
    private final String accountName;
    private final String accountToken;

    PaymentResultListener(String accountName, String accountToken) {
        this.accountName = accountName;
        this.accountToken = accountToken;
    }

    @Override
    public final void onItemArray(Ref ref, PlayerInfo[] items) {
        if (ref.index == 1) {
            PlayerInfo[] paymentSystems = PaymentSystemScreen.identity(items);
            synchronized (FrameMgr.getLock()) {
                BaseWindow baseWindow;
                if (paymentSystems != null && paymentSystems.length == 1) {
                    baseWindow = new PriceEncoder(paymentSystems[0], ProfileState.getCountry().url, this.accountName, this.accountToken);
                    WindowManager.registerWindow(baseWindow, null);
                    WindowManager.showWindow(baseWindow, true, WindowManager.animationOutFlag, true);
                } else {
                    baseWindow = new PaymentSystemScreen(this.accountName, this.accountToken, paymentSystems);
                    WindowManager.registerWindow(baseWindow, null);
                    WindowManager.showWindow(baseWindow, true, WindowManager.animationOutFlag, true);
                }
                return;
            }
        }
    }

    @Override
    public final void notifyOperationClass(Class clazz, boolean accepted) {
        AppShell.getLogger().error("paymentSystemRequest: onReject");
    }

    @Override
    public final void removeOperationClass(Class clazz) {
    }
}
