/*
 * Small state machine that runs once a connection is established and then hands control back to
 * ConnectionManager. start() records the ConnectionManager state to resume with and moves to the
 * finish state. Finish sets that state on ConnectionManager and returns to idle within the same
 * call. Only the finish transition loops; the tournament-kinds state starts a TournamentService
 * reconnect and stops there.
 */
package app.ui;

/**
 * The class handles all actions required to progress the client connection establishment.
 */
public final class PreClientConnectionEstablishedHandler {

    private static final int STATE_NONE = 0;
    private static final int STATE_FINISH = 2;

    private static final int STATE_REQUEST_TOURNAMENTS_KINDS = 1;

    // state from which the instace continue flow
    private static int onFinsishConnectionState;
    /**
     * Current state. It starts idle and returns to idle after each finish.
     */
    private static int state = STATE_NONE;

    /**
     * Because finish always returns the state to idle, each call runs the finish step again.
     */
    public static void start(int finishConnectionEstablishmentState) {
        PreClientConnectionEstablishedHandler.onFinsishConnectionState = finishConnectionEstablishmentState;
        setState(STATE_FINISH);
    }

    /**
     * Each pass records the new state, logs the transition and acts on it, and setting the current
     * state again does nothing. For example, from NONE, setState(FINISH) sets ConnectionManager's
     * state, loops once with NONE, logs FINISH to NONE, and exits.
     */
    public static void setState(int state) {
        while (PreClientConnectionEstablishedHandler.state != state) {
            int previousState = PreClientConnectionEstablishedHandler.state;
            PreClientConnectionEstablishedHandler.state = state;

            String debugText = "onStateChanged(): from " + stateToString(previousState) + " to " + stateToString(PreClientConnectionEstablishedHandler.state);
            AppShell.getLogger().debug("[PreClientConnectionEstablishedHandler] " + debugText);

            switch (state) {
                case STATE_FINISH:
                    ConnectionManager.setState(onFinsishConnectionState);

                    // run the loop once more to go back to STATE_NONE
                    state = STATE_NONE;
                    continue;
                case STATE_REQUEST_TOURNAMENTS_KINDS:
                    TournamentService.startReconnect();
                    break;
            }
            break; // break the while loop
        }
    }


    /**
     * Names states for the log; any other value gives UNKNOWN_STATE[n].
     */
    private static String stateToString(int state) {
        String result;
        switch (state) {
            case STATE_NONE:
                result = "STATE_NONE";
                break;
            case STATE_REQUEST_TOURNAMENTS_KINDS:
                result = "STATE_REQUEST_TOURNAMENTS_KINDS";
                break;
            case STATE_FINISH:
                result = "STATE_FINISH";
                break;
            default:
                result = "UNKNOWN_STATE[" + state + "]";
                break;
        }
        return result;
    }
}
