/*
 * A group header label that collapses to 0 by 0 while its owning group has no contacts, and
 * otherwise measures like any wrapped text.
 */
package app.ui;

final class FriendGroupList extends WrappedText
{
    private final FriendGroup owner;

    FriendGroupList(FriendGroup owner)
    {
        this.owner = owner;
    }

    @Override
    protected final void onMeasure2(int widthSpec, int heightSpec)
    {
        if (owner.getContacts().childCount() == 0)
        {
            setMeasuredDimension2(0, 0);
        }
        else
        {
            super.onMeasure2(widthSpec, heightSpec);
        }
    }
}
