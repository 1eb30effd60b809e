/*
 * A price callback that asks the registry for a tournament using the given value.
 * notifyOperationClass only writes a debug log line, and removeOperationClass does nothing.
 */
package app.ui;

final class TournamentSearchListener implements PriceCallback
{
  private final ScreenFactory registry;

  TournamentSearchListener(ScreenFactory registry)
  {
    this.registry = registry;
  }

  @Override
  public final void removeOperationClass(Class operationClass)
  {
  }

  @Override
  public final void notifyOperationClass(Class operationClass, boolean flag)
  {
    AppShell.getLogger().debug("searchTournamentByNameRequest - reject");
  }

  @Override
  public final void onPrice(Long price)
  {
    // A null price is ignored.
    if(price != null)
    {
      this.registry.requestTournament(price.longValue());
    }

  }
}
