package keys;

/** Names of the extras that the screens pass one another. */
public class IntentKeys {

    public static class Location {
        public static final String LONGITUDE = "LONGITUDE";
    }
}
