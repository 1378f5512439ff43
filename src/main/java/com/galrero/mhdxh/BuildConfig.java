package com.galrero.mhdxh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
