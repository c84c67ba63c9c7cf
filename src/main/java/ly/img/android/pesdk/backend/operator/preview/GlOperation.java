package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.opengl.canvas.GlObject;

/**
 * Represent a single image operation within the GL Context
 */
public abstract class GlOperation extends GlObject {

    /**
     * Sets this to true if it needs to recalculate the state
     */
    private volatile boolean isDirty = true;
    /**
     * if true this will call a redraw on the next draw.
     */
    private volatile boolean hasDirtyRedrawRequest = true;

    private volatile boolean isSourceDirty = true;

    private Callback callback;
    private int lastSourceTextureHandle = -1;
    private long lastSourceTextureChangeCount = -1;

    protected boolean needSetup = true;

    protected GlOperation() {

    }

    public interface Callback {

    }

    /**
     * Drops the callback and sets needSetup again, so a released operation must go through setup
     * before it is used again.
     */
    @Override
    public void onRelease() {
        this.callback = null;
        this.needSetup = true;
    }

    @Override
    public String toString() {
        return "GlOperation{" +
                "id=" + this.getClass().getName() +
                '}';
    }
}
