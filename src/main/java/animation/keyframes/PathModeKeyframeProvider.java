/*
 * Builds one of four keyframe animations from a raw keyframe list, picking the animation class
 * from an integer fixed at construction.
 */
package animation.keyframes;

import java.util.List;

import animation.IntegerKeyframeAnimation;
import animation.KeyframeAnimation;
import animation.PathKeyframeAnimation;
import animation.PointKeyframeAnimation;
import animation.ScaleKeyframeAnimation;

public class PathModeKeyframeProvider extends KeyframeListProvider {
    // Selects which animation is built from the keyframes.
    public final int keyframeType;

    public PathModeKeyframeProvider(List keyframeList, int keyframeType) {
        super(keyframeList);
        this.keyframeType = keyframeType;
    }

    @Override
    public KeyframeAnimation createAnimation() {
        // Type 0 gives a point animation, 1 a path animation and 2 a scale animation; every other
        // value, including negatives, gives an integer animation.
        switch (keyframeType) {
            case 0:
                return new PointKeyframeAnimation(keyframes);
            case 1:
                return new PathKeyframeAnimation(keyframes);
            case 2:
                return new ScaleKeyframeAnimation(keyframes);
            default:
                return new IntegerKeyframeAnimation(keyframes);
        }
    }
}
