package zalrinor.tr.com.dijitaltespih;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zalrinor.tr.com.dijitaltespih";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 246;
  public static final String VERSION_NAME = "2.46";
}
