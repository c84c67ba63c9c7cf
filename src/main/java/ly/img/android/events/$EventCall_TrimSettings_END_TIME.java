/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * TrimSettings END_TIME event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_TrimSettings_END_TIME {
    interface Synchrony<T> {
        void $callEvent_TrimSettings_END_TIME(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_TrimSettings_END_TIME_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_TrimSettings_END_TIME_WORKER_THREAD(T object, boolean immediate);
    }
}
