package app.ui;

/**
 * Installs this tournament event handler if none is installed yet.
 */
public final class TournamentHandlerInstaller extends TournamentEventHandlerImpl
{
    /**
     * Installs at most once: the shared handler field blocks a second registration, though the
     * check is not synchronized.
     */
    public static void install()
    {
        if (handler == null)
        {
            handler = new TournamentHandlerInstaller();
            TournamentService.addEventHandler(handler);
        }
    }
}
