/*
 * Builds every sound player up front from one data stream and keeps them in a shared array.
 * keepPrepared also tells MediaPlayerWorker whether players must be prefetched before each start
 * and deallocated afterwards.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundLoader
{
    static Player players[];
    protected static int playerCount;
    public static boolean keepPrepared;

    public static void loadSounds(DataInputStream stream, int count, boolean prepared) throws Exception
    {
        playerCount = count;
        keepPrepared = prepared;
        players = new Player[playerCount];
        int i = 0;
        try
        {
        // Each record is a type byte, a loop count byte, a 4-byte length, and that many bytes of
        // audio data.
        for(; i < playerCount; i++)
        {
            Player[] target = players;
            byte type = stream.readByte();
            byte loop = stream.readByte();
            int size = stream.readInt();
            byte[] buf = new byte[size];
            int cr;
            int nread=0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or read
            // returns a negative count.
            do {
            cr = stream.read(buf, nread, size-nread);
            nread+=cr;
            } while((cr>=0) && (nread<buf.length));
            String mime = null;
                // Types 0, 1 and 2 pick MIDI, AMR and WAV; any other code leaves mime null.
                switch (type) {

                    case 0:
                        mime = "audio/midi";
                        break;
                    case 1:
                        mime = "audio/amr";
                        break;
                    case 2:
                        mime = "audio/x-wav";
                        break;

                }
                Player player = Manager.createPlayer(new ByteArrayInputStream(buf), mime);
                player.realize();
                if(keepPrepared)
                    player.prefetch();
                player.setLoopCount(loop);
                SoundPlayer.setPlayerVolume(DeviceState.maxVolume, player);
                target[i] = player;
        }
        }
        catch(Exception exception)
        {
            // Any failure is printed and rethrown as a new Exception with a fixed message.
            exception.printStackTrace();
                throw new Exception("Sounds loading fails");
        }
    }
}
