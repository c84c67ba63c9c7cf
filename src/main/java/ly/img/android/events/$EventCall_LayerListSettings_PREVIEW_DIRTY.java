/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * LayerListSettings PREVIEW_DIRTY event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_LayerListSettings_PREVIEW_DIRTY {
    interface Synchrony<T> {
        void $callEvent_LayerListSettings_PREVIEW_DIRTY(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_LayerListSettings_PREVIEW_DIRTY_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_LayerListSettings_PREVIEW_DIRTY_WORKER_THREAD(T object, boolean immediate);
    }
}
