/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * VideoState REQUEST_SEEK event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_VideoState_REQUEST_SEEK {
    interface Synchrony<T> {
        void $callEvent_VideoState_REQUEST_SEEK(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_VideoState_REQUEST_SEEK_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_VideoState_REQUEST_SEEK_WORKER_THREAD(T object, boolean immediate);
    }
}
