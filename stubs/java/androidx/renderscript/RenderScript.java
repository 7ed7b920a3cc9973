// Stand-in for androidx.renderscript: the context that the blur's objects are made with.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** The stand-in holds no native context, so there is nothing to free. */
    public void destroy() {
    }
}
