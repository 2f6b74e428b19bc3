package com.jalrinix.secret.msg;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
