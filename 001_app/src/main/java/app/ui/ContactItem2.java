/*
 * Wraps one contact as a list row: a disabled checkbox, a two-line name and phone text, and a type
 * icon, laid out in a three-column grid inside a ContainerGroup. The checkbox holds the selection
 * state that the invite form reads when it counts and submits contacts.
 */
package app.ui;

final class ContactItem2 {
   final ContactInfo contact;
   final CheckBox checkBox;
   final View view;

   public ContactItem2(ContactInfo contactInfo) {
      this.contact = contactInfo;
      GridView row = new GridView(new int[]{-201, -200, -201}, new int[]{-201});
      row.setPaddingX(AppConfig.SPIN_COUNT);
      this.checkBox = ScreenFactory.createCheckbox("", false, false);
      this.checkBox.setEnabledState(false);
      this.checkBox.setMatchParentWidth(false);
      WrappedText nameText = new WrappedText(new StringBuffer().append(this.contact.name).append('\n').append(this.contact.phone).toString());
      nameText.setMatchParentWidth(true);
      nameText.setGravity(6);
      nameText.setOutlineProvider(FontStyle.getSmallBold());
      ImageItem typeIcon = new ImageItem(ResourceLoader.getSprite(AppContext.CONTACT_TYPE_ICONS));
      typeIcon.setGravity(2);
      typeIcon.setPadding(0, 0, 2, 0);
      typeIcon.setMatchParentWidth(false);
      int frame;
      // Flag bits are tested in the order 16, 8, 512, so a contact with both 16 and 8 set shows
      // frame 0. With none of these bits set, the icon is hidden and frame 0 is still assigned.
      if ((contactInfo.flags & 16) == 16) {
         frame = 0;
      } else if ((contactInfo.flags & 8) == 8) {
         frame = 1;
      } else if ((contactInfo.flags & 512) == 512) {
         frame = 2;
      } else {
         typeIcon.setLayoutVisible(false);
         frame = 0;
      }

      typeIcon.setFrame(frame);
      row.placeCell(this.checkBox, 0, 0);
      row.placeCell(nameText, 1, 0);
      row.placeCell(typeIcon, 2, 0);
      this.view = new ContainerGroup(row);
      this.view.setEnabledState(true);
   }

   /**
    * Joins name and phone with a colon; for example, name N and phone P give "N: P". These labels
    * are used in the invite confirmation text and the log.
    */
   public final String getLabel() {
      return new StringBuffer().append(this.contact.name).append(": ").append(this.contact.phone).toString();
   }

   /**
    * Yields only the name, without the phone.
    */
   @Override
   public final String toString() {
      return this.contact.name;
   }
}
