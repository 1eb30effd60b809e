package app.ui;

/**
 * Avatar taken from a social network account after the first login.
 */
final class AvatarChangeHandler implements RequestResponseListener {

    /**
     * Only logs the result. Neither success nor failure reaches the user.
     */
    public final void onRequestResponse(ErrorDetail result) {
        AppShell.getLogger().debug("set photo response: " + result.code + " " + result.message);
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        AppShell.getLogger().error("set photo request - reject");
    }

    public final void removeOperationClass(Class opClass) {
    }
}
