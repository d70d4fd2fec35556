package com.evdeto;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
