/*
 * Window for inviting friends by SMS. In contact mode it shows a filter field, a scrolling list of
 * phone contacts with checkboxes, a selected-count label and an invite button. Contacts are loaded
 * each time the window becomes active, either by a ContactListLoader or, when PIM is unavailable,
 * by calling onLoaded directly with an empty list. Submitting collects the checked contacts and
 * opens a confirmation dialog; on confirmation the invite message is sent to each number. A manual
 * phone-entry layout serves the non-contact mode.
 */
package app.ui;

public final class InviteFriendsForm extends BaseWindow implements ContactListCallback {
   /**
    * Chooses between the contact list layout and the manual phone-number layout; the constructor
    * sets it to true.
    */
   private boolean contactsMode = false;
   /**
    * Backs the contact list; onLoaded adds the rows to it.
    */
   ItemList2 listModel = new ContactListModel(this);
   private String inviteMessage;
   /**
    * Holds the sorted rows built in onLoaded, indexed to match each row view's tag; it stays null
    * until loading finishes.
    */
   private ContactItem2[] contactItems;
   private TextFieldItem phoneField;
   private TextLabel infoLabel;
   private TextFieldItem filterField;
   /**
    * The filter taken from the list model, fed with the filter text on event 13.
    */
   private EntryResolver selectionHandler;

   public InviteFriendsForm(String inviteMessage) {
      this.contactsMode = true;
      this.inviteMessage = inviteMessage;
      ScreenFactory.getCachedBar(-11);
      View layout;
      // The manual branch starts with an empty contact array and a phone field tagged -10.
      if (!this.contactsMode) {
         this.contactItems = new ContactItem2[0];
         ViewGroup container = ScreenFactory.createRowContainer();
         this.phoneField = ComponentFactory.createOptionField(container, "_invfriendsinfotextmanualenter", null, 0);
         ((View)this.phoneField).setTag(-10);
         this.phoneField.setText("");
         container.appendChild(createInviteCommand());
         layout = LayoutUtil.applyDefaultBounds(container);
      } else {
         this.infoLabel = new WrappedText();
         this.infoLabel.textColor = AppConfig.focusColor;
         this.infoLabel.setOutlineProvider(FontStyle.getSmallBold());
         // No contacts are loaded yet, so the label starts at a count of zero.
         this.updateSelectedCount();
         View infoText = new WrappedText("_invfriendsinfotext");
         infoText.setGravity(1);
         this.filterField = new TextFieldItem();
         this.filterField.setRows("ru".equalsIgnoreCase(ProfileState.getLocale()) ? 3 : 1);
         this.filterField.setLabel("_filtercaption");
         ((View)this.filterField).setMatchParentWidth(true);
         ((View)this.filterField).setGravity(2);
         ((View)this.filterField).changeNotifier = this;
         View filterContainer = new ContainerGroup(this.filterField);
         filterContainer.minHeight = AppConfig.getAvatarSize();
         filterContainer.setMatchParentHeight(false);
         this.selectionHandler = this.listModel.getFilter();
         this.addKeyListener(this.filterField);
         ListAdapterPane body = new ListAdapterPane(this.listModel);
         body.setOpaqueBackground(false);
         body.setBackgroundColor(AppConfig.defaultBackground);
         body.setValue(AppConfig.getAvatarSize());
         ScrollPane scroll = new ScrollPane(body, -1, -1);
         // The five rows hold, in order, the caption, the filter, the list, the count label and
         // the invite button.
         GridView grid = new GridView(new int[]{-200}, new int[]{-201, -201, -200, -201, -201});
         grid.enabled = false;
         grid.placeCell(infoText, 0, 0);
         grid.placeCell(filterContainer, 0, 1);
         grid.placeCell(scroll, 0, 2);
         grid.placeCell(this.infoLabel, 0, 3);
         // The invite button appears only when the display is ready; event 7 also submits through
         // onChildEvent.
         if (AppShell.isDisplayReady()) {
            grid.placeCell(createInviteCommand(), 0, 4);
         }

         layout = grid;
      }

      this.initializeWithText(layout, "_invfriendscapt", 230, -11, true);
   }

   /**
    * The options map to codes 1 (send) and 2 (cancel), and the listener sends only on code 1.
    */
   private void showConfirm(String message, String[] phoneNumbers) {
      WindowManager.createOptionDialog("_info", message, new String[]{"_invfriendssendinvite", "_cancel"}, new int[]{1, 2}, new InviteConfirmListener(this, phoneNumbers), 1, 2, -14, Defaults.DIALOG_STYLE);
   }

   /**
    * Sends the same message to each number as a separate SMS, posting a sending notice before each
    * one and reporting each result through its own SmsSendCallback. An empty array sends nothing.
    */
   static void sendInvites(InviteFriendsForm form, String[] phoneNumbers) {
      for(int index = 0; index < phoneNumbers.length; ++index) {
         String phoneNumber = phoneNumbers[index];
         String message = form.inviteMessage;
         WindowManager.createNotice("_sendingsms", null);
         SmsSender.sendSms(message, phoneNumber, new SmsSendCallback(phoneNumber));
      }

   }

   /**
    * Counts the checked rows and writes the total; for example, three checked rows give
    * "_selectedcontactscount: 3". In the manual layout infoLabel is null, so this does nothing.
    */
   private void updateSelectedCount() {
      if (this.infoLabel != null) {
         int selected = 0;
         if (this.contactItems != null) {
            for(int index = 0; index < this.contactItems.length; ++index) {
               if (this.contactItems[index].checkBox.isChecked()) {
                  ++selected;
               }
            }
         }

         this.infoLabel.setText(new StringBuffer("_selectedcontactscount: ").append(selected).toString());
      }
   }

   private static Button createInviteCommand() {
      return ScreenFactory.createSizedItem("_invite", -2, 3);
   }

   /**
    * In manual mode it confirms the single typed number, shown with a leading +, or, if the field
    * is empty, focuses it and shows an error. In contact mode it gathers the checked rows, builds
    * a confirmation that lists each label on its own line, and passes the phone numbers in the
    * same order.
    */
   private void submitInvites() {
      if (!this.contactsMode) {
         if (this.phoneField.hasText()) {
            StringBuffer logText = (new StringBuffer("sending request to the server for the given contact:")).append('\n').append(this.phoneField.getText());
            AppShell.getLogger().debug(logText.toString());
            this.showConfirm(TextUtils.formatPlaceholders("_invfriendsconfirmsingle", new String[]{new StringBuffer("+").append(this.phoneField.getText()).toString()}, true), new String[]{this.phoneField.getText()});
         } else {
            FrameMgr.setFocusedChild(this.phoneField);
            WindowManager.createDialogWithListener("_err", "_invfriendsphonenumempty", null);
         }
      } else {
         ObjectList selectedList = new ObjectList();

         // contactItems is null until onLoaded runs, so a submit before loading selects nothing.
         for(int index = 0; this.contactItems != null && index < this.contactItems.length; ++index) {
            if (this.contactItems[index].checkBox.isChecked()) {
               selectedList.addElement(this.contactItems[index]);
            }
         }

         // With nothing checked, an info dialog asks for a selection and no confirmation opens.
         if (selectedList.isEmpty()) {
            WindowManager.createDialogWithListener("_info", "_invfriendsneedselectcntcts", null);
         } else {
            StringBuffer confirmText = new StringBuffer("_invfriendsconfirm");

            for(int index = 0; index < selectedList.size(); ++index) {
               confirmText.append('\n');
               confirmText.append(((ContactItem2)selectedList.elementAt(index)).getLabel());
            }

            // phoneNumbers is filled in selection order, so it matches the lines in confirmText
            // one for one.
            String[] phoneNumbers = new String[selectedList.size()];
            StringBuffer logText = new StringBuffer("sending request to the server for the given contacts:");

            for(int index = 0; index < selectedList.size(); ++index) {
               ContactItem2 item = (ContactItem2)selectedList.elementAt(index);
               logText.append('\n');
               logText.append(item.getLabel());
               phoneNumbers[index] = item.contact.phone;
            }

            AppShell.getLogger().debug(logText.toString());
            this.showConfirm(confirmText.toString(), phoneNumbers);
         }
      }

   }

   /**
    * Event 8 closes the window, 7 submits, 13 from the filter field reapplies the filter, 1
    * submits when the child is tagged -2, and 9 from a checkbox refreshes the count. Any other
    * event is ignored.
    */
   @Override
   public final void onChildEvent(int event, View source, View child) {
      if (event == 8) {
         this.close2(0);
      } else if (event == 7) {
         this.submitInvites();
      } else if (event == 13) {
         if (child == this.filterField && this.selectionHandler != null) {
            this.selectionHandler.select(this.filterField.getText());
         }
      } else if (event == 1) {
         if (child.getTag() == -2) {
            this.submitInvites();
         }
      } else if (event == 9 && child instanceof CheckBox) {
         this.updateSelectedCount();
      }

   }

   /**
    * Runs under the frame lock because the loader is started with start() and can call back off
    * the UI thread.
    */
   @Override
   public final void onLoaded(ObjectList contactsList) {
      synchronized (FrameMgr.getLock()) {
         // Drop contacts whose phone number is missing or at most eight characters long.
         int index = 0;
         // A removal does not advance index, so the element that shifts into place is checked too.
         // For example, a 7-character phone is dropped and a 10-character one is kept.
         while(index < contactsList.size()) {
            ContactInfo contact = (ContactInfo)contactsList.elementAt(index);
            if (contact.phone != null && contact.phone.length() > 8) {
               ++index;
               continue;
            }

            contactsList.removeElementAt(index);
         }

         ContactItem2[] items = new ContactItem2[contactsList.size()];

         for(int itemIndex = 0; itemIndex < items.length; ++itemIndex) {
            items[itemIndex] = new ContactItem2((ContactInfo)contactsList.elementAt(itemIndex));
            // Each checkbox reports its changes to this form so the selected count stays current.
            items[itemIndex].checkBox.changeNotifier = this;
         }

         // Sorting by name comes before tagging, so each row's tag equals its position in the
         // sorted contactItems, which handleCommand then uses as the index.
         BattleshipUtils.sortObjects(items, new ContactComparator2(this));
         this.contactItems = items;

         for(int itemIndex = 0; itemIndex < this.contactItems.length; ++itemIndex) {
            ((ContainerGroup)this.contactItems[itemIndex].view).child.setTag(itemIndex);
            this.listModel.addItem(this.contactItems[itemIndex]);
         }

         // The window is rebuilt once, after all rows have been added.
         super.rebuildItems();
      }
   }

   /**
    * Each activation in contact mode starts a new load into a fresh list. Without PIM, onLoaded
    * runs at once with an empty list.
    */
   @Override
   protected final void onActiveChanged(boolean active) {
      super.onActiveChanged(active);
      if (active && this.contactsMode && this != null) {
         LogSink logger = AppShell.getLogger();
         ObjectList contacts = new ObjectList();
         if (Defaults.isPimAvailable()) {
            // An empty notice is shown while the loader runs.
            WindowManager.createNotice("", null);
            (new ContactListLoader(logger, contacts, this)).start();
         } else {
            logger.debug("PIM service not available!");
            this.onLoaded(contacts);
         }
      }

   }

   /**
    * A non-negative index selects the row at that position in contactItems, matching the tags set
    * in onLoaded, and toggles its checkbox; negative indices are ignored.
    */
   @Override
   protected final void handleCommand(int commandIndex) {
      if (commandIndex >= 0) {
         ContactItem2 item = this.contactItems[commandIndex];
         System.out.println(new StringBuffer("selected contact: ").append(item.contact.phone).toString());
         item.checkBox.toggle();
      }

   }
}
