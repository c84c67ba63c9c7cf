package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.SurfaceHolder

import java.util.concurrent.atomic.AtomicBoolean

import ly.img.android.opengl.egl.GLSurfaceView
import ly.img.android.pesdk.backend.views.UIOverlayDrawer

/**
 * A surface view that can draw a custom UI overlay.
 * Custom rendering can be done by overwriting the [onDrawUI] method.
 *
 * @see [UIOverlayDrawer]
 *
 */
abstract class ImgLyUISurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GLSurfaceView(context, attrs, defStyleAttr), UIOverlayDrawer, SurfaceHolder.Callback {
    init {
        uiDensity = resources.displayMetrics.density
        // SurfaceView skips onDraw by default, so this must be cleared for the UI overlay to be
        // drawn.
        setWillNotDraw(false)
        // Registers this view for the surface lifecycle callbacks below.
        holder.addCallback(this)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Do nothing
    }

    /**
     * Put this method together with getShowState to enable custom ui drawback rendering.
     * @see [getShowState]
     * @see [UIOverlayDrawer.onDrawUI]
     */
    protected var willDrawUi = false
        set(value) {
            field = value
            // While detached only the field is stored, and showState is left untouched.
            if (isAttached) {
                if (value) {
                    showState.enableUiDrawback(this)
                } else {
                    showState.disableUiDrawback(this)
                }
            }
        }

    /**
     * Cleared on creation and set on destruction, so it tracks whether the surface currently
     * exists.
     */
    private val isDestroyed = AtomicBoolean(false)

    /**
     * Evoked when the view is ready to be drawn
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        isDestroyed.set(false)
        // Requests a render as soon as a surface is available.
        render(true)
    }

    /**
     * Evoked when the view gets destroyed
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isDestroyed.set(true)
    }

    /**
     * You can override this method to draw additional content into this view.
     *
     * @note You need to set [willDrawUi] to true first.
     * @see [UIOverlayDrawer.onDrawUI]
     */
    override fun onDrawUI(canvas: Canvas) {
        // Do nothing
    }

}
