/*
 * Base for client services that talk to one server service id and wait for replies. A service is
 * active only when the server lists its id and isServiceReady() returns true; an auto-registered
 * service also needs onComplete to have set the suspended flag. updateActive recomputes this and,
 * on deactivation, cancels every pending operation. Pending operations are stored one per
 * operation interface class: registerOperationHandler adds them and removeOperation takes them out
 * when a reply arrives. A static list of classes that asked for progress keeps one shared notice
 * open until the last of them finishes. register() must be called to hook the service into events.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class describes base functionality for a client service that use net-client operations.
 */
public abstract class OperationService implements ProgressCallback, ImConnectionListener, NetworkServiceListener {
    // this is used to store in operationLock, so when all opreations finished => progress is also finished
    private static ObjectList operationLock;
    /**
     * Shared progress notice for all services. The first registration that needs progress creates
     * it, it closes when operationLock empties, and ProgressDismisser resets it to null.
     */
    private static ProgressScreen progressDialog = null;
    /**
     * Replaced by updateSender on every connection; subclasses send their requests through it.
     */
    public ByteConsumer sender;
    /** True while the service is available and ready for operations. */
    public boolean active = false;
    /**
     * Server service id this instance answers to, compared against availability notices.
     */
    private final int serviceId;
    /**
     * When true, the service also listens to authentication and stays inactive until onComplete.
     */
    private final boolean autoRegister;
    // Map: Operation class -> instance
    private Hashtable operationHandlers;
    /**
     * Set by onComplete() and cleared by onProgressChanged();
     * an auto-registered service can only be active while it is set.
     */
    private boolean suspended;
    /**
     * Whether the server currently lists serviceId. It changes only through setServiceActive.
     */
    private boolean serviceActive = false;

    static {
        operationLock = new ObjectList();
    }

    public OperationService(int serviceId, boolean autoRegister) {
        this.suspended = false;
        this.operationHandlers = new Hashtable();
        this.serviceId = serviceId;
        this.autoRegister = autoRegister;
    }

    /**
     * All services share the frame lock, so operation tables, progress state and window changes
     * are serialized with the UI.
     */
    public static Object getLock() {
        return FrameMgr.getLock();
    }

    /**
     * Forgets the progress notice without closing it. The return value is always null.
     */
    static ProgressScreen clearProgress() {
        progressDialog = null;
        return null;
    }

    /**
     * Takes out the handler pending for the class and returns null when nothing was pending. On
     * success, a progress handler also closes window 31, and the class's progress entry is
     * released.
     */
    public final OperationHandler removeOperation(Class operationClass) {
        synchronized (getLock()) {
            OperationHandler handler = (OperationHandler) operationHandlers.remove(operationClass);
            if (handler != null) {
                updateHandlerProgress(handler);
                updateProgress(operationClass);
            }
            return handler;
        }
    }

    /**
     * Removes every class whose pending handler is this exact object, compared by identity, and
     * releases progress for each one.
     */
    public final void removeAllOperations(OperationHandler handler) {
        synchronized (getLock()) {
            Enumeration keysEnum = operationHandlers.keys();
            while (keysEnum.hasMoreElements()) {
                Class opClass = (Class) keysEnum.nextElement();
                OperationHandler opCb = (OperationHandler) operationHandlers.get(opClass);
                if (opCb == handler) {
                    updateHandlerProgress(handler);
                    updateProgress(opClass);
                    operationHandlers.remove(opClass);
                }
            }
        }
    }

    /**
     * Activates the service exactly when its id is in the list. An empty list deactivates it.
     */
    @Override
    public final void onAvailableServices(int[] services) {
        boolean isActive = false;
        for (int i = 0; i < services.length; i++) {
            if (services[i] == serviceId) {
                isActive = true;
                break;
            }
        }
        setServiceActive(isActive);
    }

    /**
     * Requires the service to be active.
     */
    public final boolean registerOperation(Class opClass, OperationHandler cb, boolean isProgressRequired) {
        return registerOperationHandler(opClass, cb, isProgressRequired, true);
    }

    /**
     * Registers only when the handler implements the class and no handler for that class is
     * pending. The service must also be active when needActive is set; otherwise the connection
     * must be up and the server must list the service. Success calls removeOperationClass on the
     * handler and returns true. A refusal calls notifyOperationClass(opClass, false), and a type
     * mismatch only logs; both return false. For example, a second registration for a class that
     * is still pending is refused.
     */
    public final boolean registerOperationHandler(Class opClass, OperationHandler opHandler, boolean isProgressRequired, boolean needActive) {
        synchronized (getLock()) {
            if (opClass.isAssignableFrom(opHandler.getClass())) {
                // only one handler per operation class at a time
                if (((needActive && active) || (!needActive && ConnectionManager.isConnected() && serviceActive)) && !hasOperation(opClass)) {
                    operationHandlers.put(opClass, opHandler);
                    opHandler.removeOperationClass(opClass);
                    if (isProgressRequired) {
                        // Re-entering the lock already held by this thread is allowed in Java, so
                        // this nested block never blocks.
                        synchronized (getLock()) {
                            // A class already holding a progress entry is logged rather than added
                            // again, so one removal frees it.
                            if (!operationLock.contains(opClass)) {
                                if (progressDialog == null) {
                                    progressDialog = WindowManager.createNotice("", new ProgressDismisser());
                                }
                                operationLock.addElement(opClass);
                            } else {
                                AppShell.getLogger().error("The progress is already requested for this operation: " + opClass);
                            }
                        }
                    }
                    return true;
                } else {
                    opHandler.notifyOperationClass(opClass, false);
                }
            } else {
                AppShell.getLogger().error("Operation handler is not instance of the operation class (opCl=" + opClass + " opHandlerClass=" + opHandler.getClass());
            }
        }
        return false;
    }

    @Override
    public final void onServiceAvailable(int serviceId) {
        if (serviceId == this.serviceId) {
            setServiceActive(true);
        }
    }

    /**
     * Clears suspended and recomputes, which deactivates an auto-registered service.
     */
    @Override
    public final void onProgressChanged(int dataSize) {
        suspended = false;
        updateActive();
    }

    @Override
    public final void onServiceUnavailable(int serviceId) {
        if (serviceId == this.serviceId) {
            setServiceActive(false);
        }
    }

    /**
     * On connection loss, the sender is passed to NetworkManager.sendMessage. The service is then
     * marked as no longer listed, which deactivates it and cancels pending operations.
     */
    @Override
    public void onConnectionClosed() {
        NetworkManager.sendMessage(this.sender);
        setServiceActive(false);
    }

    /**
     * Called by NetworkManager after each connect. It builds a new sender and routes this
     * service's stream id to it, so replies reach the fresh sender.
     */
    @Override
    public final void updateSender() {
        sender = createMessageSender();
        NetworkManager.sendMessageTo(serviceId, sender);
    }

    /**
     * Subscribes to connection and service events, and to authentication only when
     * auto-registered. The NetworkManager lists ignore a repeated add.
     */
    public final void register() {
        NetworkManager.addConnectionListener(this);
        NetworkManager.addServiceListener(this);
        if (autoRegister) {
            AuthenticateManager.addListener(this);
        }
    }

    /**
     * Sets suspended and recomputes. For an auto-registered service this is the step that allows
     * activation.
     */
    @Override
    public void onComplete() {
        suspended = true;
        updateActive();
    }

    /**
     * Recomputes only on a real change, so repeated identical notices do nothing.
     */
    private void setServiceActive(boolean serviceActive) {
        if (this.serviceActive != serviceActive) {
            this.serviceActive = serviceActive;
            updateActive();
        }
    }

    /**
     * Returns true if the service can be activated.
     */
    protected abstract boolean isServiceReady();

    /**
     * Returns the message sender used to communicate with the server service of this service.
     */
    protected abstract ByteConsumer createMessageSender();

    /**
     * Drops the class's progress entry and closes the shared notice once no entries remain. A
     * class that never asked for progress changes nothing.
     */
    private static void updateProgress(Class opCl) {
        synchronized (getLock()) {
            if (operationLock.removeElement(opCl) && operationLock.isEmpty()) {
                if (progressDialog != null) {
                    progressDialog.close2(0);
                }
            }
        }
    }

    /**
     * Is called whenever the active state of the service changes.
     */
    protected void onActiveChanged(boolean active) {
    }

    /**
     * Handlers marked ProgressOperationHandler also close window 31 with code 1 when they are
     * removed or canceled.
     */
    private static void updateHandlerProgress(OperationHandler opHandler) {
        if (opHandler instanceof ProgressOperationHandler) {
            CaptchaScreen screen = (CaptchaScreen) WindowManager.getWindowById(31);
            if (screen != null) {
                screen.close2(1);
            }
        }
    }

    private boolean hasOperation(Class opClass) {
        return operationHandlers.containsKey(opClass);
    }

    /**
     * Evaluation short-circuits: an auto-registered service before onComplete, or one not listed
     * by the server, is inactive without isServiceReady() being called. When the state turns
     * inactive, every pending handler is removed and gets notifyOperationClass(class, true).
     * onActiveChanged then receives the new state.
     */
    public final void updateActive() {
        boolean isActive;
        if (autoRegister && !suspended || !serviceActive || !isServiceReady()) {
            isActive = false;
        } else {
            isActive = true;
        }
        if (isActive != this.active) {
            this.active = isActive;
            if (!isActive) {
                // cancel every pending operation
                synchronized (getLock()) {
                    Enumeration keysEnum = this.operationHandlers.keys();
                    while (keysEnum.hasMoreElements()) {
                        Class operationClass = (Class) keysEnum.nextElement();
                        synchronized (getLock()) {
                            if (hasOperation(operationClass)) {
                                OperationHandler opHandler = (OperationHandler) this.operationHandlers.remove(operationClass);
                                updateHandlerProgress(opHandler);
                                updateProgress(operationClass);
                                if (opHandler != null) {
                                    opHandler.notifyOperationClass(operationClass, true);
                                }
                            }
                        }
                    }
                }
            }
            onActiveChanged(this.active);
        }
    }

}
