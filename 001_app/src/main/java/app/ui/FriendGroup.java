/*
 * Holds one friend category for the roster: a lazily built header label, a lazily built panel of
 * contact items, the group id and the comparator Roster uses to sort that panel. It is also the
 * painter for the header cell, filling the cell background with four chat colours before drawing
 * the view. Adding, removing and membership checks all go through getContacts, so the panel exists
 * from the first such call on.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class FriendGroup implements Painter
{
    GridView friendGroupItem;

    private ContentPanel friendGroupContacts;
    private TextLabel friendGroupView;

    final int groupId;

    final ValueComparator groupComparator;

    public FriendGroup(String groupName, int groupId,
            ValueComparator sortComparator)
    {
        this.groupId = groupId;
        this.groupComparator = sortComparator;
        getView().setText(groupName);
    }

    final TextLabel getView()
    {
        if (friendGroupView == null)
        {
            // FriendGroupList measures to zero size while the contact panel is empty, so an empty
            // group shows no header.
            friendGroupView = new FriendGroupList(this);
            friendGroupView.textColor = GameConfig.groupTitleColor;
        }

        return friendGroupView;
    }

    @Override
    public final void paint(View groupView, Graphics g)
    {
        // Both the fill and the draw are skipped when the view is not visible on this graphics
        // context.
        if (groupView.isVisibleOn(g))
        {
            UiUtils.fillRectSolid(g, groupView.bounds,
                    GameConfig.CHAT_COLOR_E, GameConfig.CHAT_COLOR_F,
                    GameConfig.CHAT_COLOR_G, GameConfig.CHAT_COLOR_H);

            groupView.draw(g);
        }
    }

    public final void addContact(ContactItem contact)
    {
        getContacts().addChild(contact); //friend add
    }

    final ContentPanel getContacts()
    {
        if (friendGroupContacts == null)
        {
            friendGroupContacts = GameWindowFactory.createTitleBar();
        }

        return friendGroupContacts;
    }

    public final void removeContact(ContactItem contact)
    {
        getContacts().removeChild(contact);
    }

    public final boolean hasContact(ContactItem contact)
    {
        // indexOfChild gives -1 for a contact that is not in the panel.
        return getContacts().indexOfChild(contact) != -1;
    }
}
