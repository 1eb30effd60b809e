/*
 * Confirmation callback for removing a roster item. When the dialog reports event 2 with result
 * code 1 (the "_ok" button in Roster's dialog), it removes a friend contact through IMService or,
 * for a saved item, removes its bookmark.
 */
package app.ui;

final class RemoveContactListener implements ChildListener
{
    private final Roster roster;
    private final ContactItem contact;

    RemoveContactListener(Roster roster, ContactItem contact)
    {
        this.roster = roster;
        this.contact = contact;
    }

    @Override
    public final void onChildEvent(int eventType, View childView,
            View windowView)
    {
        if (eventType == 2
                && ((BaseWindow) windowView).resultCode == 1)
        {
            if (!contact.isSaved())
            {
                IMService.removeContact(contact.getContactId());
            }
            else
            {
                Bookmark contactData = contact.contactData;

                // A saved item without bookmark data is left as it is.
                if (contactData != null)
                {
                    IMService.removeBookmark(contactData);
                }
            }
        }
    }
}
