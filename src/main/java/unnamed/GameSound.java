/*
 * Wraps one sound effect or tune. On the 2.0 profile, a file name ending in "mid" is played by
 * name through SoundPlayer. Anything else is read from the resource into data and played as a
 * tone-format com.nokia.mid.sound.Sound. Every playback method catches exceptions, so a sound that
 * failed to load stays silent.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.InputStream;

public class GameSound {

   public Sound sound;
   public int loops = 0;
   public int volume = 0;
   public String fileName = "";
   public boolean isMidi = false;
   public byte[] data = null;

   /**
    * vol is kept only for the MIDI path; tone sounds ignore it.
    */
   public GameSound(String fileName, int vol, int loops) {
      if (GameConfig.profile == GameConfig.PROFILE_2_0 && fileName.toLowerCase().endsWith("mid")) {
         this.isMidi = true;
         this.fileName = fileName;
         this.loops = loops;
         this.volume = vol;
      } else {
         InputStream is = null;
         try {
            byte[] temp = new byte[200];
            is = new DataInputStream(temp.getClass().getResourceAsStream(fileName));
            // A single read takes at most 200 bytes, and data is sized to what that read returned.
            this.data = new byte[is.read(temp)];
            System.arraycopy(temp, 0, this.data, 0, this.data.length);
            this.sound = new Sound(this.data, Sound.FORMAT_TONE);
            this.sound.init(this.data, Sound.FORMAT_TONE);
            is.close();
            this.loops = loops;
         } catch (Exception ex) {
            ex.printStackTrace();
            try {
               is.close();
            } catch (Exception e) {
            }
         }
      }
   }

   public void release() {
      try {
         if (this.isMidi) {
             SoundPlayer.close();
         } else if (this.sound != null) {
            this.sound.release();
            this.sound = null;
         }
      } catch (Exception e) {
      }
   }

   public void play() {
      try {
         if (this.isMidi) {
             SoundPlayer.play(this.fileName, "audio/midi", this.volume, this.loops);
             SoundPlayer.restart();
         } else {
            // A tone that is already playing is not restarted.
            if (this.sound.getState() != Sound.SOUND_PLAYING) {
               this.sound.play(this.loops);
            }
         }
      } catch (Exception e) {
      }
   }

   public void stop() {
      try {
         if (this.isMidi) {
             SoundPlayer.stop();
         } else {
            this.sound.stop();
         }
      } catch (Exception e) {
      }
   }

   public void resume() {
      try {
         if (this.isMidi) {
             SoundPlayer.restart();
         } else {
            this.sound.resume();
         }
      } catch (Exception e) {
      }
   }
}
