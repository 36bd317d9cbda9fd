package com.quarozo.getout;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
