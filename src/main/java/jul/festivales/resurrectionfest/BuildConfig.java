package jul.festivales.resurrectionfest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
