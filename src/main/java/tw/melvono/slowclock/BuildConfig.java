package tw.melvono.slowclock;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
