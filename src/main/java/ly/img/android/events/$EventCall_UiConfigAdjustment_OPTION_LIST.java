/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * UiConfigAdjustment OPTION_LIST event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_UiConfigAdjustment_OPTION_LIST {
    interface Synchrony<T> {
        void $callEvent_UiConfigAdjustment_OPTION_LIST(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_UiConfigAdjustment_OPTION_LIST_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_UiConfigAdjustment_OPTION_LIST_WORKER_THREAD(T object, boolean immediate);
    }
}
