/*
 * Applies a bookmark rename after the text input window reports event 2 with changed text.
 */
package app.ui;

final class RenameBookmarkListener implements ChildListener
{
    private final Roster roster;
    private final TextInput2 input;
    private final ContactItem contact;

    RenameBookmarkListener(Roster roster, TextInput2 input,
            ContactItem contact)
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

            // The new text goes through setNameText and is read back, so the comparison uses the
            // stored form. The label is then put back to the old name and only the request goes to
            // IMService, leaving the visible change to a later update such as onCredentials change
            // type 4.
            contact.setNameText(input.field.getText());

            String newName = contact.nameText.text;

            if (!newName.equals(originalName))
            {
                contact.setNameText(originalName);
                IMService.setBookmarkName(contact.getContactId(), newName);
            }
        }
    }
}
