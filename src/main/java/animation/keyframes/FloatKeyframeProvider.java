/*
 * Supplies a list of float keyframes and turns it into a new FloatKeyframeAnimation over the same
 * list each time createAnimation is called.
 */
package animation.keyframes;

import java.util.List;

import animation.FloatKeyframeAnimation;
import animation.KeyframeAnimation;
import value.Keyframe;

public class FloatKeyframeProvider extends KeyframeListProvider<Float, Float> {
    public FloatKeyframeProvider(List<Keyframe<Float>> keyframeList) {
        super(keyframeList);
    }

    @Override
    public KeyframeAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation(keyframes);
    }
}
