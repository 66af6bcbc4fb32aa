package houseconfig;

/** Who uses the house module, and with which token it calls the server. */
public class HouseConfig {
    private static String token;
    private static Long userId;

    public static void init(String token, Long userId) {
        HouseConfig.token = token;
        HouseConfig.userId = userId;
    }

    public static String getToken() {
        return token;
    }

    public static Long getUserId() {
        return userId;
    }
}
