/*
 * Stores a rectangle as edge values relative to a reference area, where 0 and 1 stand for that
 * area's start and end edges, and converts between these relative values and absolute coordinates.
 * Each set or get call that takes a reference first stores it through setRef as an offset and a
 * scale. The cX and cY helpers then apply that mapping in either direction. The stored reference
 * remains in effect for later calls and is written to a Parcel along with the edges.
 */
package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rect with coordinates relative to a source reference.
 * The range 0.0 to 1.0 is free referable.
 */
public class RelativeRectFast implements Parcelable {

  /**
   * Rebuilds instances through the Parcel constructor, which reads the nine values in the order
   * writeToParcel wrote them.
   */
  public static final Creator<RelativeRectFast> CREATOR = new Creator<RelativeRectFast>() {
    @Override
    public RelativeRectFast createFromParcel(Parcel source) {
      return new RelativeRectFast(source);
    }

    @Override
    public RelativeRectFast[] newArray(int size) {
      return new RelativeRectFast[size];
    }
  };

  protected double left = 0;

  protected double top = 0;

  protected double right = 0;

  protected double bottom = 0;

  /**
   * Offset and scale of the most recently stored reference. They start at origin 0 and scale 1, so
   * values pass through unchanged until a reference is set.
   */
  protected double rangeOffsetX = 0;
  protected double rangeOffsetY = 0;
  protected double rangeScaleX = 1;
  protected double rangeScaleY = 1;
  /**
   * Width divided by height of the most recently stored reference, or 1 until one is set.
   */
  protected double sourceAspect = 1f;

  public RelativeRectFast() {
  }

  public RelativeRectFast(final double left, final double top, final double right, final double bottom, final double sourceAspect) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.sourceAspect = sourceAspect;
  }

  /**
   * Converts a relative value to an absolute one. With reference left 100 and width 200, relative
   * 0.5 becomes 0.5 * 200 + 100 = 200.
   */
  private float cX(double valueX) {
    return ((float) (valueX * rangeScaleX + rangeOffsetX));
  }

  private float cY(double valueY) {
    return ((float) (valueY * rangeScaleY + rangeOffsetY));
  }

  /**
   * Inverse of the float-returning overload. With the same reference, absolute 200 becomes (200 -
   * 100) / 200 = 0.5. Overload choice depends on the argument type: float arguments use this
   * overload, double fields use the other.
   */
  private double cX(float valueX) {
    return (valueX - rangeOffsetX) / rangeScaleX;
  }

  private double cY(float valueY) {
    return (valueY - rangeOffsetY) / rangeScaleY;
  }

  public double bottom() {
    return bottom;
  }

  /**
   * Returns the x coordinate of the RectFast's center point.
   *
   * @return The x coordinate of the RectFast's center point.
   */
  public final double centerX() {
    return (left + right) / 2;
  }

  /**
   * Returns the y coordinate of the RectFast's center point.
   *
   * @return The y coordinate of the RectFast's center point.
   */
  public final double centerY() {
    return (top + bottom) / 2;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact class, so a subclass instance never equals a RelativeRectFast.
    if (o == null || RelativeRectFast.class != o.getClass()) return false;

    RelativeRectFast rect = (RelativeRectFast) o;

    // Only the four edges are compared; the stored reference is ignored. Double.compare treats NaN
    // as equal to NaN and tells -0.0 apart from 0.0.
    if (Double.compare(rect.left, left) != 0) return false;
    if (Double.compare(rect.top, top) != 0) return false;
    if (Double.compare(rect.right, right) != 0) return false;
    return Double.compare(rect.bottom, bottom) == 0;
  }

  /**
   * Inverts the y cord like a vertical flip.
   */
  public void flipYCords() {
    // Mirrors both edges around 0.5 and swaps them so top stays above bottom. For example, top 0.2
    // and bottom 0.6 become top 0.4 and bottom 0.8.
    double tmp = flipAroundCord(top, .5);
    top = flipAroundCord(bottom, .5);
    bottom = tmp;
  }

  public MultiRect getMultiRect(MultiRect stiffOutRect, Rect ref) {
    // Replaces the stored reference before converting, so the reference also affects later calls;
    // the caller's rect is filled in and returned.
    setRef(ref);
    stiffOutRect.set(cX(left), cY(top), cX(right), cY(bottom));
    return stiffOutRect;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(left);
    // Folds each double's 64 bits into an int and combines the four results with factor 31,
    // matching the fields that equals compares.
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(top);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(right);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(bottom);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public final double height() {
    return bottom - top;
  }

  public double left() {
    return left;
  }

  /**
   * recycle returned Object
   *
   * @param width  width of the reference to scale
   * @param height height of the reference to scale
   */
  public MultiRect obtainMultiRect(int x, int y, int width, int height) {
    // Replaces the stored reference with a width-by-height area at the origin, so relative 0.5
    // maps to width / 2.
    setRef(0, 0, width, height);
    return MultiRect.obtain(cX(left), cY(top), cX(right), cY(bottom));
  }

  public double right() {
    return right;
  }

  public void set(RectF ref, float left, float top, float right, float bottom) {
    setRef(ref);

    // The float parameters select the absolute-to-relative overloads, so these lines store
    // relative values.
    this.left = cX(left);
    this.top = cY(top);
    this.right = cX(right);
    this.bottom = cY(bottom);
  }

  protected void setRef(RectF ref) {
    if (ref == null) {
      return;
    }
    rangeOffsetX = ref.left;
    rangeOffsetY = ref.top;
    // A zero-size reference falls back to scale 1, which keeps the division in cX and cY from
    // dividing by zero.
    rangeScaleX = ref.width() == 0 ? 1 : ref.width();
    rangeScaleY = ref.height() == 0 ? 1 : ref.height();
    sourceAspect = ref.height() == 0 ? 1. : (double) ref.width() / ref.height();
  }

  public boolean similar(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || RelativeRectFast.class != o.getClass()) {
      return false;
    }

    RelativeRectFast rect = (RelativeRectFast) o;
    // Edges within 0.001 of each other count as similar, unlike the exact comparison in equals.
    final float epsilon = .001f;
    return Math.abs(rect.left - left) <= epsilon &&
        Math.abs(rect.top - top) <= epsilon &&
        Math.abs(rect.right - right) <= epsilon &&
        Math.abs(rect.bottom - bottom) <= epsilon;
  }

  public boolean similarValues(final double left, final double top, final double right, final double bottom) {
    // The float literal widens to a double slightly above 0.001.
    final double epsilon = .001f;

    return Math.abs(left - this.left) <= epsilon &&
        Math.abs(top - this.top) <= epsilon &&
        Math.abs(right - this.right) <= epsilon &&
        Math.abs(bottom - this.bottom) <= epsilon;
  }

  @Override
  public String toString() {
    return "RelativeRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
  }

  public double top() {
    return top;
  }

  public final double width() {
    return right - left;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The nine values are boxed as Double, and the Parcel constructor must read them in this same
    // order.
    dest.writeSerializable(this.left);
    dest.writeSerializable(this.top);
    dest.writeSerializable(this.right);
    dest.writeSerializable(this.bottom);
    dest.writeSerializable(this.rangeOffsetX);
    dest.writeSerializable(this.rangeOffsetY);
    dest.writeSerializable(this.rangeScaleX);
    dest.writeSerializable(this.rangeScaleY);
    dest.writeSerializable(this.sourceAspect);
  }

  private double flipAroundCord(double cord, double center) {
    return (2 * center) - cord;
  }

  public void set(Rect ref, float left, float top, float right, float bottom) {
    setRef(ref);
    this.left = cX(left);
    this.top = cY(top);
    this.right = cX(right);
    this.bottom = cY(bottom);
  }

  protected void setRef(double valueX, double valueY, double valueScaleX, double valueScaleY) {
    if (valueScaleX > 0 && valueScaleY > 0) {
      rangeOffsetX = valueX;
      rangeOffsetY = valueY;
      rangeScaleX = valueScaleX == 0 ? 1 : valueScaleX;
      rangeScaleY = valueScaleY == 0 ? 1 : valueScaleY;
      sourceAspect = valueScaleX / valueScaleY;
    }
  }

  public void set(double left, double top, double right, double bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  protected void setRef(Rect ref) {
    // A null or empty reference is ignored, and the previously stored mapping stays in effect.
    if (ref == null || ref.width() <= 0 || ref.height() <= 0) {
      return;
    }
    rangeOffsetX = ref.left;
    rangeOffsetY = ref.top;
    rangeScaleX = ref.width() == 0 ? 1 : ref.width();
    rangeScaleY = ref.height() == 0 ? 1 : ref.height();
    // Width and height are positive here, so the aspect ratio needs no zero check.
    sourceAspect = ref.width() / (double) ref.height();
  }

  public void set(RectF cords, RectF ref) {
    this.set(cords, ref.left, ref.top, ref.right, ref.bottom);
  }

  public void set(Rect cords, RectF ref) {
    this.set(cords, ref.left, ref.top, ref.right, ref.bottom);
  }

  protected RelativeRectFast(Parcel in) {
    // Reads must follow the write order in writeToParcel, and every slot must hold a Double or the
    // unboxing cast fails.
    this.left = (Double) in.readSerializable();
    this.top = (Double) in.readSerializable();
    this.right = (Double) in.readSerializable();
    this.bottom = (Double) in.readSerializable();
    this.rangeOffsetX = (Double) in.readSerializable();
    this.rangeOffsetY = (Double) in.readSerializable();
    this.rangeScaleX = (Double) in.readSerializable();
    this.rangeScaleY = (Double) in.readSerializable();
    this.sourceAspect = (Double) in.readSerializable();
  }
}
