/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * LoadState IS_READY event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_LoadState_IS_READY {
    interface Synchrony<T> {
        void $callEvent_LoadState_IS_READY(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_LoadState_IS_READY_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_LoadState_IS_READY_WORKER_THREAD(T object, boolean immediate);
    }
}
