/*
 * Receives the country list for a country picker and, when it is non-empty, opens a
 * CountrySelectScreen preselected with the profile's country, registering a CountrySelectListener
 * for it. Two PriceEncoder owners are kept and exposed to that listener through static accessors.
 * A rejected request is logged.
 */
package app.ui;

final class CountryPickerCallback implements ItemListCallback {
   private final PriceEncoder firstOwner;
   private final PriceEncoder secondOwner;

   CountryPickerCallback(PriceEncoder firstOwner2, PriceEncoder secondOwner2) {
      this.firstOwner = firstOwner2;
      this.secondOwner = secondOwner2;
   }

   static PriceEncoder getSecondOwner(CountryPickerCallback callback) {
      return callback.secondOwner;
   }

   static PriceEncoder getFirstOwner(CountryPickerCallback callback) {
      return callback.firstOwner;
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean rejected) {
      AppShell.getLogger().error("selectCountry - reject");
   }

   @Override
   public final void onItemList(Item2[] countries) {
      // A null or empty list opens nothing.
      if (countries != null && countries.length > 0) {
         CountrySelectScreen selectScreen = new CountrySelectScreen(countries, ProfileState.getCountry());
         WindowManager.registerWindow(selectScreen, new CountrySelectListener(this));
         WindowManager.showWindow(selectScreen, true, WindowManager.animationOutFlag, true);
      }
   }
}
