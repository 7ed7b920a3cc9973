// Stand-in for androidx.renderscript: a box blur of the input allocation into the output one.
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int r = Math.round(radius), w = input.width, h = input.height;
        int[] rows = new int[w * h];
        blur(input.pixels, rows, w, h, 1, w, r);
        blur(rows, output.pixels, h, w, w, 1, r);
    }

    // Averages each pixel with the r pixels on either side of it along its line, per channel.
    private static void blur(int[] src, int[] dst, int length, int lines, int step, int lineStep, int r) {
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0;
                for (int k = i - r; k <= i + r; k++) {
                    int p = src[line * lineStep + Math.min(length - 1, Math.max(0, k)) * step];
                    a += p >>> 24;
                    red += (p >> 16) & 255;
                    g += (p >> 8) & 255;
                    b += p & 255;
                }
                dst[line * lineStep + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
