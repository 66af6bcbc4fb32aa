package houseinit;

import android.content.Context;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** Starts the house module: its data lives in the app's database. */
public class HouseInitializer {

    public static void init(Context context) {
        DatabaseManager.init(context);
    }
}
