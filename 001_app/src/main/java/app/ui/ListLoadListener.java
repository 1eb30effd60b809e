/*
 * Saves the chosen country to ProfileState when its CountrySelectScreen closes (event 2) with
 * result 1 and a non-null selection; any other event, screen or result changes nothing.
 */
package app.ui;

final class ListLoadListener implements ChildListener {
   private final DefaultRequestListener owner;
   private final CountrySelectScreen screen;

   ListLoadListener(DefaultRequestListener listener, CountrySelectScreen countryScreen) {
      this.owner = listener;
      this.screen = countryScreen;
   }

   @Override
   public final void onChildEvent(int eventCode, View source, View arg) {
      if(eventCode == 2 && this.screen == arg && this.screen.resultCode == 1) {
         Item2 selectedCountry = this.screen.selectedCountry;
         if(selectedCountry != null) {
            ProfileState.setCountry(selectedCountry);
         }
      }

   }
}
