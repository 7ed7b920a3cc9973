/*
 * Holds a gradient's colours; the constructor keeps the given array itself rather than a copy.
 */
package model;

public class ColorGradient {
    public int[] colors;

    public ColorGradient(int[] colors) {
        this.colors = colors;
    }
}
