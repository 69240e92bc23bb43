package com.ralvatec;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
