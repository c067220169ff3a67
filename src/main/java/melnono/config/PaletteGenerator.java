package melnono.config;

import melnono.util.ColorUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Colour helpers for the settings screen's preview swatches.
 */
@Environment(EnvType.CLIENT)
public final class PaletteGenerator {
  private PaletteGenerator() {
  }

  /**
   * Hue in degrees (any int, wrapped into 0..359), saturation and value in 0..1, to 0xRRGGBB.
   */
  public static int hsvToRgb(int hueDegrees, float saturation, float value) {
    float hue = Math.floorMod(hueDegrees, 360);
    return ColorUtil.rgb(
        channel(5, hue, saturation, value),
        channel(3, hue, saturation, value),
        channel(1, hue, saturation, value));
  }

  /**
   * Fills out with shades of color: even slots step toward white, odd slots toward black, each
   * pair a quarter further than the one before.
   */
  public static void fillSuggestions(int color, int[] out) {
    for (int i = 0; i < out.length; i++) {
      int target = i % 2 == 0 ? 0xFFFFFF : 0x000000;
      out[i] = ColorUtil.lerpRgb(color, target, Math.min(1.0F, (i / 2 + 1) * 0.25F));
    }
  }

  /**
   * The closed form of HSV to RGB: n = 5, 3 and 1 give red, green and blue.
   */
  private static int channel(int n, float hue, float saturation, float value) {
    float k = (n + hue / 60.0F) % 6.0F;
    float ramp = Math.max(0.0F, Math.min(Math.min(k, 4.0F - k), 1.0F));
    return Math.round((value - value * saturation * ramp) * 255.0F);
  }
}
