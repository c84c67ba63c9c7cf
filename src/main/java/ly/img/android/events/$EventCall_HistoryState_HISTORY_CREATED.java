/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * HistoryState HISTORY_CREATED event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_HistoryState_HISTORY_CREATED {
    interface Synchrony<T> {
        void $callEvent_HistoryState_HISTORY_CREATED(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_HistoryState_HISTORY_CREATED_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_HistoryState_HISTORY_CREATED_WORKER_THREAD(T object, boolean immediate);
    }
}
