/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. This host has no sound
 * device: nothing is heard, and the state that each call sets is kept for getState().
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;
    private static final int SOUND_RELEASED = 3;

    private int state = SOUND_RELEASED;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        state = SOUND_STOPPED;
    }

    /**
     * The loop count is ignored here; Nokia's Sound repeats playback that often.
     */
    public void play(int loop) {
        if (state != SOUND_RELEASED) {
            state = SOUND_PLAYING;
        }
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
        }
    }

    public void resume() {
        if (state == SOUND_STOPPED) {
            state = SOUND_PLAYING;
        }
    }

    public void release() {
        state = SOUND_RELEASED;
    }

    public int getState() {
        return state;
    }
}
