package ly.img.android.pesdk.backend.model.constant;

import android.graphics.RectF;

/**
 * The sides and corners of a rectangle, each at its relative position in it.
 */
public enum RectEdge {
    TOP(0.5f, 0f),
    LEFT(0f, 0.5f),
    RIGHT(1f, 0.5f),
    BOTTOM(0.5f, 1f),
    TOP_LEFT(0f, 0f),
    TOP_RIGHT(1f, 0f),
    BOTTOM_RIGHT(1f, 1f),
    BOTTOM_LEFT(0f, 1f);

    private final float relativeX;
    private final float relativeY;

    RectEdge(float relativeX, float relativeY) {
        this.relativeX = relativeX;
        this.relativeY = relativeY;
    }

    public float getPosX(RectF rect) {
        return rect.left + rect.width() * relativeX;
    }

    public float getPosY(RectF rect) {
        return rect.top + rect.height() * relativeY;
    }

    public float[] getPos(RectF rect) {
        return new float[]{getPosX(rect), getPosY(rect)};
    }

    /**
     * @return the edge across the rectangle, TOP_LEFT for BOTTOM_RIGHT, BOTTOM for TOP.
     */
    public RectEdge opposite() {
        for (RectEdge edge : values()) {
            if (edge.relativeX == 1f - relativeX && edge.relativeY == 1f - relativeY) {
                return edge;
            }
        }
        return this;
    }
}
