/*
 * Keeps the best score and its player name in static fields and mirrors them to the record store
 * under the key "hs". Each record holds that key as UTF, then the score int, then the name. load
 * reads the score and name after findRecord has consumed the key, and save overwrites or appends
 * the record. Both open and close the shared store around their work.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import pl.com.garbevia.midp.lib.GameMidlet;

public class HighScore {

    public static int score = 0;
    public static String playerName;

    private HighScore() {
    }


    public static void load() {
        DataInputStream dataInputStream = null;
        try {
			Storage.open(GameMidlet.gameName);
            dataInputStream = Storage.findRecord("hs");
            if (dataInputStream != null) {
                score = dataInputStream.readInt();
                playerName = dataInputStream.readUTF();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (Exception e) {
            }
            Storage.close();
        }
    }


    public static void save(String name, int newScore) {
        score = newScore;
        playerName = name;
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        try {
			Storage.open(GameMidlet.gameName);
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			// The key must be written first, since Storage matches records by their leading UTF
			// string.
			out.writeUTF("hs");
			out.writeInt(newScore);
			out.writeUTF(name);
            Storage.write("hs", bytes.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            Storage.close();
        }
    }
}
