/*
 * Copies each attachment of a match section, in order, into a new member list and logs each one.
 * It then keeps the section with its attachments nulled, so only the members list holds them.
 */
package app.ui;

public final class MatchMembers
{
    public Section match;
    public ObjectList members;

    public static MatchMembers fromMatch (Section match)
    {
        MatchMembers self = new MatchMembers();
	Attachment [ ] participants = match.attachments;

	self.members = new ObjectList(match.attachments.length);
	self.members.removeAllElements();

        for (int i = 0; i < participants.length; i++) {
	    AppShell.getLogger().debug("Add match member: "
		    + "nick = " + participants[i].name
		    + " stack = " + participants[i].modified);
            self.members.addElement(participants[i]);
        }

	self.match = match;
	self.match.attachments = null;

	return self;
    }
}
