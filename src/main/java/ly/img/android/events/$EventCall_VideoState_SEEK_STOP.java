/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * VideoState SEEK_STOP event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_VideoState_SEEK_STOP {
    interface Synchrony<T> {
        void $callEvent_VideoState_SEEK_STOP(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_VideoState_SEEK_STOP_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_VideoState_SEEK_STOP_WORKER_THREAD(T object, boolean immediate);
    }
}
