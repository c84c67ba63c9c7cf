/*
 * Shares the classAccessorsMap of ly.img.android.events here as one and the same HashMap object.
 */
package ly.img.flutter.imgly_sdk.events;

import java.util.HashMap;

public final class $EventAccessorMap {

    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        // The returned count is discarded.
        classAccessorsMap.size();
    }// end static init
}// end class
