/*
 * Singleton operation service that sends purchase and bonus requests to the server and passes each
 * reply to the handler registered for it. Each register method caches the handler interface's
 * Class in a static field on first use and registers the handler under that class through
 * registerOperation. Only if that succeeds does it write a protobuf request and send it through
 * the MessageDispatcher2 sender. The matching reply method removes the handler by the same class
 * key and invokes it. Because a class already holding a pending handler is refused, at most one
 * request of each kind is outstanding. Static fields hold purchase state shared across all calls:
 * the pending flag, the selected bonus and the last event.
 */
package app.ui;

/**
 * Created only through getInstance. Auto-registration keeps it inactive until onComplete has set
 * the base class's suspended flag.
 */
public final class BillingService extends OperationService implements GameListener {

    private static BillingService instance;
    /**
     * Cached handler interface classes used as keys into the operation table. Each is set on first
     * use and then shared by the register path and the reply path.
     */
    static Class serviceReadyClass;
    static Class tournamentHandlerClass;
    static Class purchaseHandlerClass;
    static Class purchaseMessageClass;
    static Class purchaseResultClass;
    static Class bonusHandlerClass;
    /**
     * Set when a result or bonus request is registered and cleared by onGameStart. updateScore
     * keeps a PurchaseEvent only while it is set.
     */
    private static boolean purchasePending = false;
    private static PurchaseEventListener purchaseListener = null;
    private static BonusCallback bonusCallback = null;
    /**
     * Last bonus value received from the server. It is reported to the callback as 0 while null.
     */
    private static Integer selectedBonus;
    private static PurchaseEvent purchaseEvent = null;
    public static PurchaseData purchaseResult = null;
    public static NamedRecord lastPurchase = null;
    public static byte[] purchaseData = null;
    public static OptionsMessage firstBonusInfo = null;
    public static OptionsMessage secondBonusInfo = null;
    private static PurchaseMarker purchaseMarker = null;

    /**
     * Private so getInstance is the only way to create the service. 25 is the id matched against
     * server availability notices, and true turns on auto-registration.
     */
    private BillingService() {
        super(25, true);
    }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. Creation is not
     * synchronized.
     */
    public static BillingService getInstance() {
        if (instance == null) {
            instance = new BillingService();
        }
        return instance;
    }

    /**
     * Registers the handler as the pending ol operation without a progress notice, then sends
     * message type 10 with itemId as field 1. If registration is refused, the handler gets
     * notifyOperationClass(ol, false) and nothing is sent. The reply arrives in dispatchAction.
     */
    public static void registerPurchaseHandler(int itemId, ol handler) {
        BillingService instance = getInstance();
        Class klass = purchaseHandlerClass;
        if (klass == null) {
            klass = ol.class;
            purchaseHandlerClass = klass;
        }
        if (instance.registerOperation(klass, handler, false)) {
            final ProtoWriter protoWriter = ProtoWriter.newInstance();
            protoWriter.writeUInt32(1, itemId);
            ((MessageDispatcher2) getInstance().sender).send(10, protoWriter.toByteArray());
        }
    }

    /**
     * Same pattern for oj. On success it marks a purchase pending, sends type 18 with id as field
     * 1, and waits for recordAction to deliver the reply.
     */
    public static void registerPurchaseResultHandler(oj authCb, String id) {
        BillingService instance = getInstance();
        Class klass = purchaseResultClass;
        if (klass == null) {
            klass = oj.class;
            purchaseResultClass = klass;
        }
        if (instance.registerOperation(klass, authCb, false)) {
            purchasePending = true;
            final ProtoWriter protoWriter = ProtoWriter.newInstance();
            protoWriter.writeString(1, id);
            ((MessageDispatcher2) getInstance().sender).send(18, protoWriter.toByteArray());
        }
    }

    /**
     * Registers an ok handler and sends type 20. Field 1 is written only for a non-null id, so a
     * null id sends an empty body. recordNamedAction delivers the reply.
     */
    public static void registerPurchaseMessageHandler(ok authCb, String id) {
        BillingService instance = getInstance();
        Class klass = purchaseMessageClass;
        if (klass == null) {
            klass = ok.class;
            purchaseMessageClass = klass;
        }
        if (instance.registerOperation(klass, authCb, false)) {
            final ProtoWriter protoWriter = ProtoWriter.newInstance();
            if (id != null) {
                protoWriter.writeString(1, id);
            }
            ((MessageDispatcher2) getInstance().sender).send(20, protoWriter.toByteArray());
        }
    }

    public static void setPurchaseEventListener(PurchaseEventListener pl) {
        purchaseListener = pl;
    }

    /**
     * Registers an oo handler, marks a purchase pending and sends type 15 with an empty body. The
     * reply comes through dispatchEvent.
     */
    public static void registerBonusHandler(oo handler) {
        BillingService instance = getInstance();
        Class klass = bonusHandlerClass;
        if (klass == null) {
            klass = oo.class;
            bonusHandlerClass = klass;
        }
        if (instance.registerOperation(klass, handler, false)) {
            purchasePending = true;
            final byte[] array = ProtoWriter.newInstance().toByteArray();
            ((MessageDispatcher2) getInstance().sender).send(15, array);
        }
    }

    public static void setBonusCallback(BonusCallback bc) {
        bonusCallback = null;
        notifyBonusCallback();
    }

    /**
     * Pushes the current bonus to the callback if one is set, mapping null to 0. It runs after
     * every change of selectedBonus.
     */
    private static void notifyBonusCallback() {
        if (bonusCallback != null) {
            bonusCallback.onBonusSelected(selectedBonus == null ? 0 : selectedBonus.intValue());
        }
    }

    /**
     * Handles a bonus notification. lastPurchase must be set beforehand, because its kind is read
     * without a null check: kind 1 logs FIRST_PURCHASE, any other kind logs TODAY_PURCHASE. The
     * method then clears the stored purchase, updates the open windows and shows a congratulations
     * dialog with the formatted text.
     */
    @Override
    public final void handleEvent(NamedRecord ntf) {
        Analytics.sendEvent("first_buy_bonus_event", 
                lastPurchase.kind == 1 ? "FIRST_PURCHASE" : "TODAY_PURCHASE", 
                ntf.path, null);
        lastPurchase = null;
        purchaseData = null;

        String message = ntf.path;
        message = TextUtils.formatWith("_jmpurchasetournamentbonusnotification", message);
        // Window lists are changed and the dialog is created under the frame lock, so rebuildItems
        // runs on a consistent list.
        synchronized (FrameMgr.getLock()) {
            // drop the bonus entries (tag 47) from the open lists
            BaseWindow window = WindowManager.getWindowById(115);
            if (window != null) {
                ViewGroup list = ((MultiListenerScreen) window).list;
                // Only the first child tagged 47 is removed and the window is rebuilt once. The
                // break also stops the loop from indexing into the shortened list.
                for (int i = 0; i < list.childCount(); i++) {
                    View item = list.getChild(i);
                    if (item.getTag() == 47) {
                        list.removeChild(item);
                        window.rebuildItems();
                        break;
                    }
                }
            }
            BaseWindow oldWindow = WindowManager.getWindowById(110);
            if (oldWindow != null) {
                final ViewGroup rightList = ((MultiListenerScreen) oldWindow).list;
                for (int i = 0; i < rightList.childCount(); i++) {
                    final View resource = rightList.getChild(i);
                    if (resource.getTag() == 47) {
                        rightList.removeChild(resource);
                        oldWindow.rebuildItems();
                        break;
                    }
                }
            }
            // The bonus screen loses all of its bonus entries, not just one, and is rebuilt only
            // when the container exists.
            BaseWindow bonusScreen = WindowManager.getWindowById(119);
            if (bonusScreen != null) {
                ViewGroup viewGroup = ((PurchaseBonusScreen) bonusScreen).bonusContainer;
                if (viewGroup != null) {
                    viewGroup.removeAllChildren();
                    bonusScreen.rebuildItems();
                }
            }
            WindowManager.createDialogWithListener("_congratulations", message, null);
        }
    }

    /**
     * Reply to registerPurchaseResultHandler. It removes the pending oj handler, releasing any
     * progress entry it held, and passes the result to it. If no handler is pending, the reply is
     * dropped.
     */
    @Override
    public final void recordAction(StatusInfo result, Integer state, Long token) {
        Class klass = purchaseResultClass;
        if (klass == null) {
            klass = oj.class;
            purchaseResultClass = klass;
        }
        oj cb = (oj) removeOperation(klass);
        if (cb != null) {
            cb.onPurchaseResult(result, state, token);
        }
    }

    /**
     * Reply to registerPurchaseMessageHandler. The bonus is stored and the bonus callback is
     * notified even when no ok handler is pending; the remaining fields go to the handler only if
     * one exists.
     */
    @Override
    public final void recordNamedAction(StatusInfo result, Integer state, String event, Integer bonus) {
        Class klass = purchaseMessageClass;
        if (klass == null) {
            klass = ok.class;
            purchaseMessageClass = klass;
        }
        ok cb = (ok) removeOperation(klass);
        selectedBonus = bonus;
        notifyBonusCallback();
        if (cb != null) {
            cb.onPurchaseMessage(result, state, event);
        }
    }

    /**
     * Keeps a snapshot of the score values only while a result or bonus request is pending.
     * Otherwise it discards any earlier snapshot.
     */
    @Override
    public final void updateScore(int state, Long score, Long opponentScore, Long turnMax) {
        if (purchasePending) {
            purchaseEvent = new PurchaseEvent(state, score, opponentScore, turnMax);
        } else {
            purchaseEvent = null;
        }
    }

    /**
     * Forwards the price and message to the single purchase listener, if one has been set.
     */
    @Override
    public final void sendMessage(int price, OptionsMessage event) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseEvent(price, event);
        }
    }

    /**
     * Server push of the selected bonus. It updates the stored value and notifies the callback.
     */
    @Override
    public final void setTurn(Integer bonus) {
        selectedBonus = bonus;
        notifyBonusCallback();
    }

    /**
     * Reply to registerPurchaseHandler. It removes the pending ol handler and passes it the data;
     * a reply with no pending handler is ignored.
     */
    @Override
    public final void dispatchAction(StatusInfo result, OptionsMessage indices) {
        Class klass = purchaseHandlerClass;
        if (klass == null) {
            klass = ol.class;
            purchaseHandlerClass = klass;
        }
        ol cb = (ol) removeOperation(klass);
        if (cb != null) {
            cb.onPurchaseData(result, indices);
        }
    }

    /**
     * Reply to registerBonusHandler. It removes the pending oo handler and passes it the result
     * and record, if one is pending.
     */
    @Override
    public final void dispatchEvent(StatusInfo descriptorIndices, NamedRecord resources) {
        Class klass = bonusHandlerClass;
        if (klass == null) {
            klass = oo.class;
            bonusHandlerClass = klass;
        }
        oo cb = (oo) removeOperation(klass);
        if (cb != null) {
            cb.onBonusPurchase(descriptorIndices, resources);
        }
    }

    /**
     * The base hook runs first. Then each activation sends message type 26 with an empty body.
     */
    @Override
    public final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        if (active) {
            final byte[] array = ProtoWriter.newInstance().toByteArray();
            ((MessageDispatcher2) sender).send(26, array);
        }
    }

    /**
     * Called by updateSender after each connect. NetworkManager.getMessageSender dereferences the
     * current connection, so a connection must exist.
     */
    @Override
    public final ByteConsumer createMessageSender() {
        return new MessageDispatcher2(NetworkManager.getMessageSender(), this);
    }

    /**
     * Always ready, so activation depends only on server availability and the auto-registration
     * flag.
     */
    @Override
    public final boolean isServiceReady() {
        return true;
    }

    /**
     * Drops any pending oh operation without calling it and clears the pending flag, so later
     * updateScore calls store nothing. It also discards the stored PurchaseEvent.
     */
    @Override
    public final void onGameStart() {
        Class klass = tournamentHandlerClass;
        if (klass == null) {
            klass = oh.class;
            tournamentHandlerClass = klass;
        }
        removeOperation(klass);
        purchasePending = false;
        if (purchaseEvent != null) {
            purchaseEvent = null;
        }
    }

    /**
     * Drops any pending on operation without invoking it, releasing its progress entry if it had
     * one.
     */
    @Override
    public final void onGameOver() {
        Class klass = serviceReadyClass;
        if (klass == null) {
            klass = on.class;
            serviceReadyClass = klass;
        }
        removeOperation(klass);
    }
}
