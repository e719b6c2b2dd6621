/*
 * Immutable red, green and blue components; the constructor does not check their range, so values
 * outside 0 to 255 are kept as given.
 */
package unnamed;

/** An RGB colour of the layout. */
public class ColorModel {
    private final int red;
    private final int green;
    private final int blue;

    public ColorModel(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return this.red;
    }

    public int getGreen() {
        return this.green;
    }

    public int getBlue() {
        return this.blue;
    }
}
