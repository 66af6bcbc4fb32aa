/*
 * Returns a new random (version 4) UUID in its standard 36-character hyphenated text form.
 */
package cn.nordalix.network.util;

import java.util.UUID;

public class UuidUtils {

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
