package us.elrotro.conferenceappdemo;

/**
 * Build constants of the conference app (the single-conference build, not the "mother" app).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_MOTHER = false;
    public static final boolean IS_WHITE_LABEL = false;
    public static final int MOTHER_APP_ID = 0;
    public static final boolean HIDE_BOARDING = false;
    public static final boolean HIDE_RATING_IN_AGENDA = false;
}
