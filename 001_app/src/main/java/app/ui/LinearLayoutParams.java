/*
 * Per-child slot data that LinearLayout writes while measuring and laying out.
 */
package app.ui;

public final class LinearLayoutParams extends LayoutParams {

   int start;

   int end;

   int size;

   boolean expanded;

   public LinearLayoutParams(final int n, final int n2) {
      super(n, n2);
   }

}
