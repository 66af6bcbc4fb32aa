package cn.nordalix.building.biz.sync.api;

/** The building module's calls of the company server. */
public class BuildingSyncApi {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
