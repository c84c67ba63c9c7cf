package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import ly.img.android.pesdk.backend.model.constant.RectEdge;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.Trace;

/**
 * helpers class for RectF argument to add some methods and a feature to use this class as a Recycler
 */
public class MultiRect extends RectF implements Recyclable, Resettable {
    private static final Recycler<MultiRect> recycler = new Recycler<>(1000, MultiRect::new);
    public static final Parcelable.Creator<MultiRect> CREATOR = new Parcelable.Creator<MultiRect>() {
        public MultiRect createFromParcel(Parcel source) {
            // Parcels create instances directly instead of taking them from the recycler.
            // readFromParcel restores only the four coordinates, so limits, minSize and aspect are
            // not carried over.
            MultiRect multiRect = new MultiRect();
            multiRect.readFromParcel(source);
            return multiRect;
        }

        public MultiRect[] newArray(int size) {
            return new MultiRect[size];
        }
    };
    private RectF maxLimits = new RectF();
    /**
     * Float.MIN_VALUE is the smallest positive float, not the lowest one. It is only used while
     * hasMinSize is true.
     */
    private float minSize = Float.MIN_VALUE;
    private boolean hasMinSize = false;
    private boolean hasMaxLimit = false;
    private Double fixedAspectRation = null;
    private volatile boolean isRecycled;
    private Recyclable alsoRecyclable;
    private boolean permanent = false;

    protected MultiRect() {
        super();
    }

    /**
     * Create a new empty MultiRect instance that is managed by the {@link MultiRect#recycler} of this class
     *
     * @return empty MultiRect
     * @see MultiRect#obtain(float, float, float, float)
     */
    public static MultiRect obtain() {
        return recycler.obtain();
    }

    /**
     * Create a new MultiRect instance that is managed by the {@link MultiRect#recycler} of this class
     * and has the same values and limits as the source.
     *
     * @param source values the MultiRect should based on.
     * @return new MultiRect instance
     * @see MultiRect#obtain()
     * @see MultiRect#obtain(float, float, float, float)
     */

    public static MultiRect obtain(MultiRect source) {
        MultiRect template = obtain();
        template.set(source);
        return template;
    }

    /**
     * Create a new MultiRect instance that is managed by the {@link MultiRect#recycler} of this class
     * with the values of the given RectF.
     *
     * @param source values the MultiRect should based on.
     * @return new MultiRect instance
     */
    public static MultiRect obtain(RectF source) {
        MultiRect multiRect = obtain();
        // The overload is picked by the declared type, so a MultiRect passed as RectF gives only
        // its coordinates, not its constraints.
        multiRect.set(source);
        return multiRect;
    }

    /**
     * Create a new MultiRect instance that is managed by the {@link MultiRect#recycler} of this class
     * with the left, top, right and bottom values.
     *
     * @param left   MultiRect.left
     * @param top    MultiRect.top
     * @param right  MultiRect.right
     * @param bottom MultiRect.bottom
     * @return new MultiRect instance
     * @see MultiRect#obtain()
     */
    public static MultiRect obtain(float left, float top, float right, float bottom) {
        MultiRect multiRect = obtain();
        multiRect.set(left, top, right, bottom);
        return multiRect;
    }

    /**
     * Same as {@link MultiRect#obtain(float, float, float, float)} with int values.
     */
    public static MultiRect obtain(int left, int top, int right, int bottom) {
        return obtain((float) left, (float) top, (float) right, (float) bottom);
    }

    /**
     * Create a new MultiRect instance from the given {@link RecyclerMark}.
     * The given {@link RecyclerMark} make it possible to trace and recycle this object be reference.
     *
     * @param recyclerMark used to trace and recycle this object.
     * @return MultiRect instance
     * @see MultiRect#obtain()
     * @see MultiRect#obtainIn(RecyclerMark, MultiRect)
     */
    public static MultiRect obtainIn(RecyclerMark recyclerMark) {
        return recycler.obtainIn(recyclerMark);
    }

    /**
     * Create a new MultiRect instance with the give values for left, top, right and bottom inside the given {@link RecyclerMark}.
     * The given {@link RecyclerMark} make it possible to trace and recycle this object be reference.
     *
     * @param recyclerMark used to trace and recycle this object.
     * @param left         MultiRect.left
     * @param top          MultiRect.top
     * @param right        MultiRect.right
     * @param bottom       MultiRect.bottom
     * @return MultiRect instance
     * @see MultiRect#obtain(float, float, float, float)
     * @see MultiRect#obtainIn(RecyclerMark, MultiRect)
     * @see MultiRect#obtainIn(RecyclerMark)
     */
    public static MultiRect obtainIn(RecyclerMark recyclerMark, float left, float top,
                                     float right, float bottom) {
        MultiRect multiRect = obtainIn(recyclerMark);
        multiRect.set(left, top, right, bottom);
        return multiRect;
    }

    /**
     * Same as {@link MultiRect#obtainIn(RecyclerMark, float, float, float, float)} with int values.
     */
    public static MultiRect obtainIn(RecyclerMark recyclerMark, int left, int top, int right, int bottom) {
        return obtainIn(recyclerMark, (float) left, (float) top, (float) right, (float) bottom);
    }

    /**
     * Create a new MultiRect instance with the give value inside the given {@link RecyclerMark}.
     * The given {@link RecyclerMark} make it possible to trace and recycle this object be reference.
     *
     * @param recyclerMark used to reference and recycle this object.
     * @param source       copied values into the new MultiRect
     * @return MultiRect instance
     * @see MultiRect#obtain(float, float, float, float)
     * @see MultiRect#obtainIn(RecyclerMark, float, float, float, float)
     * @see MultiRect#obtainIn(RecyclerMark)
     */
    public static MultiRect obtainIn(RecyclerMark recyclerMark, MultiRect source) {
        MultiRect multiRect = obtainIn(recyclerMark);
        multiRect.set(source);
        return multiRect;
    }

    /**
     * Same as {@link MultiRect#obtain()} but it will never be recycled.
     * So use this only for MultiRect's you absolutely want not to recycle.
     * This can cause high memory usage.
     *
     * @return new permanent MultiRect instance
     * @see MultiRect#obtain()
     */
    public static MultiRect permanent() {
        // Taken from the same pool; only the flag keeps recycle() from returning it.
        MultiRect multiRect = obtain();
        multiRect.permanent = true;
        return multiRect;
    }

    /**
     * Same as {@link MultiRect#permanent()} with the given left, top, right and bottom values.
     */
    public static MultiRect permanent(float left, float top, float right, float bottom) {
        MultiRect multiRect = obtain(left, top, right, bottom);
        multiRect.permanent = true;
        return multiRect;
    }

    public static MultiRect generateCenteredRect(double width, double height, double maxWidth, double maxHeight) {
        return generateCenteredRect(obtain(), width, height, maxWidth, maxHeight);
    }

    public static MultiRect generateCenteredRect(MultiRect rect, double width, double height, double maxWidth, double maxHeight) {
        return generateCenteredRect(rect, width, height, maxWidth, maxHeight, true);
    }

    /**
     * Scales a width x height area to the max bounds and centers it inside them.
     *
     * @param rect      the rect the result is written into
     * @param fitInside true to fit the area inside the bounds, false to fill the bounds
     * @return the given rect
     */
    public static MultiRect generateCenteredRect(MultiRect rect, double width, double height, double maxWidth, double maxHeight, boolean fitInside) {
        // A zero width or height divides to positive infinity. The area is left unscaled only when
        // both scales are infinite.
        double scaleX = maxWidth / width;
        double scaleY = maxHeight / height;
        if (scaleX != Double.POSITIVE_INFINITY || scaleY != Double.POSITIVE_INFINITY) {
            // The <= binds before the ==. Fitting inside uses the smaller scale and filling uses
            // the larger, and the chosen side is set to its max exactly. Example, 200x100 into
            // 100x100: fitting gives (0, 25, 100, 75), filling gives (-50, 0, 150, 100).
            if (fitInside == scaleX <= scaleY) {
                height = height * maxWidth / width;
                width = maxWidth;
            } else {
                width = width * maxHeight / height;
                height = maxHeight;
            }
        }
        double x = 0.0;
        double y;
        // Exact comparison holds because the scaled side was assigned the max value itself. The
        // other axis is centered, and a negative offset means the area overhangs the bounds.
        if (width == maxWidth) {
            y = (maxHeight - height) / 2.0;
        } else if (height == maxHeight) {
            y = 0.0;
            x = (maxWidth - width) / 2.0;
        } else {
            x = (maxWidth - width) / 2.0;
            y = (maxHeight - height) / 2.0;
        }
        rect.set((float) x, (float) y, (float) (x + width), (float) (y + height));
        return rect;
    }

    /**
     * value == value is false only for NaN.
     */
    private static boolean isFinite(float value) {
        return value == value && !Float.isInfinite(value);
    }

    /**
     * Swap top with bottom
     */
    public void flipVertical() {
        set(getLeft(), getBottom(), getRight(), getTop());
    }

    public double calculateAspect() {
        // Returns 0 instead of dividing by zero when either side is 0. An inverted rect gives a
        // negative ratio.
        if (width() != 0 && height() != 0) {
            return width() / (double) height();
        } else {
            return 0d;
        }

    }

    public float[] getEdgePos(RectEdge shapeEdge) {
        return shapeEdge.getPos(this);
    }

    /**
     * Only the coordinates named by the edge change. The update keeps the opposite edge fixed, so
     * a minSize, limit or aspect correction moves the dragged side and not the far one.
     */
    public MultiRect setEdgePos(RectEdge shapeEdge, float posX, float posY) {
        switch (shapeEdge) {
            case TOP:
                top = posY;
                break;
            case LEFT:
                left = posX;
                break;
            case RIGHT:
                right = posX;
                break;
            case BOTTOM:
                bottom = posY;
                break;
            case TOP_LEFT:
                top = posY;
                left = posX;
                break;
            case TOP_RIGHT:
                top = posY;
                right = posX;
                break;
            case BOTTOM_RIGHT:
                bottom = posY;
                right = posX;
                break;
            case BOTTOM_LEFT:
                bottom = posY;
                left = posX;
                break;
            default:
                break;
        }
        update(shapeEdge.opposite());
        return this;
    }

    public MultiRect setEdgePos(RectEdge shapeEdge, float[] pos2d) {
        setEdgePos(shapeEdge, pos2d[0], pos2d[1]);
        return this;
    }

    /**
     * Set the screen edges values into the given pos float[8].
     *
     * @param pos to change the four corners in
     * @return MultiRect
     */
    public MultiRect getEdges(float[] pos) {
        return getEdges(pos, false);
    }

    /**
     * Set the screen edges values into the given pos float[8].
     *
     * @param pos       to change the four corners in
     * @param invertPos set true to change the height first
     * @return MultiRect
     */
    public MultiRect getEdges(float[] pos, boolean invertPos) {
        // Corners are written as left-top, left-bottom, right-top, right-bottom, x before y.
        // invertPos swaps top and bottom in every pair.
        pos[0] = left;
        pos[1] = invertPos ? bottom : top;
        pos[2] = left;
        pos[3] = invertPos ? top : bottom;
        pos[4] = right;
        pos[5] = invertPos ? bottom : top;
        pos[6] = right;
        pos[7] = invertPos ? top : bottom;
        return this;
    }

    /**
     * Set the screen edges values into the given pos float[8].
     * Orientations other than 0, 90, 180 and 270 leave pos unchanged.
     *
     * @param pos       to change the four corners in
     * @param invertPos set true to change the height first
     * @return MultiRect
     */
    public MultiRect getEdges(float[] pos, boolean invertPos, int outputOrientation) {
        // Each case writes the same four corners in an order turned for the orientation.
        switch (outputOrientation) {
            case 0:
                return getEdges(pos, invertPos);
            case 90:
                pos[0] = right;
                pos[1] = invertPos ? bottom : top;
                pos[2] = left;
                pos[3] = invertPos ? bottom : top;
                pos[4] = right;
                pos[5] = invertPos ? top : bottom;
                pos[6] = left;
                pos[7] = invertPos ? top : bottom;
                break;
            case 180:
                pos[0] = right;
                pos[1] = invertPos ? top : bottom;
                pos[2] = right;
                pos[3] = invertPos ? bottom : top;
                pos[4] = left;
                pos[5] = invertPos ? top : bottom;
                pos[6] = left;
                pos[7] = invertPos ? bottom : top;
                break;
            case 270:
                pos[0] = left;
                pos[1] = invertPos ? top : bottom;
                pos[2] = right;
                pos[3] = invertPos ? top : bottom;
                pos[4] = left;
                pos[5] = invertPos ? bottom : top;
                pos[6] = right;
                pos[7] = invertPos ? bottom : top;
                break;
        }

        return this;
    }

    /**
     * Writes the four corners clockwise from the top left into the given float[8].
     *
     * @param shape to write the corners in
     */
    public void toShape(float[] shape) {
        shape[0] = left;
        shape[1] = top;
        shape[2] = right;
        shape[3] = top;
        shape[4] = right;
        shape[5] = bottom;
        shape[6] = left;
        shape[7] = bottom;
    }

    /**
     * Positions that would leave the limits are pulled back without resizing. No update follows,
     * which lets update reach this through iSetEdgeOffset without recursing.
     */
    private void iOffsetTo(float x, float y) {
        if (hasMaxLimit) {
            if (x < maxLimits.left) {
                x = maxLimits.left;
            } else if (x + width() > maxLimits.right) {
                x = maxLimits.right - width();
            }

            if (y < maxLimits.top) {
                y = maxLimits.top;
            } else if (y + height() > maxLimits.bottom) {
                y = maxLimits.bottom - height();
            }
        }

        super.offsetTo(x, y);
    }

    /**
     * Changes this rectangles place without calling {@link MultiRect#update} at the end.<br>
     * use this only inside the {@link MultiRect}
     *
     * @param x the center x position
     * @param y the center y position
     * @return this rectangle
     * @see MultiRect#update(RectEdge)
     * @see MultiRect#iOffsetTo(float, float)
     */

    public MultiRect iSetCenter(float x, float y) {
        // Unlike setCenter this skips update; update calls it through iSetEdgeOffset, so an update
        // call here would recurse.
        iOffsetTo(x - width() / 2, y - height() / 2);
        return this;
    }

    public MultiRect setCenter(float x, float y) {
        iSetCenter(x, y);
        update(null);
        return this;
    }

    /**
     * scale the rectangle from the center to the its appearing opposite site.
     *
     * @param scaleX scale factor for X.
     * @param scaleY scale factor for Y.
     * @return this MultiRect
     * @see MultiRect#scaleCentered(float)
     */
    public MultiRect scaleCentered(float scaleX, float scaleY) {
        // These locals shadow the fields. left and top hold the scaled half width and half height,
        // right and bottom hold the current center, which is why the fields are written through
        // this. Example: (0, 0, 100, 50) scaled by 2 becomes (-50, -25, 150, 75).
        float left = width() / 2f * scaleX;
        float top = height() / 2f * scaleY;
        float right = centerX();
        float bottom = centerY();
        this.top = bottom - top;
        this.left = right - left;
        this.right = right + left;
        this.bottom = bottom + top;
        update(null);
        return this;
    }

    /**
     * scale the rectangle from the center to the its appearing opposite site.
     *
     * @param scale scale factor for x and y.
     * @return this MultiRect
     * @see MultiRect#scaleCentered(float, float)
     */
    public MultiRect scaleCentered(float scale) {
        scaleCentered(scale, scale);
        update(null);
        return this;
    }

    /**
     * Scales the rectangle upper left corner at position 0,0.
     *
     * @param scaleFactor for the coordinates
     * @return this MultiRect
     */
    public MultiRect scaleSize(float scaleFactor) {
        // Scales about the origin, not the center: (10, 20, 30, 40) by 2 becomes (20, 40, 60, 80).
        top *= scaleFactor;
        left *= scaleFactor;
        right *= scaleFactor;
        bottom *= scaleFactor;
        update(null);
        return this;
    }

    /**
     * Scales the rectangle upper left corner at position 0,0.
     *
     * @param size for the coordinates
     * @return this MultiRect
     */
    public MultiRect sampleSize(float size) {
        // Inverse of scaleSize. A size of 0 yields infinite or NaN coordinates, which update then
        // leaves untouched.
        top /= size;
        left /= size;
        right /= size;
        bottom /= size;
        update(null);
        return this;
    }

    /**
     * Adds this given via top, left, right and bottom of this MultiRect.
     *
     * @param margin for this MultiRect
     * @return this MultiRect
     */
    public MultiRect addMargin(float margin) {
        top -= margin;
        left -= margin;
        right += margin;
        bottom += margin;
        update(null);
        return this;
    }

    /**
     * Set minSize for the {@link MultiRect}
     * <ul>
     * <li> from all points to their middle, left <-> right, top <-> bottom, starts the clamp process to the limits of this MultiRect
     * </ul>
     *
     * @return MultiRect
     */
    public MultiRect setMinSize(float minSize) {
        this.minSize = minSize;
        hasMinSize = true;
        update(null);
        return this;
    }

    public MultiRect setFixedAspectRation(double fixedAspectRation) {
        // setAspect runs before the field is assigned, so its own update still uses the old fixed
        // aspect; the update below applies the new one.
        setAspect(fixedAspectRation);
        this.fixedAspectRation = fixedAspectRation;
        update(null);
        return this;
    }

    /**
     * Notice: this function do not set the {@link MultiRect#hasFixedAspectRation} flag.
     *
     * @param aspect to be set
     */
    public void setAspect(double aspect) {
        double change;
        double min = Math.min(width(), height());


        double centerX = centerX();
        double centerY = centerY();

        double x1;
        double x2;
        double y1;
        double y2;

        // The shorter side keeps its length and the other is derived from it around the current
        // center. A 100x60 rect with aspect 2 becomes 120x60; with aspect 0.5 it becomes 60x120.
        // The final set runs update, so limits, minSize and any fixed aspect already in place
        // still apply.
        if (aspect > 1) {
            change = min / 2;
            x1 = change * aspect;
            x2 = change * aspect;
            y1 = change;
            y2 = change;

        } else {
            change = min / 2;
            x1 = change;
            x2 = change;
            y1 = change / aspect;
            y2 = change / aspect;
        }

        set((float) (centerX - x1), (float) (centerY - y1), (float) (centerX + x2), (float) (centerY + y2));
    }

    public double getAspect() {
        if (hasFixedAspectRation()) {
            return fixedAspectRation;
        } else {
            return calculateAspect();
        }
    }

    /*
    =============================================================================================
              recycle functions
    =============================================================================================
     */

    public float getWidth() {
        return width();
    }

    public float getHeight() {
        return height();
    }

    public boolean hasFixedAspectRation() {
        return fixedAspectRation != null;
    }

    @Override
    public void recycle() {
        // A permanent rect only logs here and stays out of the pool. A second recycle of the same
        // rect logs the stack instead of adding it to the pool twice.
        if (permanent) {
            Log.e("IllegalState", "recycle of a permanent MultiRect is not allowed with recycle() use forcedRecycle() instead, " + Trace.calle());
        } else if (!isRecycled) {
            isRecycled = true;
            recycler.recycle(MultiRect.this);
        } else {
            Log.e("IllegalState", "MultiRect already recycled, " + Trace.stackAll());
        }
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public void reset() {
        // Clears coordinates, constraints and the permanent flag. maxLimits keeps its old values,
        // but they are ignored while hasMaxLimit is false.
        top = 0;
        left = 0;
        right = 0;
        bottom = 0;
        isRecycled = false;
        minSize = Float.MIN_VALUE;
        hasMaxLimit = false;
        hasMinSize = false;
        fixedAspectRation = null;
        permanent = false;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        recycler.wastedObjectDetected(this);
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Is the same as {@link MultiRect#right} call.
     *
     * @return {@link MultiRect#right}
     * @see MultiRect#right
     */
    public float getRight() {
        return right;
    }

    /**
     * Is the same as {@link MultiRect#left} call.
     *
     * @return {@link MultiRect#left}
     * @see MultiRect#left
     */
    public float getLeft() {
        return left;
    }

    /**
     * These setters clamp only against the outer limit and skip update, so minSize and a fixed
     * aspect are not re-applied.
     */
    public MultiRect setTop(float top) {
        this.top = hasMaxLimit ? Math.max(top, maxLimits.top) : top;
        return this;
    }

    public MultiRect setRight(float right) {
        this.right = hasMaxLimit ? Math.min(right, maxLimits.right) : right;
        return this;
    }

    public MultiRect setLeft(float left) {
        this.left = hasMaxLimit ? Math.max(left, maxLimits.left) : left;
        return this;
    }

    public MultiRect setBottom(float bottom) {
        this.bottom = hasMaxLimit ? Math.min(bottom, maxLimits.bottom) : bottom;
        return this;
    }

    /**
     * call update to call all features respectively the {@link MultiRect#minSize}
     * and {@link MultiRect#maxLimits}
     *
     * @see MultiRect#minSize
     * @see MultiRect#maxLimits
     */

    private void update(RectEdge fixDirection) {
        // Any NaN or infinite coordinate makes this a no-op, so the results of sampleSize(0) or
        // setAspect(0) are left as they are and never reach the constraint math. With no
        // constraint at all it also returns without touching the rect.
        if (isFinite(top) && isFinite(left)
                && isFinite(right) && isFinite(bottom)) {
            final double minSize = this.minSize;
            double newWidth = width();
            double newHeight = height();
            // A fixed aspect is applied in three steps: shrink the longer side, then grow to
            // minSize, then shrink to the limits. The limits therefore win over minSize. Example
            // with aspect 2 on a 100x100 rect: the height becomes 50. With minSize 60 the rect
            // becomes 120x60, and with 100x100 limits it ends at 100x50.
            if (hasFixedAspectRation()) {
                newWidth = width();
                newHeight = height();
                // A zero height gives an infinite or NaN ratio. With a positive width the width is
                // then set to 0; with both sides zero neither branch runs.
                final double curAspect = newWidth / newHeight;

                if (fixedAspectRation > curAspect) {
                    newHeight = newWidth / fixedAspectRation;
                } else if (fixedAspectRation < curAspect) {
                    newWidth = newHeight * fixedAspectRation;
                }

                if (hasMinSize) {
                    // For aspects of 1 or more the height is the short side, so minSize applies to
                    // it. Below 1 it applies to the width, and exactly 1 takes the first branch.
                    if (fixedAspectRation >= 1 && newHeight < minSize) {
                        newHeight = minSize;
                        newWidth = newHeight * fixedAspectRation;
                    } else if (fixedAspectRation <= 1 && newWidth < minSize) {
                        newWidth = minSize;
                        newHeight = newWidth / fixedAspectRation;
                    }
                }

                if (hasMaxLimit) {
                    final double maxWidth = maxLimits.width();
                    final double maxHeight = maxLimits.height();
                    // Comparing the aspect with the ratio of the limits picks the side that would
                    // cross first. A wider aspect is bound by the limit width, a narrower one by
                    // the limit height.
                    final double maxRatio = maxWidth / maxHeight;

                    if (fixedAspectRation >= maxRatio && newWidth > maxWidth) {
                        newHeight = newWidth = maxWidth;
                        newHeight = newWidth / fixedAspectRation;
                    } else if (fixedAspectRation <= maxRatio && newHeight > maxHeight) {
                        newWidth = newHeight = maxHeight;
                        newWidth = newHeight * fixedAspectRation;
                    }
                }

            } else if (hasMaxLimit && hasMinSize) {
                newWidth = MathUtils.clamp(width(), minSize, maxLimits.width());
                newHeight = MathUtils.clamp(height(), minSize, maxLimits.height());
            } else if (hasMinSize) {
                newWidth = Math.max(width(), minSize);
                newHeight = Math.max(height(), minSize);
            } else if (hasMaxLimit) {
                newWidth = Math.min(width(), maxLimits.width());
                newHeight = Math.min(height(), maxLimits.height());
            } else {
                return;
            }

            // The new size is applied around fixDirection, so that edge, or the center when it is
            // null, keeps its position while the other sides move.
            iSetEdgeSize(fixDirection, (float) newWidth, (float) newHeight);

        }
    }

    /**
     * Set then given {@link RectEdge} size with a LimitRect.
     * (that means the minimum size and the max inner rectangle is used)
     *
     * @param edge   that should not move at the end. can be {@code null} it this case the center of this Rectangle don't move.
     * @param width  size to be set
     * @param height size to be set
     */

    private void iSetEdgeSize(final RectEdge edge, final float width, final float height) {
        // The anchor point must be read before the next lines overwrite the coordinates. The rect
        // is then rebuilt at the origin with the new size and moved so the anchor returns to this
        // point.
        float x = edge != null ? edge.getPosX(this) : centerX();
        float y = edge != null ? edge.getPosY(this) : centerY();

        left = 0;
        right = width;
        top = 0;
        bottom = height;

        iSetEdgeOffset(edge, x, y);
    }

    /**
     * Changes the size of this rect while the given edge keeps its position.
     * Note that the height is the first and the width the second argument.
     *
     * @param edge that should not move, {@code null} keeps the center in place
     */
    public void setSize(float height, float width, RectEdge edge) {
        // Height comes before width in this signature. The update with the same edge then corrects
        // the size while that edge stays in place.
        iSetEdgeSize(edge, width, height);
        update(edge);
    }

    /**
     * Moves this MultiRect to a new to the specific position
     * and ensures the {@link MultiRect#maxLimits} and the {@link MultiRect#minSize} properties.
     * <p>
     * If the {@link RectEdge dragEdge } is not a coordinate with 90 degree ration to an other edge
     * then this edge is not returning the exact touch point after moving,
     * because the size is been corrected before moving, so the touch point can move right too
     *
     * @param edge to where to move the rect
     * @param x    new x position of the edge
     * @param y    new y position of the edge
     */
    private void iSetEdgeOffset(final RectEdge edge, float x, float y) {
        // Width and height are read once, because iOffsetTo keeps the size. Each case puts the
        // anchored edge back at x, y, unless the limits push the rect back inside.
        float width = width();
        float height = height();
        if (edge == null) {
            iSetCenter(x, y);
        } else {
            switch (edge) {
                case TOP_LEFT:
                    iOffsetTo(x, y);
                    break;
                case TOP_RIGHT:
                    iOffsetTo(x - width, y);
                    break;
                case BOTTOM_RIGHT:
                    iOffsetTo(x - width, y - height);
                    break;
                case BOTTOM_LEFT:
                    iOffsetTo(x, y - height);
                    break;
                case TOP:
                    iOffsetTo(x - width / 2, y);
                    break;
                case LEFT:
                    iOffsetTo(x, y - height / 2);
                    break;
                case RIGHT:
                    iOffsetTo(x - width, y - height / 2);
                    break;
                case BOTTOM:
                    iOffsetTo(x - width / 2, y - height);
                    break;
                default:
                    // Only null and the eight edges listed above are accepted; any other RectEdge
                    // constant throws.
                    throw new RuntimeException("Edge: " +
                            edge.name() +
                            " not supported by iSetEdgeOffset()");
            }
        }

    }

    /**
     * Sets the bounds this rect is kept inside, {@code null} removes them.
     *
     * @param limit the max bounds or {@code null}
     * @return this MultiRect
     */
    public MultiRect setLimits(Rect limit) {
        // Null only clears the flag; the update then re-applies the remaining constraints around
        // the center.
        hasMaxLimit = limit != null;
        if (hasMaxLimit) {
            maxLimits.set(limit);
        }
        update(null);
        return this;
    }

    /**
     * Sets the bounds this rect is kept inside, {@code null} removes them.
     *
     * @param rectFLimit the max bounds or {@code null}
     * @return this MultiRect
     */
    public MultiRect setLimits(RectF rectFLimit) {
        hasMaxLimit = rectFLimit != null;
        if (hasMaxLimit) {
            maxLimits.set(rectFLimit);
        }
        update(null);
        return this;
    }

    public MultiRect mapRectWith(Transformation matrix) {
        matrix.mapRect(this);
        return this;
    }

    public boolean isNotEmpty() {
        return !super.isEmpty();
    }

    /**
     * Checks if this rect and the given one overlap.
     *
     * @param other rect to check against
     * @return true if both rects intersect
     */
    public boolean itIntersects(MultiRect other) {
        // Strict comparisons, so rects that only share an edge do not count: (0, 0, 10, 10) and
        // (10, 0, 20, 10) give false.
        return other.getLeft() < right && left < other.getRight() && other.getTop() < bottom && top < other.getBottom();
    }

    /**
     * Is the same as {@link RectF#set(float, float, float, float)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#set(float, float, float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void set(float left, float top, float right, float bottom) {
        super.set(left, top, right, bottom);
        update(null);
    }

    /**
     * Is the same as {@link MultiRect#set(float, float, float, float)} with int values.
     *
     * @see MultiRect#set(float, float, float, float)
     * @see MultiRect#update(RectEdge)
     */
    public void set(int left, int top, int right, int bottom) {
        super.set(left, top, right, bottom);
        update(null);
    }

    /**
     * Is the same as {@link RectF#set(Rect)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#set(Rect)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void set(Rect src) {
        super.set(src);
        update(null);
    }

    /**
     * Is the same as {@link RectF#set(RectF)} plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#set(RectF)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void set(RectF src) {
        super.set(src);
        update(null);
    }

    /**
     * Copies the values, limits, min size and fixed aspect of src plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#set(RectF)
     * @see MultiRect#update(RectEdge)
     */
    public void set(MultiRect src) {
        // Constraints are copied before the update, so the limits, minSize and aspect of src are
        // applied to the copied coordinates. The permanent and recycled state are not copied.
        super.set(src);
        minSize = src.minSize;
        hasMaxLimit = src.hasMaxLimit;
        maxLimits.set(src.maxLimits);
        hasMinSize = src.hasMinSize;
        fixedAspectRation = src.fixedAspectRation;
        update(null);
    }

    /**
     * Is the same as {@link RectF#inset(float, float)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#inset(float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void inset(float dx, float dy) {
        super.inset(dx, dy);
        update(null);
    }

    /**
     * Is the same as {@link RectF#offset(float, float)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#offset(float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void offset(float dx, float dy) {
        // Shifts are shortened so the rect stays inside the limits without resizing. The right and
        // bottom bounds are checked before the left and top.
        if (hasMaxLimit) {
            if (right + dx > maxLimits.right) {
                dx = maxLimits.right - right;
            } else if (left + dx < maxLimits.left) {
                dx = maxLimits.left - left;
            }

            if (bottom + dy > maxLimits.bottom) {
                dy = maxLimits.bottom - bottom;
            } else if (top + dy < maxLimits.top) {
                dy = maxLimits.top - top;
            }
        }
        super.offset(dx, dy);
        update(null);
    }

    /**
     * Same as {@link android.graphics.RectF#offsetTo(float, float)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#offset(float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void offsetTo(float newLeft, float newTop) {
        iOffsetTo(newLeft, newTop);
        update(null);
    }

    /**
     * Is the same as {@link RectF#union(float, float, float, float)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#union(float, float, float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void union(float left, float top, float right, float bottom) {
        super.union(left, top, right, bottom);
        update(null);
    }

    /**
     * Is the same as {@link RectF#union(float, float)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#union(float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void union(float x, float y) {
        super.union(x, y);
        update(null);
    }

    /**
     * Is the same as {@link RectF#union(RectF)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#union(RectF)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void union(RectF r) {
        super.union(r);
        update(null);
    }

    /**
     * Is the same as {@link RectF#sort()} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#sort()
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void sort() {
        super.sort();
        update(null);
    }

    /**
     * Is the same as {@link RectF#setEmpty()} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#setEmpty()
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void setEmpty() {
        super.setEmpty();
        update(null);
    }


    /**
     * Is the same as {@link RectF#setIntersect(RectF, RectF)} call plus a {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#setIntersect(RectF, RectF)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public boolean setIntersect(RectF a, RectF b) {
        // The returned flag describes the intersection before update re-applies the constraints.
        boolean is = super.setIntersect(a, b);
        update(null);
        return is;
    }

    /**
     * Is the same as {@link android.graphics.RectF#intersect(float, float, float, float)} call plus a
     * {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#intersect(float, float, float, float)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public boolean intersect(float left, float top, float right, float bottom) {
        boolean is = super.intersect(left, top, right, bottom);
        update(null);
        return is;
    }

    /**
     * Is the same as {@link RectF#intersect(RectF)} call plus a
     * {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#intersect(RectF)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public boolean intersect(RectF r) {
        boolean is = super.intersect(r);
        update(null);
        return is;
    }

    /**
     * Floors left and top and ceils right and bottom, so the rect grows to whole numbers.
     */
    public void roundOut() {
        set((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /**
     * Recycle a rectangle form {@link Rect#Rect} and round the MultiRect to this rectangle.
     * When the float rectangle is empty (width or height <= 0) a empty rectangle will bee returned.
     *
     * @return rounded {@link Rect} witch have to be manual release!
     */
    public Rect obtainRoundOut() {
        Rect rect = RectRecycler.obtain();
        super.roundOut(rect);
        return rect;
    }

    /**
     * Recycle a rectangle form {@link Rect#Rect} and round the MultiRect to this rectangle.
     * When the float rectangle is empty (width or height <= 0) a empty rectangle will bee returned.
     *
     * @return rounded {@link Rect}, end the end don't forget to recycle.
     */
    public Rect obtainRounded() {
        Rect rect = RectRecycler.obtain();
        super.round(rect);
        return rect;
    }

    /**
     * Call {@link Math#round(float)} on all values.
     * Unlike {@link MultiRect#roundOut()} the visible size is not growing.
     */
    public void roundValues() {
        // Unlike roundOut this does not go through set, so the constraints are not re-applied
        // after rounding.
        left = Math.round(left);
        top = Math.round(top);
        right = Math.round(right);
        bottom = Math.round(bottom);
    }


    /**
     * Is the same as {@link RectF#readFromParcel(Parcel)} call plus a
     * {@link MultiRect#update(RectEdge)} call.
     *
     * @see RectF#readFromParcel(Parcel)
     * @see MultiRect#update(RectEdge)
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        update(null);
    }

    @Override
    public Recyclable getAlsoRecyclable() {
        return alsoRecyclable;
    }

    @Override
    public void setAlsoRecyclable(Recyclable alsoRecyclable) {
        this.alsoRecyclable = alsoRecyclable;
    }
}
