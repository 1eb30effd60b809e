/*
 * Form for choosing a nickname: an info line, a text field limited to LIST_LIMIT characters and a
 * save button tagged 1. On Android market builds it first asks the server for a suggestion built
 * from the Google and Facebook names, and NicknameResponseHandler writes that suggestion into
 * nickInput. Saving sends requestNickChange with a ChangeNickHandler, which stores the nick and
 * closes the screen on success.
 */
package app.ui;

public final class NicknameScreen extends BaseWindow {
   private Button saveButton;
   TextFieldItem nickInput;
   private WrappedText nickHint;
   private WrappedText infoLabel;

   public NicknameScreen() {
      // The placeholders are filled with retryDelay and LIST_LIMIT as text.
      String hintMsg = TextUtils.formatPlaceholders("_nickfmtinfo", new String[]{"" + AppConfig.retryDelay, "" + AppConfig.LIST_LIMIT},true);
      this.infoLabel = new WrappedText(hintMsg);
      this.nickInput = new TextFieldItem("");
      this.nickInput.setLabel("_nick");
      this.nickInput.setGravity(3);
      this.nickInput.setMaxSize(AppConfig.LIST_LIMIT);
      this.nickInput.setFillParent(false);
      // Width is the baseline times LIST_LIMIT; e.g. a baseline of 8 and a limit of 16 give 128.
      this.nickInput.setWidthPadding(this.nickInput.outlineProvider.getBaseline() * AppConfig.LIST_LIMIT);
      this.saveButton = ScreenFactory.createItem("_save", -2);
      this.saveButton.setGravity(1);
      this.saveButton.setTag(1);
      this.saveButton.changeNotifier = this;
      // handleId is set here because getCachedBar and initializeWithText both read it below.
      this.handleId = -17;
      this.setPadding(this.paddingLeft, Defaults.getTopPadding(), this.paddingRight, this.paddingBottom);
      ContentPanel formContainer = new ContentPanel();
      formContainer.setSpacing(AppConfig.TIMER_STEP);
      ContentPanel inputGroup = new ContentPanel();
      // When set, nickHint goes above the info line and the input.
      if(this.nickHint != null) {
         inputGroup.addChild(this.nickHint);
      }

      inputGroup.addChild(this.infoLabel);
      inputGroup.addChild(this.nickInput);
      ContainerGroup inputWrapper = new ContainerGroup(inputGroup);
      inputWrapper.setPadding(1, 1, 1, 2);
      formContainer.addChild(inputWrapper);
      formContainer.addChild(this.saveButton);
      ScreenFactory.getCachedBar(this.handleId);
      this.initializeWithText(formContainer, "_createnick", 14,  this.handleId, true);
      if (AppConfig.isAndroidMarket()) {
         String gName = GoogleAccountHelper.getGoogleAccountName();
         String fName = FacebookAuth.getNickLabel();
         RequestManager.requestNickname(new NicknameResponseHandler(this), gName, fName);
      }

   }

   private void handleNickAction(int itemId) {
      switch(itemId) {
      case 1:
         String nick = this.nickInput.getText();
         UiNavigator.requestNickChange(new ChangeNickHandler(this), nick);
         return;
      default:
      }
   }

   @Override
   protected final void handleCommand(int command) {
   }

   @Override
   public final void onChildEvent(int eventId, View source, View target) {
      super.onChildEvent(eventId, source, target);
      switch(eventId) {
      case 1:
         this.handleNickAction(target.getTag());
         break;
      case 2:
         // A child window's result code is treated as an item id, so a child that closes with
         // result 1 also triggers a save.
         this.handleNickAction(((BaseWindow)target).resultCode);
         break;
      case 8:
         this.close2(0);
      }

   }
}
