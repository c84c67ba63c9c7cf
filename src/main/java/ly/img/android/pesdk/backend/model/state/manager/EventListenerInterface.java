package ly.img.android.pesdk.backend.model.state.manager;

/**
 * A callback that hears every event that its model dispatches.
 */
public interface EventListenerInterface {
    void onStateChangeEvent(String eventName);
}
