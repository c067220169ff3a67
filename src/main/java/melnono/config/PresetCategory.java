package melnono.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Group a built-in preset is listed under; custom presets are always DEFAULT.
 */
@Environment(EnvType.CLIENT)
public enum PresetCategory {
  DEFAULT,
  NATURE,
  PVP,
  FANTASY,
  DARK,
  NEON,
  PASTEL,
  ANIMATED
}
