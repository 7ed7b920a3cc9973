// Stand-in for androidx.renderscript: the pixel format tag (only RGBA 8888 is used).
package androidx.renderscript;

public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
