/*
 * Lists country titles for selection and preselects the entry whose url matches the current
 * country's url, ignoring case. Choosing stores the focused Item2 in selectedCountry and closes
 * with 1, which ListLoadListener reads; event 8 clears the choice and closes with 0.
 */
package app.ui;

public final class CountrySelectScreen extends BaseWindow {
   public Item2 selectedCountry = null;
   private Item2[] countries;

   public CountrySelectScreen(Item2[] somecountries, Item2 currentCountry) {
      this.countries = somecountries;
      String[] countryNames = new String[somecountries.length];

      int ItemNo;
      for(ItemNo = 0; ItemNo < somecountries.length; ++ItemNo) {
         Item2 item =  somecountries[ItemNo];
         // A null entry keeps its row with a null title, so each row index equals its array index.
         countryNames[ItemNo] = item == null?null:item.title;
      }

      ContentPanel countryList = ScreenFactory.createTextRows(countryNames, false);

      String countryUrl;
      if(currentCountry != null && currentCountry.url != null) {
         // The first match wins; e.g. a current url "FR" matches an entry "fr" at index 3, so row
         // 3 becomes the default.
         for(ItemNo = 0; ItemNo < somecountries.length; ++ItemNo) {
            countryUrl = somecountries[ItemNo] == null?null:somecountries[ItemNo].url;
            if(currentCountry.url.equalsIgnoreCase(countryUrl)) {
               this.defaultItemId = ItemNo;
               break;
            }
         }
      }

      ScreenFactory.getCachedBar(-11);
      this.initializeWithText(countryList, "_selectcountryscreencaption", 15, -11, true);
   }

   @Override
   protected final void handleCommand(int id) {
      // The id argument is ignored; the focused row indexes countries directly.
      this.selectedCountry = countries[getFocusedItemId()];
      this.close2(1);
   }

   @Override
   public final void onChildEvent(int eventId, View source, View target) {
      super.onChildEvent(eventId, source, target);
      switch(eventId) {
      case 7:
         handleCommand(getFocusedItemId());
         break;
      case 8:
         this.selectedCountry = null;
         this.close2(0);
         break;
      }
   }
}
