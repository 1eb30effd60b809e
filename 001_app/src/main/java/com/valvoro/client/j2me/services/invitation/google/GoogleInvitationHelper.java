package com.valvoro.client.j2me.services.invitation.google;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

import app.ui.AppShell;
import app.ui.InviteCodeListener;
import app.ui.ListenerAdapter;
import app.ui.RequestManager;

/**
 * Gets params passed to the client application through the invitation manager.
 */
public class GoogleInvitationHelper {
    /**
     * Returns the partner param.
     * 
     * @return either partner key or null if not set
     */
    public static String getPartner() {
        return getInvitationParam("partner");
    }
    
    /**
     * Sets the invitation label.
     * 
     * @param text The Invitation message
     */
    public static void setInvitationLabel(String text) {
        Item invitationLabel = null;
        try {
            // The class is looked up reflectively so this compiles and runs when the invitation
            // manager is not packaged; any failure leaves the label unset.
            Class<?> imClass = Class.forName("com.valvoro.client.j2me.services.invitation.google.InvitationManager");
            if (imClass != null) {
                invitationLabel = (Item) imClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // When the manager class is missing or cannot be instantiated, the call silently does
        // nothing.
        if (invitationLabel != null) invitationLabel.setLabel(text);
    }

    /**
     * Extracts inviter value and returns it via callback. A numeric inviter is treated
     * as an id, anything else as a nick.
     *  
     * @param consumer consumer of the inviter value
     */
    public static void processInviter(InviteCodeListener consumer) {
        String inviter = getInvitationParam("inviter");
        if (inviter != null) {
            try {
                // Parsing only tests whether the value is numeric; a NumberFormatException sends
                // it to the nick branch below.
                Long.parseLong(inviter);
                AppShell.getLogger().debug("got " + inviter + " as inviter id, obtaining nick...");
                new ListenerAdapter(consumer);
                RequestManager.release();
            } catch (Exception e) {
                AppShell.getLogger().debug("got " + inviter + " as inviter nick");
                consumer.onInviteCode(inviter);
            }
        }
    }
        
    /**
     * The parameter name travels to the manager as the label of a Command and the value comes back
     * as the item's label; null when the manager is unavailable.
     */
    private static String getInvitationParam(String param) {
        Item result = null;
        try {
            Class<?> imClass = Class.forName("com.valvoro.client.j2me.services.invitation.google.InvitationManager");
            if (imClass != null) {
                result = (Item) imClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String ret = null;
        if (result != null) {
            result.setDefaultCommand(new Command(param, 0, 0));
            ret = result.getLabel();
        }
        return ret;
    }
}
