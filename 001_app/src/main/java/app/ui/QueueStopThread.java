/*
 * Worker that holds a table's queue in the not-ready state. On start it wakes the caller of
 * setQueueReady(false). It then waits on queueMonitor until setQueueReady(true) notifies it or 60
 * seconds pass. Finally it clears table.queueStopThread and marks the owner's queue ready.
 */
package app.ui;

final class QueueStopThread extends Thread {
    // ----------------------------------------------
    private final Table table;
    private final Table owner;

    // ----------------------------------------------
    QueueStopThread(Table table, String name, Table owner) {
        super(name);
        this.table = table;
        this.owner = owner;
    }

    // ----------------------------------------------
    @Override
    public final void run()
    {
        synchronized (table.queueMonitor) {
            try {
                // notifyAll releases the thread blocked in setQueueReady. That thread can resume
                // only after wait(60000) here gives up the monitor.
                table.queueMonitor.notifyAll();
                table.queueMonitor.wait(60000L);
            } catch (Exception e) {
                //ignore
            }
        }
        // Clearing this field lets the next setQueueReady(false) start a new stop thread.
        table.queueStopThread = null;
        Table.logInfo("setQueueReady: after wait!");
        Table.markQueueReady(owner);
    }
}
