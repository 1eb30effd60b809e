/*
 * Lets the user view and type a captcha: images are asked for through
 * RequestManager.requestCaptcha and arrive in onCaptchaImage. Two flags guarded by the FrameMgr
 * lock gate the requests: captchaPending blocks a new request while one is outstanding, and
 * captchaReady marks that an image is shown. Activation asks for an image only if none is shown or
 * pending, while the refresh button discards a shown image and asks again. Submitting hands the
 * screen to the DialogHandler's onSubmit.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class CaptchaScreen extends BaseWindow implements cz {
   private DialogHandler callback;
   TextFieldItem captchaInput;
   private TextLabel captchaLabel;
   private ImageItem captchaImage;
   /**
    * Set once an image has been shown; only a refresh request through requestCaptchaIfIdle(true)
    * clears it.
    */
   private boolean captchaReady = false;
   /**
    * Set in removeOperationClass; cleared when an image arrives or when notifyOperationClass
    * reports success for the cz class.
    */
   private boolean captchaPending = false;
   /**
    * Lazily cached cz class object, compared against the class passed to notifyOperationClass.
    */
   static Class czClass;

   public CaptchaScreen(DialogHandler dialogHandler) {
      this.callback = dialogHandler;
      ScreenFactory.getCachedBar(-14);

      ViewGroup registrationFormItems =  ScreenFactory.createRowContainer();
      ContentPanel captchaContainer = new ContentPanel();
      this.captchaLabel = new WrappedText("_entercaptcha");
      this.captchaLabel.setGravity(20);
      captchaContainer.addChild(this.captchaLabel);
      this.captchaInput = new TextFieldItem("");
      this.captchaInput.setInputMode(2);
      this.captchaInput.label = this.captchaLabel;
      this.captchaInput.setGravity(33);
      // The input takes four fifths of the canvas width, e.g. 192 pixels on a 240-pixel canvas.
      this.captchaInput.setWidth(FrameMgr.getCanvasWidth() * 4 / 5);
      captchaContainer.addChild(this.captchaInput);
      ContainerGroup captchaInputGroup = new ContainerGroup(captchaContainer);
      registrationFormItems.addChild(captchaInputGroup);
      ContentPanel captchaImagePanel = new ContentPanel();
      captchaImagePanel.setPadding(2, 2, 2, 2);
      this.captchaImage = new ImageItem((Image)null);
      this.captchaImage.setGravity(3);
      this.captchaImage.setWidth(AppConfig.fadeDuration);
      this.captchaImage.setHeight(AppConfig.RETRY_SEC);
      Button refreshCaptchaBtn = ScreenFactory.createSizedItem("_rfrsh", 1, 3);
      refreshCaptchaBtn.changeNotifier = this;
      captchaImagePanel.appendChild(this.captchaImage).appendChild(refreshCaptchaBtn);
      ContainerGroup captchaImagePanelGroup = new ContainerGroup(captchaImagePanel);
      registrationFormItems.addChild(captchaImagePanelGroup);
      Button submitCaptchaBtn = ScreenFactory.createSizedItem("_ok", 2, 3);
      // Both buttons report to onChildEvent (event 1).
      submitCaptchaBtn.changeNotifier = this;
      registrationFormItems.appendChild(submitCaptchaBtn);
      this.initializeWithText(registrationFormItems, "_entercaptcha", 31, -14, true);

    }

   /**
    * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so callers need no
    * catch.
    */
   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException notFoundException) {
         throw new NoClassDefFoundError(notFoundException.getMessage());
      }
   }

   /**
    * With requestAgain false, a request is sent only when no image is shown and none is pending;
    * with true, a shown image is first treated as stale. Example: an image is shown, nothing is
    * pending, refresh is pressed, so ready is cleared and a request goes out; while a request is
    * pending both forms do nothing. The request is issued while the lock is still held.
    */
   private void requestCaptchaIfIdle(boolean requestAgain) {
      Object lock = FrameMgr.getLock();
      synchronized(lock) {
         if(requestAgain && this.captchaReady && !this.captchaPending) {
            this.captchaReady = false;
         }

         if(!this.captchaReady && !this.captchaPending) {
            RequestManager.requestCaptcha(this);
         }

      }
   }

   @Override
   public final void onChildEvent(int eventId, View sourceView, View targetView) {
      // Superclass handling runs first, then this screen's own events.
      super.onChildEvent(eventId, sourceView, targetView);
      switch(eventId) {
      case 1:
         int itemId = targetView.getTag();
         switch(itemId) {
            case 1:
               requestCaptchaIfIdle(true);
               break;
            case 2:
               // The callback receives this screen, whose package-visible captchaInput holds the
               // typed code.
               this.callback.onSubmit(this);
               break;
            default:
               break;
         }
         break;
      case 8:
         this.close2(0);
         break;
      }
   }

   @Override
   public final void removeOperationClass(Class captchaClass) {
      Object lock = FrameMgr.getLock();
      synchronized(lock) {
         // Marks a request as outstanding so that requestCaptchaIfIdle sends no second one.
         this.captchaPending = true;
      }
   }

   @Override
   public final void notifyOperationClass(Class captchaClass, boolean success) {
      // Only a successful notification for the cz class clears the pending flag; a failure leaves
      // it set until an image arrives.
      if(success) {
         Object lock = FrameMgr.getLock();
         synchronized(lock) {
            Class cls;
            if(czClass == null) {
               cls = cz.class;
               czClass = cls;
            } else {
               cls = czClass;
            }

            if(captchaClass == cls) {
               this.captchaPending = false;
            }
         }
      }

   }

   @Override
   public final void onCaptchaImage(Image captchaImage, String title) {
      // Runs under the shared lock so the widgets and flags change together with
      // requestCaptchaIfIdle's checks. A null title keeps the current label, the title
      // ENTER_CAPTCHA_CODE is replaced by the local "_entercaptcha" text, and any other title is
      // shown as given.
      Object lock = FrameMgr.getLock();
      synchronized(lock) {
         if(title != null) {
            String captchaRequestMsg = title;
            if("ENTER_CAPTCHA_CODE".equals(title)) {
               captchaRequestMsg = "_entercaptcha";
            }

            this.captchaLabel.setText(captchaRequestMsg);
         }

         this.captchaImage.setImage(captchaImage);
         // The previously typed code belonged to the old image, so it is cleared.
         this.captchaInput.setText("");
         this.captchaReady = true;
         this.captchaPending = false;
      }
   }

   @Override
   protected final void onActiveChanged(boolean active) {
      super.onActiveChanged(active);
      // Called for both activation and deactivation; the flags make it a no-op once an image is
      // shown or a request is pending.
      requestCaptchaIfIdle(false);
   }

   @Override
   protected final void handleCommand(int command) {
   }
}
