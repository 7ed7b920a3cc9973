/*
 * Bundles the animatable properties of a shape as one content model: an anchor point, a
 * point-valued position, keyframe providers for rotation, scale, skew and skew angle, and float
 * providers for start, end and overall opacity. All fields are final and set once by the
 * constructor.
 */
package animation.keyframes;

import android.graphics.PointF;

import content.AnchorPoint;
import content.Content;
import layer.Layer;
import model.ContentModel;
import render.CompositionDrawable;

public class AnimatableShapeContent implements ContentModel {

    public final FloatKeyframeProvider scale;
    public final FloatKeyframeProvider opacity;

    public final AnchorPoint anchorPoint;
    public final AnimatableValue<PointF, PointF> position;
    public final PathModeKeyframeProvider skew;
    public final ScalarModeKeyframeProvider rotation;
    public final FloatKeyframeProvider skewAngle;
    public final FloatKeyframeProvider startOpacity;
    public final FloatKeyframeProvider endOpacity;

    /**
     * Every property is null here, so callers must check a field before building an animation from
     * it.
     */
    public AnimatableShapeContent() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Arguments come in the order anchor point, position, rotation, scale, skew, skew angle, start
     * opacity, end opacity, opacity, which differs from the field declaration order; any may be
     * null.
     */
    public AnimatableShapeContent(
            AnchorPoint anchorPoint,
            AnimatableValue<PointF, PointF> position,
            ScalarModeKeyframeProvider rotation,
            FloatKeyframeProvider scale,
            PathModeKeyframeProvider skew,
            FloatKeyframeProvider skewAngle,
            FloatKeyframeProvider startOpacity,
            FloatKeyframeProvider endOpacity,
            FloatKeyframeProvider opacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.opacity = opacity;
    }

    @Override
    public Content toContent(CompositionDrawable lottieDrawable, Layer layer) {
        return null;
    }
}
