package cn.nordalix.bizcrash.exception;

/** A failure of the app's business, named by its error code. */
public class BizException extends Exception {
    private final String code;

    public BizException(String code, Throwable cause) {
        super(code, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
