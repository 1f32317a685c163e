package net.ixnovex.ezrider;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
