/*
 * Opens a CountrySelectScreen when a non-empty country list arrives, preselecting ProfileState's
 * current country. A ListLoadListener is registered with the screen so that a confirmed choice is
 * saved. A null or empty list is ignored.
 */
package app.ui;

final class DefaultRequestListener implements ItemListCallback {
   @Override
   public final void notifyOperationClass(Class operationClass, boolean status) {
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void onItemList(Item2[] countries) {
      if(countries != null && countries.length > 0) {
         CountrySelectScreen countryScreen = new CountrySelectScreen(countries, ProfileState.getCountry());
         ListLoadListener loadListener = new ListLoadListener(this, countryScreen);
         WindowManager.registerWindow(countryScreen, loadListener);
         WindowManager.showWindow(countryScreen, true, WindowManager.animationOutFlag, true);
      }

   }
}
