package com.zendavex.salangpur;

/**
 * App-wide flags: whether the audio control shows, whether the tone plays, and the date chosen
 * for Daily Darshan (yyyy-MM-dd).
 */
public class Common {
    public static boolean isAudioVisible = true, isplay = true;
    public static String SelectedDate;
}
