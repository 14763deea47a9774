/*
 * Pairs one letter with a pixel template and scores a sample by summed squared differences, e.g.
 * {3,5} against {1,5} gives 4.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

public class LetterTemplate {
  private char letter;
  private int [] template;

  public LetterTemplate(char letter, int[] pixels) {
    this.letter = letter;
    this.template = pixels;
  }

  public char getLetter() {
    return this.letter;
  }

  public int distanceTo(int [] pixels) {
    int distanceSquared = 0;
    for (int i = 0; i < pixels.length; ++i) {
      int d = this.template[i] - pixels[i];
      distanceSquared += d * d;
    }
    return distanceSquared;
  }
}
