/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * LayerListSettings LAYER_LIST event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_LayerListSettings_LAYER_LIST {
    interface Synchrony<T> {
        void $callEvent_LayerListSettings_LAYER_LIST(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_LayerListSettings_LAYER_LIST_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_LayerListSettings_LAYER_LIST_WORKER_THREAD(T object, boolean immediate);
    }
}
