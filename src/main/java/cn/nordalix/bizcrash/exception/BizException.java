package cn.nordalix.bizcrash.exception;

/** A failure of the app's business, named by its error code; a server's refusal carries the server's code. */
public class BizException extends Exception {
    private final String code;
    private final boolean serverError;

    public BizException(String code, Throwable cause) {
        this(code, cause, false);
    }

    public BizException(String code, Throwable cause, boolean serverError) {
        super(code, cause);
        this.code = code;
        this.serverError = serverError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public String getCode() {
        return code;
    }
}
