/*
 * Registration form with a nick field, an optional inviter field and a next button. The inviter
 * comes from saved settings; if there is none, AppShell.handleInviter is asked and answers later
 * through onInviteCode, which adds the field when needed. The next button (tag 5) and event 7 both
 * run the submit action, event 8 refuses the connection, and activation requests the country list
 * if none is stored.
 */
package app.ui;

public final class RegistrationConfirmScreen extends BaseWindow implements NickScreenListener, InviteListener, InviteCodeListener {
   private ContentPanel form;
   private TextFieldItem nickField;
   private ContentPanel inviteContainer;
   private Button nextButton;
   private TextFieldItem inviteInput;

   public RegistrationConfirmScreen() {
      ScreenFactory.getCachedBar(-11);
      this.form = ScreenFactory.createRowContainer();
      this.form.setValue(0);
      ContentPanel nickHeader = ScreenFactory.createTitledPanel("_choosenick");
      this.form.addChild(nickHeader);
      String hintMsg = TextUtils.formatPlaceholders("_nickfmtinfo", new String[]{""+ AppConfig.retryDelay, "" + AppConfig.LIST_LIMIT},true);
      this.nickField = ComponentFactory.createInputField(this.form, hintMsg, (String)null);
      this.nickField.setTag(6);

      // Prefills the nick from ConnectionManager.lastMessage when that is present.
      if(ConnectionManager.lastMessage != null) {
         this.nickField.setText(ConnectionManager.lastMessage);
      }

      this.inviteContainer = new ContentPanel();
      String inviterNick = AppSettings.getInviterNick();
      // getInviterNick must not return null here.
      if(inviterNick.length() > 0) {
         this.inviteInput = ComponentFactory.createInputField(this.form, "_invtr:", (String)null);
         this.inviteInput.setText(inviterNick);
         this.inviteInput.setPasswordMode(true);
      } else {
         // A detached field keeps inviteInput non-null so that handleAction can read it;
         // onInviteCode checks its null parent to know that it must create a visible field.
         this.inviteInput = new TextFieldItem();
      }

      this.nextButton = ScreenFactory.createSizedItem("_nextstep", 5, 3);
      this.form.addChild(this.nextButton);
      // AppShell is asked only when there is no saved inviter.
      if("".equals(inviterNick)) {
         AppShell.handleInviter(this);
      }

      View wrapper = LayoutUtil.applyDefaultBounds(this.form);
      this.initializeWithText(wrapper, "_confirmregcaption", 22, -11, true);
      // Focus starts on the nick field (tag 6).
      this.defaultItemId = 6;
   }

   private void handleAction(int actionId) {
      String login;
      String nick;
      String password;
      String invite;
      // Actions 3 and 5 read the login, nick, password and invite, then call clearSession; action
      // 4 reads the nick and calls reset; any other id does nothing.
      switch(actionId) {
      case 3:
      case 5:
         login = AppSettings.getLogin();
         nick = this.nickField.getText();
         password = AppSettings.getRegistrationPassword();
         invite = this.inviteInput.getText();
         RequestManager.clearSession();
         return;
      case 4:
         nick = this.nickField.getText();
         RequestManager.reset();
         return;
      default:
      }
   }

   @Override
   protected final void handleCommand(int command) {
   }

   @Override
   public final void onChildEvent(int command, View source, View arg) {
      if(command == 1) {
         this.handleAction(arg.getTag());
      }

      if(command == 7) {
         this.handleAction(3);
      }

      if(command == 8) {
         ConnectionManager.refuseConnection2();
      }

   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean success) {
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void onInviteCode(String inviterNick) {
      if(inviterNick != null && !"".equals(inviterNick)) {
         // keep the next button below the invite field
         this.form.removeChild(this.nextButton);
         // A field already in the form is reused, so repeat calls only update its text.
         if(this.inviteInput.parent == null) {
            this.inviteInput = ComponentFactory.createInputField(this.form, "_invtr:", (String)null);
         }

         this.inviteInput.setText(inviterNick);
         this.inviteInput.setPasswordMode(true);
         this.form.addChild(this.nextButton);
      }

   }

   @Override
   protected final void onActiveChanged(boolean active) {
      super.onActiveChanged(active);
      // Runs on each activation while no country is stored, and never on deactivation.
      if(active && ProfileState.getCountry() == null) {
         RequestService.requestCountry(RequestService.defaultCallback);
      }

   }
}
