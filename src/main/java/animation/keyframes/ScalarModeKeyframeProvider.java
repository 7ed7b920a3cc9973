/*
 * Builds a mode or shape keyframe animation from a raw keyframe list, with the choice fixed by an
 * integer given at construction.
 */
package animation.keyframes;

import java.util.List;

import animation.KeyframeAnimation;
import animation.ModeKeyframeAnimation;
import animation.ShapeKeyframeAnimation;

public class ScalarModeKeyframeProvider extends KeyframeListProvider {
    // Selects which animation is built from the keyframes.
    public final int keyframeType;

    public ScalarModeKeyframeProvider(List keyframeList, int keyframeType) {
        super(keyframeList);
        this.keyframeType = keyframeType;
    }

    @Override
    public KeyframeAnimation createAnimation() {
        // Types 0 and 1 both give a ModeKeyframeAnimation and pass the type on as its second
        // argument; any other value gives a shape animation.
        switch (keyframeType) {
            case 0:
                return new ModeKeyframeAnimation(keyframes, 0);
            case 1:
                return new ModeKeyframeAnimation(keyframes, 1);
            default:
                return new ShapeKeyframeAnimation(keyframes);
        }
    }
}
