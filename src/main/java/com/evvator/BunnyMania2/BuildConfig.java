package com.evvator.BunnyMania2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
