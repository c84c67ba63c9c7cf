/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * UiStateMenu SAVE_CLICKED event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_SAVE_CLICKED {
    interface Synchrony<T> {
        void $callEvent_UiStateMenu_SAVE_CLICKED(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_UiStateMenu_SAVE_CLICKED_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_UiStateMenu_SAVE_CLICKED_WORKER_THREAD(T object, boolean immediate);
    }
}
