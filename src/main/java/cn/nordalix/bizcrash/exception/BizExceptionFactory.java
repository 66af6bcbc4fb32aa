package cn.nordalix.bizcrash.exception;

public class BizExceptionFactory {

    public static BizException create(String code, Exception cause) {
        return new BizException(code, cause);
    }
}
