/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * UiStateMenu ENTER_GROUND event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_ENTER_GROUND {
    interface Synchrony<T> {
        void $callEvent_UiStateMenu_ENTER_GROUND(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_UiStateMenu_ENTER_GROUND_WORKER_THREAD(T object, boolean immediate);
    }
}
