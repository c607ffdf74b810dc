package app.qualaro.chat;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
