/*
 * Callbacks that receive the results ResultMessageParser decodes from incoming envelopes.
 */
package app.ui;

public interface ResultListener2
{
  void onCount(Integer count);

  void onDetails(EntityRef ref, MatchDetails details);

  void onStats(EntityRef ref, Statistics stats);

  void onEntries(EntityRef ref, PlayerEntry[] entries);
}
