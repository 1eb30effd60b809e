/*
 * Turns the user's answer to a table invitation into one table request for the invited place. It
 * then tells TableManager the queue is ready, whatever the answer was.
 */
package app.ui;

final class InviteResponseListener implements ChildListener {
    // ----------------------------------------------
    private Integer placeId;

    public InviteResponseListener(Integer placeId) {
        this.placeId = placeId;
    }

    // ----------------------------------------------
    @Override
    public final void onChildEvent(int eventType, View src, View c) {
        Table.logInfo(">>>>>>> DialogListener.onAction()");
        if (eventType == 2) {
            int returnCode = ((BaseWindow) c).resultCode;

            Boolean status = Boolean.TRUE;
            String msg = null;

            boolean joinReq = false;

            // Result 1 accepts: status FALSE, joinReq true and no message. Results 3 to 6 decline,
            // each with its own localization key. Any other result sends status TRUE with a null
            // message and no join request.
            switch (returnCode) {
                case 1:
                    status = Boolean.FALSE;
                    joinReq = true;
                    break;
                case 3:
                    msg = "_invdeclinebusy";
                    break;
                case 6:
                    msg = "_invdeclinemaybelater";
                    break;
                case 4:
                    msg = "_invdeclinealreadyplaying";
                    break;
                case 5:
                    msg = "_invdeclinegottago";
                    break;
                default:
                    break;
            }
            GameServiceManager.sendTableRequest(placeId, status, msg, joinReq);
            // This runs after every event 2, whether the invitation was accepted, declined or
            // dismissed.
            TableManager.onQueueReady();
        }
    }
}
