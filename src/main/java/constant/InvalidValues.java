package constant;

/** Values that name nothing, boxed where callers compare them with equals. */
public class InvalidValues {
    public static final Long LONG_INVALID = -1L;
    public static final Integer INTEGER_INVALID = -1;
}
