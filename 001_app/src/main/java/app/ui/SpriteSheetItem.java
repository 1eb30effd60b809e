/*
 * An ImageItem showing a SpriteSheet frame chosen by index, animated through a BlinkingComponent.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class SpriteSheetItem extends ImageItem {

   public BlinkingComponent animator = new BlinkingComponent(this);

   private Image[] frames = null;

   public SpriteSheetItem(final SpriteSheet spriteSheet) {
      super(spriteSheet);
      setSkin(spriteSheet);
   }

   public final void setAnimated(final boolean b) {
      animator.setBlinking(b);
   }

   public final void setFrameIndex2(final int n) {
      // The last valid index comes from frames when set, else from the sheet's grid size, and the
      // request is passed through UiUtils.clamp with it.
      final int n2 = ((frames == null) ? (skin.columns * skin.rows) : frames.length) - 1;
      final int n3 = UiUtils.clamp(n, n2);
      if (frames != null) {
         setImage(frames[n3]);
      }
      else {
         setFrame(n3);
      }
   }

   @Override
   protected final void dispatchAnimate(final int n) {
      super.dispatchAnimate(n);
      animator.dispatchAnimate(n);
   }

}
