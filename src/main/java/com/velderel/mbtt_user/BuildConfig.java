package com.velderel.mbtt_user;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
