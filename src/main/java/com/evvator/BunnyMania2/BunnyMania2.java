/*
 * Holds the game's process-wide state and the helpers for saved progress. Static fields carry
 * level positions, per-level counters and restart flags between screens. The static methods read
 * and write per-level hint, score and star values, plus a win flag, through the prefs object of
 * the Vortex passed in. Per-level keys are built as "world_" + world + "_level_" + lvl + suffix,
 * so the score for world 2, level 5 uses "world_2_level_5_score".
 */
package com.evvator.BunnyMania2;

import android.app.Application;

import com.evvator.vortex.Vortex;

public class BunnyMania2 extends Application {

    public static final String PREF_MUSIC_VOLUME = "music_volume";
    public static final String PREF_SFX_VOLUME = "sfx_volume";

    public static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] VOLT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final String LOPI = "YOUR_LICENSE_PUBLIC_KEY";

    public static final int WORLD_BUNNY_ISLAND = 1;
    public static final int WORLD_DARK_FOREST = 2;
    public static final int WORLD_SNOW_MOUNTAINS = 3;
    public static final int WORLD_CAVE = 4;

    /**
     * Preference key names for each world's last level; the world ids 1 to 4 above match the
     * digits in these names.
     */
    public static final String PREF_WORLD1_LEVEL = "world1_last";
    public static final String PREF_WORLD2_LEVEL = "world2_last";
    public static final String PREF_WORLD3_LEVEL = "world3_last";
    public static final String PREF_WORLD4_LEVEL = "world4_last";

    public static int level_pos1 = 0;
    public static int level_pos2 = 0;
    public static int level_pos3 = 0;
    public static int level_pos4 = 0;

    public static int bunny_num = 0;
    public static int star2_limit = 0;
    public static int star3_limit = 0;
    public static int score = 0;

    public static int radish = 0;
    public static int carrot = 0;
    public static int corn = 0;
    public static int salad = 0;
    public static int cauliflower = 0;

    public static boolean isFull = false;

    public static boolean firststart;

    public static boolean restart_game = false;
    public static boolean bonusrestart = false;

    public static final boolean isSZ = false;

    public static boolean from_game = false;

    public static final boolean testversion = false;

    public static final boolean unlockall = false;

    /**
     * Returns false when no hint has been recorded for that level yet.
     */
    public static boolean getLVLHint(Vortex vor, int world, int lvl) {
        return vor.prefs.getBool("world_" + world + "_level_" + lvl + "_hint", false);
    }

    /**
     * Only ever stores true, so once a hint flag is set this method cannot clear it; commit is
     * called right after so the value is written at once.
     */
    public static void setLVLHint(Vortex vor, int world, int lvl) {
        vor.prefs.setBool("world_" + world + "_level_" + lvl + "_hint", true);
        vor.prefs.commit();
    }

    /**
     * A level that was never scored reads as 0, the same default getLVLStar uses for stars.
     */
    public static int getLVLScore(Vortex vor, int world, int lvl) {
        return vor.prefs.getInt("world_" + world + "_level_" + lvl + "_score", 0);
    }

    public static boolean isWin(Vortex vor) {
        return vor.prefs.getBool("win", false);
    }

    public static void SetWin(Vortex vor) {
        vor.prefs.setBool("win", true);
    }

    /**
     * Overwrites any earlier score for the level without comparing the two, then commits.
     */
    public static void setLVLScore(Vortex vor, int world, int lvl, int score) {
        vor.prefs.setInt("world_" + world + "_level_" + lvl + "_score", score);
        vor.prefs.commit();
    }

    public static int getLVLStar(Vortex vor, int world, int lvl) {
        return vor.prefs.getInt("world_" + world + "_level_" + lvl + "_star", 0);
    }

    public static void setLVLStar(Vortex vor, int world, int lvl, int star) {
        vor.prefs.setInt("world_" + world + "_level_" + lvl + "_star", star);
        vor.prefs.commit();
    }

}
