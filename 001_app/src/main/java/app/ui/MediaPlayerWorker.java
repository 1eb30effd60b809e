/*
 * Plays sounds on its own thread, one player at a time. The constructor stores the first player as
 * pending and starts the thread. Holding lock, the run loop stops whatever is playing, makes the
 * pending player current and starts it, then waits on lock until notified. Players that are not
 * kept prepared are prefetched and rewound before each start and deallocated again at end of
 * media.
 */
package app.ui;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MediaPlayerWorker implements Runnable, PlayerListener
{
    private boolean stopRequested;
    private Player currentPlayer;
    Player pendingPlayer;
    Object lock;

    public MediaPlayerWorker(Player player)
    {
        stopRequested = false;
        currentPlayer = null;
        pendingPlayer = null;
        lock = new Object();
        pendingPlayer = player;
        try
        {
            new Thread(this).start();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Synchronized on this object so wait(50) can give the stopping player up to 50 ms. It acts
     * only when the current player is started.
     */
    private synchronized void stopCurrentPlayer()
    {
        if(isPlaying())
            try
            {
                System.out.println((new StringBuffer("stop player ")).append(currentPlayer).toString());
                currentPlayer.stop();
                wait(50L);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
    }

    public final boolean isPlaying()
    {
        // 400 is the value of Player.STARTED.
        return currentPlayer != null && currentPlayer.getState() == 400;
    }

    public final void playerUpdate(Player player, String s, Object obj)
    {
        // Only end of media is handled: the player is stopped and, unless players are kept
        // prepared, deallocated. Errors are ignored.
        if(s.equals("endOfMedia"))
            try
            {
                player.stop();
                if(!SoundLoader.keepPrepared)
                    player.deallocate();
            }
            catch(Exception exception) { }
    }

    @Override
    public final void run()
    {
        while(!stopRequested)
        {
            synchronized(lock)
            {
                if(pendingPlayer != null)
                {
                    stopCurrentPlayer();
                    currentPlayer = pendingPlayer;
                    pendingPlayer = null;
                    try
                    {
                        // Players kept prepared were already prefetched by SoundLoader and are
                        // started as they are.
                        if(!SoundLoader.keepPrepared)
                        {
                            currentPlayer.addPlayerListener(this);
                            currentPlayer.prefetch();
                            currentPlayer.setMediaTime(0L);
                        }
                        System.out.println((new StringBuffer("start player ")).append(currentPlayer).toString());
                        currentPlayer.start();
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                try
                {
                    // After each pass the thread sleeps until lock is notified, so a newly set
                    // pendingPlayer is taken up only after a notify.
                    lock.wait();
                }
                catch(InterruptedException interrupted)
                {
                    interrupted.printStackTrace();
                }
            }
        }
        stopCurrentPlayer();
        currentPlayer = null;
        pendingPlayer = null;
    }
}
