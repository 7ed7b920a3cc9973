/*
 * Animates a point whose x and y come from two separate float keyframe providers, combining their
 * animations into one split-dimension path animation.
 */
package animation.keyframes;

import android.graphics.PointF;

import java.util.List;

import animation.KeyframeAnimation;
import animation.SplitDimensionPathKeyframeAnimation;
import value.Keyframe;

/**
 * @see AnimatableValue
 */
public class SplitDimensionPathProvider implements AnimatableValue<PointF, PointF> {

    public final FloatKeyframeProvider xProvider;
    public final FloatKeyframeProvider yProvider;

    public SplitDimensionPathProvider(FloatKeyframeProvider xAnimatableFloatValue, FloatKeyframeProvider yAnimatableFloatValue) {
        this.xProvider = xAnimatableFloatValue;
        this.yProvider = yAnimatableFloatValue;
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        return new SplitDimensionPathKeyframeAnimation(xProvider.createAnimation(), yProvider.createAnimation());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // There is no single list of point keyframes, because x and y keep their own lists; use
        // createAnimation instead.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        // Static only when both axes are static; one animated axis makes the point animated.
        return xProvider.isStatic() && yProvider.isStatic();
    }
}
