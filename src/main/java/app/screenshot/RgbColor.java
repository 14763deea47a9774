/*
 * Holds one color as separate red, green and blue values and answers simple questions about it:
 * closeness to another color, which channel is strongest or weakest, and whether it is dark.
 */
package app.screenshot;

import android.graphics.Color;

public class RgbColor implements Comparable<RgbColor> {

    public enum DominantColor {
        RED,
        GREEN,
        BLUE
    }

    private int red, green, blue;
    private int rank = 0;

    /**
     * Splits a packed color int into its channels with Color; alpha is dropped.
     */
    public RgbColor(int color) {
        this.red = Color.red(color);
        this.green = Color.green(color);
        this.blue = Color.blue(color);
    }

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public boolean isSimilarTo(int red, int green, int blue) {
        int r = Math.abs(this.red - red);
        int g = Math.abs(this.green - green);
        int b = Math.abs(this.blue - blue);

        // Each channel must differ by under 10 and the total by under 20. Against (100,100,100),
        // (105,108,106) differs by 5+8+6 = 19 and matches, while (106,108,106) totals 20 and does
        // not.
        return r + g + b < 20 && r < 10 && g < 10 && b < 10;
    }

    public int getRank() {
        return rank;
    }

    public int getGreen() {
        return green;
    }

    public DominantColor getDominantChannel() {
        // Needs a strict maximum; ties fall through to BLUE, so (200,200,50) gives BLUE.
        if (this.red > this.green && this.red > this.blue)
            return DominantColor.RED;
        if (this.green > this.red && this.green > this.blue)
            return DominantColor.GREEN;
        return DominantColor.BLUE;
    }

    public DominantColor getWeakestChannel() {
        // Same tie rule: (50,50,200) has no strict minimum and gives BLUE.
        if (this.red < this.green && this.red < this.blue)
            return DominantColor.RED;
        if (this.green < this.red && this.green < this.blue)
            return DominantColor.GREEN;
        return DominantColor.BLUE;
    }

    public int getRed() {
        return red;
    }

    public boolean isDark() {
        return red < 100 && green < 100 && blue < 100;
    }

    public int getBlue() {
        return blue;
    }

    @Override
    public int compareTo(RgbColor o) {
        // Orders by rank, lower first.
        return this.rank - o.getRank();
    }
}
