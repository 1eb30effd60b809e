/*
 * Same flow as the bookmark rename, but for a friend's contact name and with one extra rule: a
 * name that is empty or only whitespace is refused and the old label is put back.
 */
package app.ui;

final class RenameContactListener implements ChildListener
{
    private final Roster roster;
    private final TextInput2 input;
    private final ContactItem contact;

    RenameContactListener(Roster roster, TextInput2 input, ContactItem contact)
    {
        this.roster = roster;
        this.input = input;
        this.contact = contact;
    }

    @Override
    public final void onChildEvent(int eventType, View childView,
            View windowView)
    {
        if (eventType == 2 && input.isChanged())
        {
            String originalName = contact.nameText.text;

            contact.setNameText(input.field.getText());

            String newName = contact.nameText.text;

            // trim() makes "   " count as empty; a name equal to the old one sends nothing.
            if (newName.trim().length() > 0)
            {
                if (!newName.equals(originalName))
                {
                    contact.setNameText(originalName);
                    IMService.setContactName(contact.getContactId(), newName);
                }
            }
            else
            {
                contact.setNameText(originalName);
            }
        }
    }
}
