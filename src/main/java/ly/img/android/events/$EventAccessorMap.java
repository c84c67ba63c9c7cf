package ly.img.android.events;

import java.util.HashMap;

public final class $EventAccessorMap {

    /**
     * The one map from a class to its event accessor class. Every package's map aliases it and
     * registers its own classes in it.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();
}
