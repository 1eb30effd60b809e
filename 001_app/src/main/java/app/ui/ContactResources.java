/*
 * Tracks, for one jid, which resources are online and whether the contact is authorized. A contact
 * counts as online while at least one resource is listed. Changes to either are reported to the
 * IMService roster listener when one is set.
 */
package app.ui;

/**
 * Tracks the available resources of a contact and its authorization state.
 */
public final class ContactResources {
    private ObjectList resources;
    final String jid;
    int state;
    String nickName;
    boolean authorized;

    public ContactResources(String jid) {
        this.resources = new ObjectList();
        this.jid = jid;
    }

    final void notifyObservers(boolean changed) {
        // The listener may be absent, in which case the change is dropped without notice.
        if (IMService.getRosterListener(IMService.getInstance()) != null) {
        	IMService.getRosterListener(IMService.getInstance()).updatePresence(this, changed);
        }
    }

    public final boolean isOnline() {
        return !resources.isEmpty();
    }

    /**
     * Resource names are stored in lower case, so "Home" and "home" count as the same resource.
     * Returns true only when the overall online state flips. For example, with no resources,
     * bringing "Home" online returns true; a second resource then returns false; removing both
     * returns true on the last removal.
     */
    final boolean setResourceOnline(boolean online, String resource) {
        String resourceName = IMService.getResource(resource).toLowerCase();
        boolean wasOnline = isOnline();
        if (online) {
            if (!resources.contains(resourceName)) {
                resources.addElement(resourceName);
            }
        } else if (!resources.removeElement(resourceName)) {
        	IMService.logError("Resource " + UiUtils.quote(resourceName) + " is stood unavailable, but it wasn't in available resources list");
        }

        return wasOnline != isOnline();
    }

    /**
     * Does nothing when the state is unchanged. Only a change to authorized adds the roster entry
     * and starts either the subscription call (when the roster item's weight is 2) or the request
     * dialog. A change in either direction notifies observers.
     */
    final void setAuthorized(boolean newState, String userNick) {
        if (authorized != newState) {
            authorized = newState;
            if (authorized) {
                String bareJid = IMService.stripResource(jid);
                IMService.addFakeRosterEntry(jid, userNick);
                EndpointInfo rosterItem = IMService.getRosterItem(IMService.getInstance(), bareJid);
                if (rosterItem != null && rosterItem.weight == 2) {
                	IMService.logInfo("Authorization for out friend granted jid=" + IMService.stripResource(jid) + " nick=" + userNick);
                	IMService.rejectSubscription(jid, userNick);
                } else {
                	IMService.showAuthRequest(jid, userNick);
                }
            }
            notifyObservers(false);
        }
    }
}
