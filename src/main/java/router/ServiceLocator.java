/*
 * Wraps the ARouter singleton so callers look up services and screens through one instance.
 */
package router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/** Finds the app's services and screens by their ARouter routes. */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> T getService(Class<? extends T> service) {
        // Finds a service by its class through ARouter.
        return ARouter.getInstance().navigation(service);
    }

    public Postcard build(String path) {
        // Only builds the Postcard for the path; nothing opens until navigation is called on it.
        return ARouter.getInstance().build(path);
    }
}
