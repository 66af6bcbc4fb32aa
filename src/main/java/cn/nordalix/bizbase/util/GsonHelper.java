package cn.nordalix.bizbase.util;

import com.google.gson.Gson;

/** The app's one Gson. */
public class GsonHelper {
    /**
     * Built once, when the class loads, with default settings.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
