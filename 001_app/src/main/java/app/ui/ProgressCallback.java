/*
 * Callback reporting progress values and then completion.
 */
package app.ui;

public interface ProgressCallback {
   void onProgressChanged(int progress);

   void onComplete();
}
