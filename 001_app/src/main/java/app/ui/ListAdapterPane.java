/*
 * Shows the item views of an ItemSource2 as its children without storing them: childCount and
 * getChild read the adapter, and getChild adopts each item on access. The pane registers as the
 * adapter's listener and requests layout on onDismiss and onActivate; each method that would add
 * or remove children throws instead.
 */
package app.ui;

public final class ListAdapterPane extends ContentPanel implements Callback2 {

   private ItemSource2 adapter;

   public ListAdapterPane(final ItemSource2 adapter) {
      if (adapter == null) {
         throw new IllegalArgumentException("Adapter can't be null");
      }
      if (this.adapter != adapter) {
         if (this.adapter != null) {
            this.adapter.removeListener(this);
         }
         this.adapter = adapter;
         this.adapter.addListener(this);
      }
   }

   @Override
   protected final void invalidateChild(final View view) {
      // Finds the view's index (-1 if absent, so every item is then checked) and returns early if
      // any other item is reported hidden by FrameMgr.isHidden; only otherwise is the invalidation
      // passed on, for this pane.
      final int count = this.adapter.size();
      int n = -1;
      for (int i = 0; i < count; ++i) {
         if (this.adapter.getItemView(i) == view) {
            n = i;
            break;
         }
      }
      for (int j = n + 1; j < count; ++j) {
         if (this.isSelectable(j)) {
            return;
         }
      }
      for (int k = n - 1; k >= 0; --k) {
         if (this.isSelectable(k)) {
            return;
         }
      }
      super.invalidateChild(this);
   }

   private boolean isSelectable(final int n) {
      return FrameMgr.isHidden(this.adapter.getItemView(n));
   }

   private static void unsupported() {
      throw new RuntimeException("not supported method in ListFrame");
   }

   @Override
   protected final void setChildAt(final View view, final int n) {
      unsupported();
   }

   @Override
   public final void insertChild(final View view, final int n) {
      unsupported();
   }

   @Override
   public final View getChild(final int n) {
      final View item = this.adapter.getItemView(n);
      // An item not yet parented here is re-parented and given LinearLayoutParams, keeping the
      // width and height of any params it already had.
      if (item.parent != this) {
         item.setParent(this);
         final LayoutParams layoutParams = item.layoutParams;
         if (layoutParams == null) {
            item.setLayoutParams(this.generateDefaultLayoutParams2());
         }
         else if (!(layoutParams instanceof LinearLayoutParams)) {
            item.setLayoutParams(new LinearLayoutParams(layoutParams.width, layoutParams.height));
         }
      }
      return item;
   }

   @Override
   public final ViewGroup appendChild(final View view) {
      unsupported();
      return this;
   }

   @Override
   public final boolean removeChild(final View view) {
      unsupported();
      return false;
   }

   @Override
   public final void removeAllChildren() {
      unsupported();
   }

   @Override
   public final int childCount() {
      return this.adapter.size();
   }

   @Override
   public final void onDismiss() {
      this.requestLayout();
   }

   @Override
   public final boolean containsChild(final View view) {
      unsupported();
      return false;
   }

   @Override
   public final void addChildren(final View[] array) {
      unsupported();
   }

   @Override
   public final void onActivate() {
      this.requestLayout();
   }

}
