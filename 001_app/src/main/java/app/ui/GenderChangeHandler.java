package app.ui;

/**
 * Gender taken from a social network account after the first login.
 */
final class GenderChangeHandler implements GenderChangeListener {

    public final void onGenderResult(ItemRef result) {
        // A null result throws on the field access.
        AppShell.getLogger().debug("change gender response: " + result.slot + " " + result.label);
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        // Any notified operation, canceled or not, is only logged as a rejection.
        AppShell.getLogger().error("change gender request - reject");
    }

    public final void removeOperationClass(Class opClass) {
    }
}
