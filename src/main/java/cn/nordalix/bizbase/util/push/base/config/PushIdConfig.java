package cn.nordalix.bizbase.util.push.base.config;

/** The app's R class, whose resources the push notifications use. */
public class PushIdConfig {
    private final Class<?> rClass;

    public PushIdConfig(Class<?> rClass) {
        this.rClass = rClass;
    }
}
