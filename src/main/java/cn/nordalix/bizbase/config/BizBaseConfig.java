package cn.nordalix.bizbase.config;

/** The server that the base business calls (login and user data) talk to. */
public class BizBaseConfig {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
