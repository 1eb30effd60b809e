/*
 * Applies a country choice. For a child tagged 15 with result code 1 and a selected country, it
 * closes the second owner window, stores the country in the profile, and shows the first owner's
 * screen again with its parent window and arguments.
 */
package app.ui;

final class CountrySelectListener implements ChildListener {
   private final CountryPickerCallback owner;

   CountrySelectListener(CountryPickerCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onChildEvent(int event, View source, View child) {
      if (child.getTag() == 15) {
         CountrySelectScreen selectScreen = (CountrySelectScreen)child;
         if (selectScreen.resultCode == 1 && selectScreen.selectedCountry != null) {
            ((BaseWindow)CountryPickerCallback.getSecondOwner(this.owner)).close2(0);
            ProfileState.setCountry(selectScreen.selectedCountry);
            ScreenFactory.showScreen(CountryPickerCallback.getFirstOwner(this.owner).parentWindow, CountryPickerCallback.getFirstOwner(this.owner).screenArgs);
         }
      }

   }
}
