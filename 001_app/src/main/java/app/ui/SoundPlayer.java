/*
 * Plays preloaded SoundLoader players through a single MediaPlayerWorker and sets their volume.
 * The worker is created on the first playSound, and later calls pass it a new player under its
 * lock.
 */
package app.ui;

import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private static MediaPlayerWorker playerThread = null;
    private static int lastVolume = -1;

    public static void vibrate() {
        if (DeviceState.display != null) {
            DeviceState.display.vibrate(500);
        }
    }

    public static void setVolumeForAll(int volume) {
        for (int i = 0; i < SoundLoader.playerCount; i++) {
            setPlayerVolume(volume, SoundLoader.players[i]);
        }
    }

    public static void playSound(int containerIndex, int volume) {
        Player player = SoundLoader.players[containerIndex];
        if (playerThread == null) {
            lastVolume = volume;
            playerThread = new MediaPlayerWorker(player);
        } else if (!playerThread.isPlaying() || volume > lastVolume) {
            lastVolume = volume;
            MediaPlayerWorker worker = playerThread;
            synchronized (worker.lock) {
                worker.pendingPlayer = player;
                worker.lock.notify();
            }
        }
    }

    public static void setPlayerVolume(int volume, Player player) {
        // Scales by 100/3 to a VolumeControl level: 2 becomes 66 and 3 becomes 100.
        int level = volume * 100 / 3;
        if (player != null) {
            VolumeControl volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(level);
            }
        }
    }
}
