package app.ui;

/**
 * Operation service that is ready only once it has been authorized.
 */
public abstract class AuthorizedService extends OperationService {

    /**
     * Follows the active state of the service.
     */
    public boolean authorized = false;

    /**
     * Service id 16, auto-registered, so it also waits for onComplete.
     */
    public AuthorizedService() {
        super(16, true);
        System.out.println("AuthorizedService.AuthorizedService()");
    }

    @Override
    public final boolean isServiceReady() {
        System.out.println("AuthorizedService.isServiceReady()");
        if (!this.authorized) {
            checkAuthorization();
        }
        return this.authorized;
    }

    /**
     * Called while the service is not authorized yet.
     */
    public abstract void checkAuthorization();

    @Override
    public void onActiveChanged(boolean isActive) {
        System.out.println("AuthorizedService.onServiceActivityChanged(): " + isActive);
        // Authorized simply mirrors active, so deactivation also resets it.
        this.authorized = isActive;
        super.onActiveChanged(isActive);
    }
}
