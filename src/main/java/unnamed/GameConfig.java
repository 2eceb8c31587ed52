package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

public class GameConfig {
    public static Font font = null;


    public static byte SIZE_SMALL = 0;


    public static byte SIZE_MEDIUM = 1;


    public static byte SIZE_LARGE = 2;


    public static byte PROFILE_BASIC = 1;


    public static byte PROFILE_2_0 = 2;


    public static byte screenSize = SIZE_MEDIUM;


    public static byte profile = PROFILE_BASIC;


    public static boolean vibrationEnabled = false;


    public static String locale = null;


    public static String[] strings;


    // First quarter of a sine wave, scaled to 0..255
    public static short[] sineTable = { 0, 6, 12, 18, 25, 31, 37, 43, 49, 56,
            62, 68, 74, 80, 86, 92, 97, 103, 109, 115, 120, 126, 131, 136, 142,
            147, 152, 157, 162, 167, 171, 176, 181, 185, 189, 193, 197, 201,
            205, 209, 212, 216, 219, 222, 225, 228, 231, 234, 236, 238, 241,
            243, 244, 246, 248, 249, 251, 252, 253, 254, 254, 255, 255, 255 };


    public static void init(Display display) {
		GameCanvas lcdCanvas = GameCanvas.getInstance();
		lcdCanvas.setDisplay(display);
		applyProfile(lcdCanvas);
        if (screenSize == SIZE_LARGE) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        } else {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
        locale = System.getProperty("microedition.locale");
        try {
            vibrationEnabled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void applyProfile(GameCanvas canvas) {
        if (System.getProperty("microedition.profiles").indexOf("2.0") > -1) {
            profile = PROFILE_2_0;
        }
        // Screen size class from the screen width
        if (GameCanvas.screenWidth < 100) {
            screenSize = SIZE_SMALL;
        } else if (GameCanvas.screenWidth <= 160) {
            screenSize = SIZE_MEDIUM;
        } else {
            screenSize = SIZE_LARGE;
        }
    }


    public static short sin(int angle) {
        angle &= 255;
        int quadrant = angle / 64;
        switch (quadrant) {
            case 0:
                return sineTable[angle % 64];
            case 1:
                return sineTable[63 - angle % 64];
            case 2:
                return (short) (-sineTable[angle % 64]);
            case 3:
                return (short) (-sineTable[63 - angle % 64]);
            default:
                return 0;
        }
    }


    public static void loadStrings(int count) {
        strings = new String[count];
        for (int index = 0; index < count; index++) {
            strings[index] = "";
        }
        String path = "/res" + locale;
        InputStream stream = null;
        try {
            stream = path.getClass().getResourceAsStream(path);
            if (stream == null) {
                stream = path.getClass().getResourceAsStream("/res");
            }
            String text = "";
            int offset = 0;
            byte[] buffer = new byte[1200];
            while (true) {
                int read = stream.read(buffer, offset, buffer.length - offset);
                offset += Math.max(read, 0);
                if (read == -1 || offset >= buffer.length) {
                    try {
                        text = new String(buffer, 0, offset, "utf-8");
                    } catch (Exception e) {
                        text = new String(buffer, 0, offset);
                    }
                    int line = 0;
                    do {
                        if (text.indexOf('\n') < 0) {
                            strings[line] = text + '\u0000';
                        } else {
                            strings[line] = text.substring(0, text.indexOf('\n') - 1);
                            line++;
                            if (text.indexOf('\n') != text.length() - 1 && line != strings.length) {
                                text = text.substring(text.indexOf('\n') + 1);
                                continue;
                            }
                        }
                        break;
                    } while (true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                ;
            }
        }
    }


    public static String getString(int index) {
        return index >= strings.length ? "" : strings[index];
    }


    public static void vibrate(long duration) {
        if (!GameConfig.vibrationEnabled) {
            return;
        }
        try {
			if (profile == PROFILE_2_0) {
                SoundPlayer.vibrate((int) duration);
            } else {
                DeviceControl.startVibra(50, duration);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
