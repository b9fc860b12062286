package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One music player at a time. A phone that can't play MIDI stays silent.
 */
public final class Sound {

  private static Player player;

  private static int volume;

  /** Plays resource "/" + name, loops times, -1 for ever. */
  public static void play(String name, int loops) {
    stop();
    try {
      player = Manager.createPlayer(Sound.class.getResourceAsStream("/" + name), "audio/midi");
      player.realize();
      player.setLoopCount(loops);
      setVolume(volume);
      player.start();
    } catch (Exception e) {
      stop();
    }
  }

  public static void stop() {
    if (player != null) {
      player.close();
      player = null;
    }
  }

  /** 0 to 100, kept for later players. */
  public static void setVolume(int level) {
    volume = level;
    VolumeControl vc = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
    if (vc != null) {
      vc.setLevel(level);
    }
  }

  static void pause(boolean paused) {
    if (player != null) {
      try {
        if (paused) {
          player.stop();
        } else {
          player.start();
        }
      } catch (MediaException e) {
      }
    }
  }
}
