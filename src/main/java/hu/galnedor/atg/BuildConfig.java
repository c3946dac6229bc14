package hu.galnedor.atg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
