/*
 * List model for the invite form that returns each ContactItem2's prebuilt view instead of
 * creating new ones.
 */
package app.ui;

final class ContactListModel extends ItemList2 {
   private final InviteFriendsForm owner;

   ContactListModel(InviteFriendsForm owner) {
      this.owner = owner;
   }

   @Override
   public final View getItemView(int itemIndex) {
      // getItemView reads from the visible items while getItemComponent reads from all items, so
      // the two use separate index spaces.
      ContactItem2 item = (ContactItem2)this.getVisibleItem(itemIndex);
      View view = item.view;
      // Alternate the row colour on odd rows.
      boolean odd = (itemIndex & 1) != 0;
      view.setOpaqueBackground(false);
      view.setBackgroundColor(odd ? AppConfig.buttonColor : AppConfig.accentColor);
      return item.view;
   }

   @Override
   protected final View getItemComponent(int itemIndex) {
      return ((ContactItem2)this.getItem(itemIndex)).view;
   }
}
