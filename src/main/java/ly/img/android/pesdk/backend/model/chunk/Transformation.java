package ly.img.android.pesdk.backend.model.chunk;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import ly.img.android.pesdk.utils.Trace;

/**
 * Transformation class. Rotation and scale for a view. Uses references to rotate around the center.
 * Instances are managed by a recycler.
 */
public class Transformation extends Matrix implements Recyclable, Resettable {

  /**
   * This is a shared pool. Instances are obtained through obtain() or obtainIn() and returned
   * through recycle().
   */
  private final static Recycler<Transformation> transformationRecycler = new Recycler<>(1000, Transformation::new);
  /**
   * These are two axis vectors of length 1000 from the origin, one along x and one along y. Once
   * mapped, their directions show the rotation and whether the matrix mirrors.
   */
  private static final float[] REF_POS = new float[]{
      0, 0, 1000, 0,
      0, 0, 0, 1000
  };
  private final float[] rotationRef = new float[8];
  public final static Evaluator EVALUATOR = new Evaluator();
  private final float[] centerPointAllocation = {0, 0};
  public boolean permanent = false;
  private float[] values = new float[9];
  private Matrix transformAllocation = null;
  private volatile boolean isRecycled = false;
  private Recyclable alsoRecyclable = null;

  private Transformation() {

  }

  /**
   * It will recycle using the Transformation.transformationRecycler,
   * But it can be recycled only once.
   * It will drop a error message id recycled twice.
   */
  @Override
  public void recycle() {
    if (this.permanent) {
      // This only logs the error. A permanent instance is still recycled afterwards.
      Log.e("IllegalState", "recycle of a permanent Transformation is not allowed with recycle() use forcedRecycle() instead, " + Trace.calle());
    }

    // The flag prevents the same instance from going into the pool twice. reset() clears it again.
    if (!this.isRecycled) {
      isRecycled = true;
      transformationRecycler.recycle(this);
    } else {
      Log.e("IllegalState", "recycle twice " + Trace.calle());
    }
  }

  /**
   * @return a new Transformation Object
   */
  public static Transformation obtain() {
    return transformationRecycler.obtain();
  }

  /**
   * Obtains a Transformation within the given recycler mark.
   *
   * @return a new Transformation Object
   */
  public static Transformation obtainIn(RecyclerMark recycler) {
    return transformationRecycler.obtainIn(recycler);
  }

  /**
   * @return a new Transformation Object that is marked as permanent
   */
  public static Transformation permanent() {
    Transformation transformation = obtain();
    transformation.permanent = true;
    return transformation;
  }

  /**
   * Reports this object to the recycler as wasted.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    transformationRecycler.wastedObjectDetected(this);
  }

  @Override
  public Recyclable getAlsoRecyclable() {
    return alsoRecyclable;
  }

  /**
   * @return a Transformation with the values of the given matrix
   */
  public static Transformation obtain(Matrix matrix) {
    Transformation transformation = Transformation.obtain();
    transformation.set(matrix);
    return transformation;
  }

  /**
   * @return Float object that used to scale
   */
  public float getScale() {
    return mapRadius(1);
  }

  public float[] getValues() {
    // This returns an internal buffer that the next call overwrites. Copy it if it has to outlive
    // that call.
    super.getValues(values);
    return values;
  }

  /**
   * Tells if the Transformation matrix is Flipped of two reference pos
   *
   * @return true is the ref pos matrix is flipped
   */
  public boolean isFlipped() {
    // In a pure rotation, the x-axis angle equals the y-axis angle minus 90. A mirror separates
    // them. For example, scale(-1, 1) gives angleA 180 and angleB 0, so the difference is -180 and
    // the matrix is reported as flipped. The 45° threshold tolerates skew and rounding.
    System.arraycopy(REF_POS, 0, rotationRef, 0, 8);
    mapPoints(this.rotationRef);
    float dx1 = rotationRef[2] - rotationRef[0];
    float dy1 = rotationRef[3] - rotationRef[1];

    float dx2 = rotationRef[6] - rotationRef[4];
    float dy2 = rotationRef[7] - rotationRef[5];

    float angleA = (float) Math.toDegrees(Math.atan2(dy1, dx1));
    float angleB = (float) Math.toDegrees(Math.atan2(dy2, dx2)) - 90f;
    angleA = angleA < 0 ? angleA + 360 : angleA;
    angleB = angleB < 0 ? angleB + 360 : angleB;
    float rotation = angleB - angleA;

    return Math.abs(rotation) > 45;
  }

  /**
   * Maps a Rect with a rotation or scaling. The RectF gets centered on the mapped center of the Rect.
   *
   * @param Rect the rect that gets mapped in
   * @param allowAspectChange true to fit the rect inside, false to fill it
   */

  public synchronized void mapRectInside(RectF rectF, Rect Rect, boolean allowAspectChange) {
    float scale = getScale();
    float rot = getRotation();

    // The half sizes must be read before rectF is replaced by its rotated bounds below.
    float w2 = rectF.width() / 2;
    float h2 = rectF.height() / 2;

    Matrix m = transformAllocation;
    if (m == null) {
      transformAllocation = m = new Matrix();
    } else {
      transformAllocation.reset();
    }
    m.setRotate(rot);
    m.mapRect(rectF);
    // min fits the rotated bounds inside Rect, and max makes them fill Rect. A rectF of zero width
    // or height makes the ratio infinite.
    scale *= allowAspectChange ? Math.min(Rect.width() / rectF.width(), Rect.height() / rectF.height()) :
        Math.max(Rect.width() / rectF.width(), Rect.height() / rectF.height());
    float newW2 = w2 * scale;
    float newH2 = h2 * scale;

    {// setting centered
      centerPointAllocation[0] = Rect.exactCenterX();
      centerPointAllocation[1] = Rect.exactCenterY();
      mapPoints(centerPointAllocation);
      float cX = centerPointAllocation[0];
      float cY = centerPointAllocation[1];
      rectF.left = cX - newW2;
      rectF.top = cY - newH2;
      rectF.right = cX + newW2;
      rectF.bottom = cY + newH2;
    }
  }

  public void mapRectWithoutRotation(RectF rectF, boolean flipWH) {

    float[] center = {rectF.centerX(), rectF.centerY()};
    // mapRadius gives one averaged scale. flipWH swaps width and height for quarter turns.
    float w2 = mapRadius(flipWH ? rectF.height() : rectF.width()) / 2;
    float h2 = mapRadius(flipWH ? rectF.width() : rectF.height()) / 2;
    mapPoints(center);
    rectF.set(center[0] - w2, center[1] - h2, center[0] + w2, center[1] + h2);
  }

  /**
   * Maps a rotation through the rotation of this Transformation, taking a flip into account.
   *
   * @param rotation the rotation to map
   * @return the mapped rotation
   */

  public synchronized float mapRotation(float rotation) {
    float currentRotation = getRotation();
    if (isFlipped()) {
      // A mirror reverses the direction of rotation, so the angle is subtracted instead of added.
      return 360 - rotation - currentRotation;
    } else {
      return rotation + currentRotation;
    }
  }

  /**
   * Obtains a Transformation holding the inverse of this Transformation.
   *
   * @return the inverted Transformation
   */
  public Transformation obtainInverted() {
    Transformation transformation = obtain();
    // Getting this same instance back from the pool means it was recycled while still in use.
    if (transformation == this) {
      throw new RuntimeException("Transformation recycle error here: " + Trace.calle() + "\n" + Trace.calle(1));
    }
    invert(transformation);
    return transformation;
  }

  public Transformation obtainInvertedIn(RecyclerMark mark) {
    Transformation transformation = obtainIn(mark);
    invert(transformation);
    return transformation;
  }

  @Override
  public void onRecycle() {
    // nothing do do here
  }

  /**
   * Reset this Transformation
   */
  @Override
  public void reset() {
    isRecycled = false;
    super.reset();
  }

  public void set(Transformation from, Transformation to, float frac) {
    float[] frm = from.getValues();
    float[] tom = to.getValues();
    for (int i = 0, l = tom.length; i < l; i++) {
      // The matrix elements are blended linearly: frac 0 gives from and frac 1 gives to. Rotations
      // are not interpolated along an arc, so halfway between 0° and 180° the 2x2 part becomes
      // zero.
      tom[i] = tom[i] * frac + frm[i] * (1 - frac);
    }
    setValues(tom);
  }

  @Override
  public void setAlsoRecyclable(Recyclable recyclable) {
    this.alsoRecyclable = recyclable;
  }

  /**
   * Sets this Transformation to translate the first point of {@code affectedRect} onto the first point of {@code out},
   * then scales and rotates it around that point.
   *
   * @param affectedRect source cords
   * @param out          destination cords
   */
  public void setTo(float height, float width, boolean flipWH, float[] affectedRect, float[] out) {
    Matrix m = transformAllocation;
    if (m == null) {
      transformAllocation = m = new Matrix();
    }
    m.reset();
    // With a single point, this mapping is a pure translation from affectedRect[0..1] to
    // out[0..1].
    m.setPolyToPoly(affectedRect, 0, out, 0, 1);
    // height acts as a uniform scale and width as degrees of rotation, both around the destination
    // point. flipWH negates the x scale and mirrors the angle.
    m.postScale(flipWH ? -height : height, height, out[0], out[1]);
    m.postRotate(flipWH ? 360 - width : width, out[0], out[1]);
    set(m);
  }

  /**
   * Calculates a transformation between the cords
   *
   * @param src src cords
   * @param dst dst cords
   */
  public void setToCordsMapping(float[] src, float[] dst) {
    // Uses dst.length / 2 points. src must supply at least as many points, and the platform
    // accepts at most 4.
    setPolyToPoly(src, 0, dst, 0, dst.length / 2);
  }

  public synchronized float getRotation() {
    return getRotation(false);
  }

  private synchronized float getRotation(boolean _90) {
    System.arraycopy(REF_POS, 0, rotationRef, 0, 8);
    mapPoints(this.rotationRef);

    float dx1 = rotationRef[2] - rotationRef[0];
    float dy1 = rotationRef[3] - rotationRef[1];

    float dx2 = rotationRef[6] - rotationRef[4];
    float dy2 = rotationRef[7] - rotationRef[5];

    float angleA = (float) Math.toDegrees(Math.atan2(dy1, dx1));
    float angleB = (float) Math.toDegrees(Math.atan2(dy2, dx2)) - 90f;
    angleA = angleA < 0 ? angleA + 360 : angleA;
    angleB = angleB < 0 ? angleB + 360 : angleB;
    float rotation = angleB - angleA;
    if (Math.abs(rotation) > 45) {
      // For a mirrored matrix the angle is taken as mirrored. The _90 variant adds another 180°
      // before wrapping to 0–360.
      return ((_90 ? 540 : 360) - angleA) % 360;
    } else {
      return angleA;
    }
  }

  public static class Evaluator implements TypeEvaluator<Transformation> {
    /**
     * evaluate() always returns this same permanent instance. Its values change on every call, so
     * copy them before the next frame.
     */
    private Transformation transformation = Transformation.permanent();

    @Override
    public Transformation evaluate(float fraction, Transformation startValue, Transformation endValue) {
      transformation.set(startValue, endValue, fraction);
      return transformation;
    }
  }

}
