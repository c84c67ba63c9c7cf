/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * VideoState REQUEST_NEXT_FRAME event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_VideoState_REQUEST_NEXT_FRAME {
    interface Synchrony<T> {
        void $callEvent_VideoState_REQUEST_NEXT_FRAME(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_VideoState_REQUEST_NEXT_FRAME_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_VideoState_REQUEST_NEXT_FRAME_WORKER_THREAD(T object, boolean immediate);
    }
}
