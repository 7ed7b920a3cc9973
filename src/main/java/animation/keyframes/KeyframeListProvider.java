/*
 * Base for animatable values backed by a fixed keyframe list, returning the list as is and
 * deciding whether the value changes over time.
 */
package animation.keyframes;

import java.util.Arrays;
import java.util.List;

import value.Keyframe;

/**
 * @see AnimatableValue
 */
public abstract class KeyframeListProvider<V, O> implements AnimatableValue<V, O> {

    public final List<Keyframe<V>> keyframes;

    public KeyframeListProvider(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Static when there are no keyframes, or a single keyframe that is itself static; two or
        // more keyframes always count as animated.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!keyframes.isEmpty()) {
            sb.append("values=").append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}
