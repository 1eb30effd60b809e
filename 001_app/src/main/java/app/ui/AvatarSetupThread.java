/*
 * A background thread that waits up to three seconds and then opens an avatar-setup option dialog.
 * The dialog offers the gallery on Android Market builds and the camera otherwise, and a
 * MenuEventListener handles the choice.
 */
package app.ui;

final class AvatarSetupThread extends Thread {
   private final GameWindowFactory parent;

   AvatarSetupThread(GameWindowFactory parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      synchronized(this) {
         try {
            // This acts as a delay of up to 3000 ms; any exception, including interruption, is
            // ignored and the dialog still opens.
            this.wait(3000L);
         } catch (Exception e) {
         }
      }

      MenuEventListener listener = new MenuEventListener(this);
      String[] menuItems = new String[]{"_gallery"};
      int[] menuActions = new int[]{2};
      if (!AppConfig.isAndroidMarket()) {
         menuItems = new String[]{"_camera"};
         menuActions = new int[]{1};
      }

      // The dialog is created under the frame lock that UI code in this package shares.
      synchronized (FrameMgr.getLock()) {
         WindowManager.createOptionDialog("_avatarsetup", "_setavatarnow", menuItems, menuActions, listener, -1, -1, -14, Defaults.DIALOG_STYLE);
      }
   }
}
