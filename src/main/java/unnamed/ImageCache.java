/*
 * Loads each image once by resource path and reuses it from a static Hashtable; a failed load
 * prints its error, returns null and is not cached, so the next call tries again.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageCache {

    private static Hashtable cache = new Hashtable();

    public static Image load(String img) {
        Object image = cache.get(img);

        if (image == null) {
            try {
                image = Image.createImage(img);
                cache.put(img, image);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return (Image) image;
    }
}
