package com.torrorix.bt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
