/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * LoadState SOURCE_IS_BROKEN event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_LoadState_SOURCE_IS_BROKEN {
    interface Synchrony<T> {
        void $callEvent_LoadState_SOURCE_IS_BROKEN(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_LoadState_SOURCE_IS_BROKEN_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_LoadState_SOURCE_IS_BROKEN_WORKER_THREAD(T object, boolean immediate);
    }
}
