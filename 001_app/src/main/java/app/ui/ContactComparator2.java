/*
 * Orders ContactItem2 entries by contact name with a case-insensitive comparator; both arguments
 * must be ContactItem2, or the casts throw ClassCastException.
 */
package app.ui;

final class ContactComparator2 implements ValueComparator {
   private final InviteFriendsForm owner;

   ContactComparator2(InviteFriendsForm owner2) {
      this.owner = owner2;
   }

   @Override
   public final int compare(Object leftItem, Object rightItem) {
      ContactItem2 leftContact = (ContactItem2)leftItem;
      ContactItem2 rightContact = (ContactItem2)rightItem;
      return BattleshipUtils.caseInsensitiveComparator.compare(leftContact.contact.name, rightContact.contact.name);
   }
}
