/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * LoadState SOURCE_IS_UNSUPPORTED event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_LoadState_SOURCE_IS_UNSUPPORTED {
    interface Synchrony<T> {
        void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_WORKER_THREAD(T object, boolean immediate);
    }
}
