/*
 * Sends rating, ranking and rating-statistics requests over the network and routes each reply to
 * the listener that asked for it. Every send first registers its handler with the inherited
 * operation registry under a listener interface. The matching ResultListener2 callback removes
 * that handler by the same interface and invokes it. Statistics requests are serialized:
 * queueRatingRequest lets one be in flight and parks the rest in a static FIFO queue. onStats
 * sends the next one once the current reply arrives, so the static busy flag and pendingRequests
 * are shared by all callers.
 */
package app.ui;

import java.util.Vector;

public final class RatingService extends OperationService implements ResultListener2
{
    private static RatingService instance;
    private static Vector pendingRequests = new Vector();
    private static boolean busy = false;
    
    /**
     * Lazily creates the single instance on first use; every static request method reaches the
     * registry and the sender through it.
     */
    public static RatingService getInstance()
    {
        if (instance == null)
        {
            instance = new RatingService();
        }
        
        return instance;
    }

    private RatingService()
    {
        super(18, true);
    }

    @Override
    protected final boolean isServiceReady()
    {
        return true;
    }

    /**
     * Gives the parser this object as its ResultListener2, the interface whose callbacks are
     * implemented below.
     */
    @Override
    protected final ByteConsumer createMessageSender()
    {
        return new ResultMessageParser(NetworkManager.getMessageSender(), this);
    }
    
    public static void sendRating(RatingListener handler, long tournamentId, int serveRate, int opponentRate)
    {
        // Nothing is encoded or sent when registration is refused. On success the three values are
        // written as protocol fields 1 to 3 and sent as message 1, and the reply is handed to the
        // RatingListener in onDetails.
        if (getInstance().registerOperation(RatingListener.class, handler, false))
        {
            ResultMessageParser sender = (ResultMessageParser)getInstance().sender;
            
            ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeInt64(1, tournamentId);
            writer.writeInt32(2, serveRate);
            writer.writeInt32(3, opponentRate);

            sender.send(1, writer.toByteArray());
        }
    }

    public static void sendRankings(RankingListener handler, int offset, int count)
    {
        // Same pattern as sendRating: offset goes as unsigned field 1 and count as field 2, sent
        // as message 3, and onEntries delivers the reply.
        if (getInstance().registerOperation(RankingListener.class, handler, false))
        {
            ResultMessageParser sender = (ResultMessageParser)getInstance().sender;
            
            ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeUInt32(1, offset);
            writer.writeInt32(2, count);
        
            sender.send(3, writer.toByteArray());
        }
    }

    //--------- QUEUE REQUESTS ---------//
    public static synchronized void queueRatingRequest(TournamentDataListener handler, long tournamentId, int serveRate)
    {
        // Only a caller arriving while idle sends immediately and sets busy; later callers are
        // copied into PendingRequest2 objects and wait in arrival order.
        if (!busy)
        {
            busy = true;
            sendRatingRequest(handler, tournamentId, serveRate);
        } else
        {
            PendingRequest2 pending = new PendingRequest2((byte) 0);
            pending.listener = handler;
            pending.tournamentId = tournamentId;
            pending.rating = serveRate;
            
            pendingRequests.addElement(pending);
        }
    }
        
    /**
     * Registers under TournamentDataListener, so the reply is consumed by onStats, which then
     * drains the queue.
     */
    private static void sendRatingRequest(TournamentDataListener handler, long tournamentId, int serveRate)
    {
		AppShell.getLogger().debug("request rating from serve: " + serveRate);
        if (getInstance().registerOperation(TournamentDataListener.class, handler, false))
        {
            ResultMessageParser sender = (ResultMessageParser)getInstance().sender;
            
            ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeInt64(1, tournamentId);
            writer.writeInt32(2, serveRate);
            
            sender.send(8, writer.toByteArray());
        }
    }

 	//--------- MESSAGE HANDLER ---------//
    @Override
    public final void onCount(Integer count)
    {
        // Each callback removes the handler registered for its interface before calling it, so one
        // reply answers one registered request; when no handler is registered the reply is
        // dropped.
        ValueListener handler = (ValueListener)removeOperation(ValueListener.class);
        if (handler != null)
        {
            handler.onValue(count);
        }
    }

    @Override
    public final void onDetails(EntityRef serve, MatchDetails details)
    {
        RatingListener handler = (RatingListener)removeOperation(RatingListener.class);
        if (handler != null)
        {
            handler.onRating(serve, details);
        }
    }

    @Override
    public final void onStats(EntityRef serve, Statistics statistics)
    {
        TournamentDataListener handler = (TournamentDataListener)removeOperation(TournamentDataListener.class);
        if (handler != null)
        {
            handler.onRatingStats(serve, statistics);
        }
        
        // The next queued request is taken before busy is cleared, so a request arriving now still
        // queues behind it. It is taken under the class lock, as queueRatingRequest adds under it,
        // and sent after it, as sending takes the frame lock.
        PendingRequest2 pending = null;
        synchronized (RatingService.class)
        {
            if (pendingRequests.size() > 0)
            {
                pending = (PendingRequest2)pendingRequests.elementAt(0);
                pendingRequests.removeElementAt(0);
            } else
            {
                busy = false;
            }
        }
        // The send happens outside the synchronized block, and busy stays true while the dequeued
        // request is in flight.
        if (pending != null)
        {
            sendRatingRequest(pending.listener, pending.tournamentId, pending.rating);
        }
    }

    @Override
	public final void onEntries(EntityRef serve, PlayerEntry[] entries)
    {
        RankingListener handler = (RankingListener)removeOperation(RankingListener.class);
        if (handler != null)
        {
            handler.onRankings(serve, entries);
        }
    }
}
