/*
 * Loads, validates and saves the effect settings kept in melnono.json, along with the preset lists
 * stored in the same file. load reads the file with Gson or falls back to defaults. validate then
 * rebuilds the transient parsed fields from the stored strings, clamps each ranged number to its
 * MIN/MAX pair and repairs ids before the file is rewritten. Setters and preset or theme
 * application change memory only, so callers must call save to persist them, and save validates
 * again first. Custom presets live as CustomPresetData records, and single presets move in and out
 * as versioned ExportedPreset JSON.
 */
package melnono.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import melnono.platform.ConfigPathProvider;
import melnono.render.CircleMode;
import melnono.render.MelnoNoStyle;
import melnono.util.ColorUtil;
import melnono.util.Easing;

/**
 * Settings persisted to melnono.json with Gson. Enum and color settings are stored as strings
 * and mirrored in transient parsed fields. The setters and validate keep each pair in step, and
 * the getters return the parsed side.
 */
public final class MelnoNoConfig {

    /**
     * Defaults for fresh configs and resetToDefaults, and the fallbacks used when a stored enum,
     * color or id cannot be used.
     */
    public static final boolean DEFAULT_ENABLED = true;
    public static final boolean DEFAULT_PARTICLES_ENABLED = true;
    public static final CircleMode DEFAULT_MODE = CircleMode.SHOCKWAVE;
    public static final Easing DEFAULT_EASING = Easing.CUBIC_OUT;
    public static final MelnoNoStyle DEFAULT_STYLE = MelnoNoStyle.ICE;
    public static final String DEFAULT_COLOR = "#55FF66";
    public static final String DEFAULT_GRADIENT_COLOR = "#55CCFF";
    public static final double DEFAULT_RADIUS = 1.8D;
    public static final int DEFAULT_LIFETIME_TICKS = 18;
    public static final double DEFAULT_THICKNESS = 0.08D;
    public static final double DEFAULT_OPACITY = 0.70D;
    public static final int DEFAULT_SEGMENTS = 64;
    public static final double DEFAULT_RENDER_DISTANCE = 96.0D;
    public static final double DEFAULT_GROUND_OFFSET = 0.015D;
    public static final int DEFAULT_MAX_EFFECTS = 96;
    public static final double DEFAULT_RGB_SPEED = 1.0D;
    public static final GradientType DEFAULT_GRADIENT_TYPE = GradientType.SOFT;
    public static final String DEFAULT_SELECTED_THEME = PresetRegistry.DEFAULT_THEME_ID;
    public static final String DEFAULT_SELECTED_PRESET = PresetRegistry.DEFAULT_PRESET_ID;
    /**
     * Cap on the recent list; addRecentPreset and limitRecent keep at most 10 ids, newest first.
     */
    public static final int MAX_RECENT_PRESETS = 10;

    /**
     * Inclusive bounds applied by the setters, by validate and, for the matching fields, by
     * CustomPresetData.validate; a value outside is pinned to the nearer bound, so a radius of 5.0
     * becomes 4.0.
     */
    public static final double MIN_RADIUS = 0.4D;
    public static final double MAX_RADIUS = 4.0D;
    public static final int MIN_LIFETIME_TICKS = 4;
    public static final int MAX_LIFETIME_TICKS = 60;
    public static final double MIN_THICKNESS = 0.02D;
    public static final double MAX_THICKNESS = 0.4D;
    public static final double MIN_OPACITY = 0.05D;
    public static final double MAX_OPACITY = 1.0D;
    public static final int MIN_SEGMENTS = 24;
    public static final int MAX_SEGMENTS = 128;
    public static final double MIN_RENDER_DISTANCE = 16.0D;
    public static final double MAX_RENDER_DISTANCE = 160.0D;
    public static final double MIN_GROUND_OFFSET = 0.0D;
    public static final double MAX_GROUND_OFFSET = 0.10D;
    public static final int MIN_MAX_EFFECTS = 8;
    public static final int MAX_MAX_EFFECTS = 96;
    public static final double MIN_RGB_SPEED = 0.1D;
    public static final double MAX_RGB_SPEED = 4.0D;

    /**
     * One shared pretty-printing instance serves the config file, preset export and preset import.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "melnono.json";

    /**
     * Non-transient fields are written and read under their own names, so renaming one changes the
     * file format. Enum and color settings are plain strings here, so a bad name or color in the
     * file loads as text and validate replaces it with the default.
     */
    private boolean enabled = DEFAULT_ENABLED;
    private boolean particlesEnabled = DEFAULT_PARTICLES_ENABLED;
    private String mode = DEFAULT_MODE.name();
    private String easing = DEFAULT_EASING.name();
    private String style = DEFAULT_STYLE.name();
    private String color = DEFAULT_COLOR;
    private String gradientColor = DEFAULT_GRADIENT_COLOR;
    private double radius = DEFAULT_RADIUS;
    private int lifetimeTicks = DEFAULT_LIFETIME_TICKS;
    private double thickness = DEFAULT_THICKNESS;
    private double opacity = DEFAULT_OPACITY;
    private int segments = DEFAULT_SEGMENTS;
    private double renderDistance = DEFAULT_RENDER_DISTANCE;
    private double groundOffset = DEFAULT_GROUND_OFFSET;
    private int maxEffects = DEFAULT_MAX_EFFECTS;
    private double rgbSpeed = DEFAULT_RGB_SPEED;
    private String gradientType = DEFAULT_GRADIENT_TYPE.name();
    private String selectedTheme = DEFAULT_SELECTED_THEME;
    private String selectedPreset = DEFAULT_SELECTED_PRESET;
    private String[] favoritePresets = new String[0];
    private String[] recentPresets = new String[0];
    private CustomPresetData[] customPresets = new CustomPresetData[0];
    /**
     * Seeded from System.nanoTime for a new config and kept from the file when present; nothing
     * here changes it later, not even resetToDefaults.
     */
    private long randomSeed = System.nanoTime();
    /**
     * Counter raised by advanceRandomSeed and zeroed by resetToDefaults; it is not clamped.
     */
    private int randomIndex;
    private boolean lockColors;
    private boolean lockAnimation;
    private boolean lockGlow;

    /**
     * Parsed mirrors of the string fields. Gson skips transient fields, so after a load these hold
     * only their initial values until validate rebuilds them. The getters return these mirrors, so
     * code that writes a string field directly must call validate afterwards.
     */
    private transient int colorRgb = ColorUtil.parseHexColor(DEFAULT_COLOR);
    private transient int gradientColorRgb = ColorUtil.parseHexColor(DEFAULT_GRADIENT_COLOR);
    private transient CircleMode circleMode = DEFAULT_MODE;
    private transient Easing easingMode = DEFAULT_EASING;
    private transient MelnoNoStyle styleMode = DEFAULT_STYLE;
    private transient GradientType gradientMode = DEFAULT_GRADIENT_TYPE;
    /**
     * Target file, set by load and not persisted; save falls back to melnono.json in the working
     * directory when it is null, as on an instance built with the constructor.
     */
    private transient Path path;

    /**
     * A null provider resolves the file against the process working directory instead of the
     * platform config directory.
     */
    public static MelnoNoConfig load(ConfigPathProvider pathProvider) {
        if (pathProvider == null) {
            return load(Path.of(FILE_NAME));
        }

        return load(pathProvider.configDirectory().resolve(FILE_NAME));
    }

    /**
     * Always returns a usable config. A missing file yields defaults. A file that throws while
     * reading or parsing is moved aside first, so its content is kept. A parse that yields null
     * without throwing also gives defaults, but makes no backup.
     */
    public static MelnoNoConfig load(Path path) {
        MelnoNoConfig config = null;
        boolean brokenConfig = false;

        // Only a regular file is read, so neither a missing path nor a directory counts as broken,
        // and neither is backed up.
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                config = GSON.fromJson(reader, MelnoNoConfig.class);
            } catch (IOException | RuntimeException ignored) {
                config = null;
                brokenConfig = true;
            }
        }

        if (config == null) {
            if (brokenConfig) {
                backupBrokenConfig(path);
            }
            config = new MelnoNoConfig();
        }

        // The path must be set before save, or save would write to the working-directory fallback.
        config.path = path;
        config.validate();
        // Saving straight away rewrites the file in repaired form, or creates it when it was
        // missing.
        config.save();
        return config;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public boolean particlesEnabled() {
        return this.particlesEnabled;
    }

    /**
     * Packed value parsed from color; setColor, setColorRgb and validate keep the two in step.
     */
    public int colorRgb() {
        return this.colorRgb;
    }

    public int gradientColorRgb() {
        return this.gradientColorRgb;
    }

    /**
     * Returns the parsed enum, never the raw string, as of the last setter or validate.
     */
    public CircleMode mode() {
        return this.circleMode;
    }

    public Easing easing() {
        return this.easingMode;
    }

    public MelnoNoStyle style() {
        return this.styleMode;
    }

    public double radius() {
        return this.radius;
    }

    public int lifetimeTicks() {
        return this.lifetimeTicks;
    }

    public double thickness() {
        return this.thickness;
    }

    public double opacity() {
        return this.opacity;
    }

    public int segments() {
        return this.segments;
    }

    public double renderDistance() {
        return this.renderDistance;
    }

    public double groundOffset() {
        return this.groundOffset;
    }

    public int maxEffects() {
        return this.maxEffects;
    }

    public double rgbSpeed() {
        return this.rgbSpeed;
    }

    public GradientType gradientType() {
        return this.gradientMode;
    }

    public String selectedTheme() {
        return this.selectedTheme;
    }

    public String selectedPreset() {
        return this.selectedPreset;
    }

    public long randomSeed() {
        return this.randomSeed;
    }

    public int randomIndex() {
        return this.randomIndex;
    }

    public boolean lockColors() {
        return this.lockColors;
    }

    public boolean lockAnimation() {
        return this.lockAnimation;
    }

    public boolean lockGlow() {
        return this.lockGlow;
    }

    /**
     * Returns the live array, not a copy, so writes into it change the config's own list.
     */
    public String[] favoritePresets() {
        return this.favoritePresets;
    }

    public String[] recentPresets() {
        return this.recentPresets;
    }

    public CustomPresetData[] customPresets() {
        return this.customPresets;
    }

    /**
     * Stored hex string; the setters and validate rewrite it from the parsed value, so it matches
     * colorRgb.
     */
    public String color() {
        return this.color;
    }

    public String gradientColor() {
        return this.gradientColor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setParticlesEnabled(boolean particlesEnabled) {
        this.particlesEnabled = particlesEnabled;
    }

    /**
     * Null selects the default, and the string is taken from the enum so the next save writes the
     * canonical name.
     */
    public void setMode(CircleMode mode) {
        this.circleMode = mode == null ? DEFAULT_MODE : mode;
        this.mode = this.circleMode.name();
    }

    public void setEasing(Easing easing) {
        this.easingMode = easing == null ? DEFAULT_EASING : easing;
        this.easing = this.easingMode.name();
    }

    public void setStyle(MelnoNoStyle style) {
        this.styleMode = style == null ? DEFAULT_STYLE : style;
        this.style = this.styleMode.name();
    }

    /**
     * The input is parsed first and then replaced by the hex form of the result. A null or
     * unparsable string therefore ends up as DEFAULT_COLOR, and any accepted spelling is stored in
     * one form.
     */
    public void setColor(String color) {
        this.color = color;
        this.colorRgb = ColorUtil.parseHexColor(this.color, ColorUtil.parseHexColor(DEFAULT_COLOR));
        this.color = ColorUtil.toHexRgb(this.colorRgb);
    }

    /**
     * Builds the packed value with ColorUtil.rgb and derives the string from it, so the pair stays
     * in step.
     */
    public void setColorRgb(int red, int green, int blue) {
        this.colorRgb = ColorUtil.rgb(red, green, blue);
        this.color = ColorUtil.toHexRgb(this.colorRgb);
    }

    /**
     * Same parse-then-reencode pattern as setColor, with DEFAULT_GRADIENT_COLOR as the fallback.
     */
    public void setGradientColor(String gradientColor) {
        this.gradientColor = gradientColor;
        this.gradientColorRgb = ColorUtil.parseHexColor(this.gradientColor, ColorUtil.parseHexColor(DEFAULT_GRADIENT_COLOR));
        this.gradientColor = ColorUtil.toHexRgb(this.gradientColorRgb);
    }

    public void setGradientColorRgb(int red, int green, int blue) {
        this.gradientColorRgb = ColorUtil.rgb(red, green, blue);
        this.gradientColor = ColorUtil.toHexRgb(this.gradientColorRgb);
    }

    /**
     * Out-of-range values are pinned, so 0.1 becomes MIN_RADIUS 0.4; NaN also becomes the minimum
     * through clamp.
     */
    public void setRadius(double radius) {
        this.radius = clamp(radius, MIN_RADIUS, MAX_RADIUS);
    }

    /**
     * The int clamp pins values the same way, so 100 becomes MAX_LIFETIME_TICKS 60.
     */
    public void setLifetimeTicks(int lifetimeTicks) {
        this.lifetimeTicks = clamp(lifetimeTicks, MIN_LIFETIME_TICKS, MAX_LIFETIME_TICKS);
    }

    public void setThickness(double thickness) {
        this.thickness = clamp(thickness, MIN_THICKNESS, MAX_THICKNESS);
    }

    public void setOpacity(double opacity) {
        this.opacity = clamp(opacity, MIN_OPACITY, MAX_OPACITY);
    }

    public void setSegments(int segments) {
        this.segments = clamp(segments, MIN_SEGMENTS, MAX_SEGMENTS);
    }

    public void setRenderDistance(double renderDistance) {
        this.renderDistance = clamp(renderDistance, MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
    }

    public void setGroundOffset(double groundOffset) {
        this.groundOffset = clamp(groundOffset, MIN_GROUND_OFFSET, MAX_GROUND_OFFSET);
    }

    /**
     * The allowed range is 8 to 96, and the default sits on the upper bound.
     */
    public void setMaxEffects(int maxEffects) {
        this.maxEffects = clamp(maxEffects, MIN_MAX_EFFECTS, MAX_MAX_EFFECTS);
    }

    public void setRgbSpeed(double rgbSpeed) {
        this.rgbSpeed = clamp(rgbSpeed, MIN_RGB_SPEED, MAX_RGB_SPEED);
    }

    public void setGradientType(GradientType gradientType) {
        this.gradientMode = gradientType == null ? DEFAULT_GRADIENT_TYPE : gradientType;
        this.gradientType = this.gradientMode.name();
    }

    /**
     * The id is normalized, and null or blank gives the default theme. Whether the theme exists is
     * checked only by validate, which save runs.
     */
    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = normalizeId(selectedTheme, DEFAULT_SELECTED_THEME);
    }

    /**
     * Also moves the id to the front of the recent list. An id that matches no built-in or custom
     * preset is reset to the default only by the next validate.
     */
    public void setSelectedPreset(String selectedPreset) {
        this.selectedPreset = normalizeId(selectedPreset, DEFAULT_SELECTED_PRESET);
        addRecentPreset(this.selectedPreset);
    }

    public void setLockColors(boolean lockColors) {
        this.lockColors = lockColors;
    }

    public void setLockAnimation(boolean lockAnimation) {
        this.lockAnimation = lockAnimation;
    }

    public void setLockGlow(boolean lockGlow) {
        this.lockGlow = lockGlow;
    }

    /**
     * Only increments randomIndex; randomSeed keeps its value.
     */
    public void advanceRandomSeed() {
        this.randomIndex++;
    }

    /**
     * The argument is normalized like stored ids, so "Ice Blue" matches a stored "ice_blue". Null
     * or blank becomes an empty id, which no entry written by toggleFavoritePreset or sanitizeIds
     * equals.
     */
    public boolean isFavoritePreset(String presetId) {
        String id = normalizeId(presetId, "");
        for (int i = 0; i < this.favoritePresets.length; i++) {
            if (this.favoritePresets[i].equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blank ids are ignored. An id already present is removed, otherwise it is appended, so the
     * array keeps insertion order and holds no duplicates.
     */
    public void toggleFavoritePreset(String presetId) {
        String id = normalizeId(presetId, "");
        if (id.isEmpty()) {
            return;
        }
        int index = indexOf(this.favoritePresets, id);
        if (index >= 0) {
            this.favoritePresets = removeAt(this.favoritePresets, index);
        } else {
            String[] next = new String[this.favoritePresets.length + 1];
            System.arraycopy(this.favoritePresets, 0, next, 0, this.favoritePresets.length);
            next[this.favoritePresets.length] = id;
            this.favoritePresets = next;
        }
    }

    /**
     * Builds a new array with the id first, followed by the old entries minus any copy of the id,
     * capped at MAX_RECENT_PRESETS. For [a, b, c] and b, next has length 4, is filled with b, a, c
     * and is compacted to [b, a, c]. With ten entries and a new id, the last entry falls off.
     */
    public void addRecentPreset(String presetId) {
        String id = normalizeId(presetId, "");
        if (id.isEmpty()) {
            return;
        }
        String[] next = new String[Math.min(MAX_RECENT_PRESETS, this.recentPresets.length + 1)];
        next[0] = id;
        int target = 1;
        for (int i = 0; i < this.recentPresets.length && target < next.length; i++) {
            if (!this.recentPresets[i].equals(id)) {
                next[target++] = this.recentPresets[i];
            }
        }
        // One slot stays empty when the id was already in the list, so the trailing null is
        // trimmed away.
        if (target < next.length) {
            String[] compact = new String[target];
            System.arraycopy(next, 0, compact, 0, target);
            this.recentPresets = compact;
        } else {
            this.recentPresets = next;
        }
    }

    /**
     * Snapshots the current parsed settings into a new custom preset, selects it and returns a
     * preset rebuilt from the stored record. Long.toUnsignedString in base 36 gives lowercase
     * digits, so the generated id passes normalizeId unchanged.
     */
    public ColorPreset createCustomPreset(String name) {
        String safeName = sanitizePresetName(name, "Custom Preset");
        String id = "custom_" + Long.toUnsignedString(System.nanoTime(), 36);
        // The animated flag is true only in RGB mode. Radius, segments and other settings outside
        // the preset are not captured.
        CustomPresetData data = CustomPresetData.fromPreset(new ColorPreset(
                id,
                safeName,
                PresetCategory.DEFAULT,
                this.selectedTheme,
                this.colorRgb,
                this.gradientColorRgb,
                this.gradientMode,
                this.opacity,
                this.thickness,
                this.lifetimeTicks,
                this.rgbSpeed,
                this.circleMode,
                this.easingMode,
                this.circleMode == CircleMode.RGB,
                true
        ));
        // The record is added before the selection, so a later validate finds the selected id
        // among the custom presets and keeps it.
        addCustomPreset(data);
        setSelectedPreset(id);
        return data.toPreset();
    }

    /**
     * A null argument falls back to a snapshot of the current settings. Otherwise the copy gets a
     * fresh id and " Copy" appended to its name, which validate cuts back to 40 characters. The
     * record keeps neither category nor animated flag, so the returned preset has category DEFAULT
     * and an animated flag derived from its mode.
     */
    public ColorPreset duplicatePreset(ColorPreset preset) {
        if (preset == null) {
            return createCustomPreset("Custom Preset");
        }
        String id = "custom_" + Long.toUnsignedString(System.nanoTime(), 36);
        CustomPresetData data = CustomPresetData.fromPreset(new ColorPreset(
                id,
                preset.name() + " Copy",
                preset.category(),
                preset.theme(),
                preset.primaryColor(),
                preset.secondaryColor(),
                preset.gradientType(),
                preset.opacity(),
                preset.thickness(),
                preset.lifetimeTicks(),
                preset.rgbSpeed(),
                preset.mode(),
                preset.easing(),
                preset.animated(),
                true
        ));
        addCustomPreset(data);
        setSelectedPreset(id);
        return data.toPreset();
    }

    /**
     * A null or blank name keeps the current name, and a longer name is cut to 40 characters.
     * Returns false for an unknown id.
     */
    public boolean renameCustomPreset(String id, String name) {
        CustomPresetData preset = findCustomPresetData(id);
        if (preset == null) {
            return false;
        }
        preset.name = sanitizePresetName(name, preset.name);
        return true;
    }

    /**
     * Removes the first record whose id matches, drops that id from favorites and recents, and
     * resets the selection if it pointed there. The change stays in memory until save.
     */
    public boolean deleteCustomPreset(String id) {
        String safeId = normalizeId(id, "");
        for (int i = 0; i < this.customPresets.length; i++) {
            if (safeId.equals(this.customPresets[i].id)) {
                CustomPresetData[] next = new CustomPresetData[this.customPresets.length - 1];
                System.arraycopy(this.customPresets, 0, next, 0, i);
                System.arraycopy(this.customPresets, i + 1, next, i, this.customPresets.length - i - 1);
                this.customPresets = next;
                this.favoritePresets = removeValue(this.favoritePresets, safeId);
                this.recentPresets = removeValue(this.recentPresets, safeId);
                if (safeId.equals(this.selectedPreset)) {
                    this.selectedPreset = DEFAULT_SELECTED_PRESET;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every preset list and the selections, but leaves colors, geometry and animation
     * settings as they are.
     */
    public void restoreDefaultPresets() {
        this.customPresets = new CustomPresetData[0];
        this.favoritePresets = new String[0];
        this.recentPresets = new String[0];
        this.selectedPreset = DEFAULT_SELECTED_PRESET;
        this.selectedTheme = DEFAULT_SELECTED_THEME;
    }

    /**
     * Null when no record matches the normalized id.
     */
    public ColorPreset customPreset(String id) {
        CustomPresetData data = findCustomPresetData(id);
        return data == null ? null : data.toPreset();
    }

    /**
     * Builds fresh presets on each call, and toPreset revalidates each record in place first.
     */
    public ColorPreset[] customPresetObjects() {
        ColorPreset[] presets = new ColorPreset[this.customPresets.length];
        for (int i = 0; i < this.customPresets.length; i++) {
            presets[i] = this.customPresets[i].toPreset();
        }
        return presets;
    }

    /**
     * Copies the preset's look through the regular setters, so every value is clamped or parsed
     * with defaults; radius, segments, render distance and similar settings stay untouched. Colors
     * pass through hex strings so setColor keeps string and packed value together. The selection
     * is set last, which also puts the preset at the front of the recent list.
     */
    public void applyPreset(ColorPreset preset) {
        if (preset == null) {
            preset = PresetRegistry.fallbackPreset();
        }
        setColor(ColorUtil.toHexRgb(preset.primaryColor()));
        setGradientColor(ColorUtil.toHexRgb(preset.secondaryColor()));
        setGradientType(preset.gradientType());
        setOpacity(preset.opacity());
        setThickness(preset.thickness());
        setLifetimeTicks(preset.lifetimeTicks());
        setRgbSpeed(preset.rgbSpeed());
        setMode(preset.mode());
        setEasing(preset.easing());
        setSelectedTheme(normalizeId(preset.theme(), DEFAULT_SELECTED_THEME));
        setSelectedPreset(preset.id());
    }

    /**
     * Each lock flag shields one group from the theme. lockColors covers colors and gradient type,
     * lockAnimation covers lifetime, speed, mode and easing, and lockGlow covers opacity and
     * thickness. The theme id is recorded even when all three locks are set, and the selected
     * preset does not change.
     */
    public void applyTheme(ColorTheme theme) {
        if (theme == null) {
            theme = PresetRegistry.fallbackTheme();
        }
        if (!this.lockColors) {
            setColor(ColorUtil.toHexRgb(theme.primaryColor()));
            setGradientColor(ColorUtil.toHexRgb(theme.secondaryColor()));
            setGradientType(theme.gradientType());
        }
        if (!this.lockAnimation) {
            setLifetimeTicks(theme.lifetimeTicks());
            setRgbSpeed(theme.rgbSpeed());
            setMode(theme.mode());
            setEasing(theme.easing());
        }
        if (!this.lockGlow) {
            setOpacity(theme.opacity());
            setThickness(theme.thickness());
        }
        setSelectedTheme(theme.id());
    }

    /**
     * Serializes the current settings as a version 1 ExportedPreset; a blank name becomes "MelnoNo
     * Preset".
     */
    public String exportCurrentPresetJson(String name) {
        return GSON.toJson(ExportedPreset.fromConfig(sanitizePresetName(name, "MelnoNo Preset"), this));
    }

    /**
     * Returns null for malformed input, for any version other than 1 and for any runtime error
     * while converting. A valid import gets a fresh id, is added, applied and selected.
     */
    public ColorPreset importPresetJson(String json) {
        try {
            ExportedPreset exported = GSON.fromJson(json, ExportedPreset.class);
            if (exported == null || exported.version != 1) {
                return null;
            }
            CustomPresetData data = CustomPresetData.fromExport(exported);
            if (data == null) {
                return null;
            }
            // Adding first means the selection that applyPreset sets points at an existing custom
            // record.
            addCustomPreset(data);
            applyPreset(data.toPreset());
            return data.toPreset();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Writes the string fields and then calls validate so the parsed mirrors match them again;
     * without that call the getters would keep returning the old enums and colors. randomSeed and
     * path stay as they are, and nothing is saved.
     */
    public void resetToDefaults() {
        this.enabled = DEFAULT_ENABLED;
        this.particlesEnabled = DEFAULT_PARTICLES_ENABLED;
        this.mode = DEFAULT_MODE.name();
        this.easing = DEFAULT_EASING.name();
        this.style = DEFAULT_STYLE.name();
        this.color = DEFAULT_COLOR;
        this.gradientColor = DEFAULT_GRADIENT_COLOR;
        this.radius = DEFAULT_RADIUS;
        this.lifetimeTicks = DEFAULT_LIFETIME_TICKS;
        this.thickness = DEFAULT_THICKNESS;
        this.opacity = DEFAULT_OPACITY;
        this.segments = DEFAULT_SEGMENTS;
        this.renderDistance = DEFAULT_RENDER_DISTANCE;
        this.groundOffset = DEFAULT_GROUND_OFFSET;
        this.maxEffects = DEFAULT_MAX_EFFECTS;
        this.rgbSpeed = DEFAULT_RGB_SPEED;
        this.gradientType = DEFAULT_GRADIENT_TYPE.name();
        this.selectedTheme = DEFAULT_SELECTED_THEME;
        this.selectedPreset = DEFAULT_SELECTED_PRESET;
        this.favoritePresets = new String[0];
        this.recentPresets = new String[0];
        this.customPresets = new CustomPresetData[0];
        this.randomIndex = 0;
        this.lockColors = false;
        this.lockAnimation = false;
        this.lockGlow = false;
        validate();
    }

    /**
     * Validates first, so the file receives the repaired state even after direct field writes or
     * changes made through the returned arrays.
     */
    public void save() {
        validate();
        if (this.path == null) {
            this.path = Path.of(FILE_NAME);
        }
        save(this.path);
    }

    /**
     * Each string field is parsed to its mirror and then overwritten with the mirror's canonical
     * name, so a bad stored value becomes the default on the next save. Colors follow the same
     * pattern through ColorUtil. The selected theme must exist in PresetRegistry, and the selected
     * preset among the built-ins or the custom records, or each reverts to its default.
     */
    private void validate() {
        this.circleMode = CircleMode.parse(this.mode, DEFAULT_MODE);
        this.mode = this.circleMode.name();
        this.easingMode = Easing.parse(this.easing, DEFAULT_EASING);
        this.easing = this.easingMode.name();
        this.styleMode = MelnoNoStyle.parse(this.style, DEFAULT_STYLE);
        this.style = this.styleMode.name();
        this.gradientMode = GradientType.parse(this.gradientType, DEFAULT_GRADIENT_TYPE);
        this.gradientType = this.gradientMode.name();
        this.colorRgb = ColorUtil.parseHexColor(this.color, ColorUtil.parseHexColor(DEFAULT_COLOR));
        this.color = ColorUtil.toHexRgb(this.colorRgb);
        this.gradientColorRgb = ColorUtil.parseHexColor(this.gradientColor, ColorUtil.parseHexColor(DEFAULT_GRADIENT_COLOR));
        this.gradientColor = ColorUtil.toHexRgb(this.gradientColorRgb);
        this.radius = clamp(this.radius, MIN_RADIUS, MAX_RADIUS);
        this.lifetimeTicks = clamp(this.lifetimeTicks, MIN_LIFETIME_TICKS, MAX_LIFETIME_TICKS);
        this.thickness = clamp(this.thickness, MIN_THICKNESS, MAX_THICKNESS);
        this.opacity = clamp(this.opacity, MIN_OPACITY, MAX_OPACITY);
        this.segments = clamp(this.segments, MIN_SEGMENTS, MAX_SEGMENTS);
        this.renderDistance = clamp(this.renderDistance, MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
        this.groundOffset = clamp(this.groundOffset, MIN_GROUND_OFFSET, MAX_GROUND_OFFSET);
        this.maxEffects = clamp(this.maxEffects, MIN_MAX_EFFECTS, MAX_MAX_EFFECTS);
        this.rgbSpeed = clamp(this.rgbSpeed, MIN_RGB_SPEED, MAX_RGB_SPEED);
        this.selectedTheme = normalizeId(this.selectedTheme, DEFAULT_SELECTED_THEME);
        if (PresetRegistry.findTheme(this.selectedTheme) == null) {
            this.selectedTheme = DEFAULT_SELECTED_THEME;
        }
        // Custom presets are repaired first, since the lookup below reads the list and its ids.
        validateCustomPresets();
        this.selectedPreset = normalizeId(this.selectedPreset, DEFAULT_SELECTED_PRESET);
        if (PresetRegistry.findBuiltinPreset(this.selectedPreset) == null
                && findCustomPresetData(this.selectedPreset) == null) {
            this.selectedPreset = DEFAULT_SELECTED_PRESET;
        }
        // Favorites are only normalized and deduplicated, not checked against existing presets.
        // Recents are also cut to the first MAX_RECENT_PRESETS, which addRecentPreset keeps newest
        // first.
        this.favoritePresets = sanitizeIds(this.favoritePresets);
        this.recentPresets = limitRecent(sanitizeIds(this.recentPresets));
    }

    /**
     * Creates missing parent directories, then Files.newBufferedWriter truncates the file and
     * rewrites all of it. Only IOException is swallowed.
     */
    private void save(Path path) {
        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
            // Saving is best-effort; write errors are ignored.
        }
    }

    /**
     * The backup sits next to the original as melnono.json.<epoch millis>.broken.
     */
    private static void backupBrokenConfig(Path path) {
        // After the move the original path is free, so the save that load runs next writes fresh
        // defaults there.
        try {
            Path backup = path.resolveSibling(FILE_NAME + "." + System.currentTimeMillis() + ".broken");
            Files.move(path, backup);
        } catch (IOException ignored) {
            // If the file cannot be moved, the next save will overwrite the invalid content.
        }
    }

    /**
     * NaN fails both comparisons, so it is checked explicitly and mapped to min; infinities land
     * on min or max.
     */
    private static double clamp(double value, double min, double max) {
        if (Double.isNaN(value) || value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Integer form of the double clamp, without a NaN case.
     */
    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Appends by copying into an array one slot longer. Null is ignored and duplicate ids are not
     * rejected, so lookups see the first record with a given id.
     */
    private void addCustomPreset(CustomPresetData data) {
        if (data == null) {
            return;
        }
        CustomPresetData[] next = new CustomPresetData[this.customPresets.length + 1];
        System.arraycopy(this.customPresets, 0, next, 0, this.customPresets.length);
        next[this.customPresets.length] = data;
        this.customPresets = next;
    }

    /**
     * Normalizes the query like stored ids. Null or blank becomes an empty id, which no validated
     * record has, because CustomPresetData.validate replaces a blank id with a generated one.
     */
    private CustomPresetData findCustomPresetData(String id) {
        String safeId = normalizeId(id, "");
        for (int i = 0; i < this.customPresets.length; i++) {
            if (safeId.equals(this.customPresets[i].id)) {
                return this.customPresets[i];
            }
        }
        return null;
    }

    /**
     * A missing list becomes empty, and a null entry is replaced by a record built from the
     * registry's fallback preset, so later loops can dereference every entry. Each record is then
     * repaired in place.
     */
    private void validateCustomPresets() {
        if (this.customPresets == null) {
            this.customPresets = new CustomPresetData[0];
            return;
        }
        for (int i = 0; i < this.customPresets.length; i++) {
            if (this.customPresets[i] == null) {
                this.customPresets[i] = CustomPresetData.fromPreset(PresetRegistry.fallbackPreset());
            }
            this.customPresets[i].validate();
        }
    }

    /**
     * Normalizes every id, drops blanks and later duplicates, and keeps first-seen order. For
     * ["Ice", "ice", null, " "] only "ice" survives, and the result is compacted to length 1; when
     * nothing is dropped, the full array is returned as is.
     */
    private static String[] sanitizeIds(String[] ids) {
        if (ids == null || ids.length == 0) {
            return new String[0];
        }
        String[] next = new String[ids.length];
        int count = 0;
        for (int i = 0; i < ids.length; i++) {
            String id = normalizeId(ids[i], "");
            // Passing count limits the search to the filled prefix, since the rest of next is
            // still null.
            if (!id.isEmpty() && indexOf(next, count, id) < 0) {
                next[count++] = id;
            }
        }
        if (count == ids.length) {
            return next;
        }
        String[] compact = new String[count];
        System.arraycopy(next, 0, compact, 0, count);
        return compact;
    }

    /**
     * Keeps the first MAX_RECENT_PRESETS ids; ids must be non-null, which the sanitizeIds result
     * always is.
     */
    private static String[] limitRecent(String[] ids) {
        if (ids.length <= MAX_RECENT_PRESETS) {
            return ids;
        }
        String[] next = new String[MAX_RECENT_PRESETS];
        System.arraycopy(ids, 0, next, 0, MAX_RECENT_PRESETS);
        return next;
    }

    /**
     * value must be non-null, because it is the receiver of equals; entries may be null.
     */
    private static int indexOf(String[] values, String value) {
        return indexOf(values, values.length, value);
    }

    private static int indexOf(String[] values, int length, String value) {
        for (int i = 0; i < length; i++) {
            if (value.equals(values[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * index must be within bounds; the two copies join the parts before and after it.
     */
    private static String[] removeAt(String[] values, int index) {
        String[] next = new String[values.length - 1];
        System.arraycopy(values, 0, next, 0, index);
        System.arraycopy(values, index + 1, next, index, values.length - index - 1);
        return next;
    }

    /**
     * Removes only the first occurrence, and returns the same array when the value is absent.
     */
    private static String[] removeValue(String[] values, String value) {
        int index = indexOf(values, value);
        return index < 0 ? values : removeAt(values, index);
    }

    /**
     * Trims, lowercases with Locale.ROOT so the result does not depend on the default locale, and
     * turns spaces into underscores, so " Ice Blue " gives "ice_blue". Only the space character is
     * replaced, and a null or blank result yields fallback.
     */
    private static String normalizeId(String id, String fallback) {
        if (id == null) {
            return fallback;
        }
        String value = id.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        return value.isEmpty() ? fallback : value;
    }

    /**
     * Null or blank gives fallback; otherwise the trimmed name is cut to 40 characters, so a
     * 45-character name keeps its first 40.
     */
    private static String sanitizePresetName(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return fallback;
        }
        return trimmed.length() > 40 ? trimmed.substring(0, 40) : trimmed;
    }

    /**
     * Persisted record for one user preset, stored in the config's customPresets array with these
     * field names as JSON keys. alpha holds opacity, ringThickness thickness, fadeSpeed
     * lifetimeTicks and expansionSpeed rgbSpeed. animation holds the mode name and blendMode the
     * easing name.
     */
    public static final class CustomPresetData {
        private String id;
        private String name;
        private String theme;
        private String primary;
        private String secondary;
        private String gradient;
        private double alpha;
        private double ringThickness;
        private int fadeSpeed;
        private double expansionSpeed;
        private double rotation;
        private double glow;
        private String animation;
        private String blendMode;

        /**
         * Colors are stored as hex, and both speed fields take the preset's rgbSpeed. validate at
         * the end normalizes the id and clamps the numbers.
         */
        private static CustomPresetData fromPreset(ColorPreset preset) {
            CustomPresetData data = new CustomPresetData();
            data.id = preset.id();
            data.name = preset.name();
            data.theme = preset.theme();
            data.primary = ColorUtil.toHexRgb(preset.primaryColor());
            data.secondary = ColorUtil.toHexRgb(preset.secondaryColor());
            data.gradient = preset.gradientType().name();
            data.alpha = preset.opacity();
            data.ringThickness = preset.thickness();
            data.fadeSpeed = preset.lifetimeTicks();
            data.expansionSpeed = preset.rgbSpeed();
            data.rotation = preset.rgbSpeed();
            // Glow is 1 only for SHOCKWAVE, the mode a stored GLOW now parses to, and 0 for every
            // other mode.
            data.glow = preset.mode() == CircleMode.SHOCKWAVE ? 1.0D : 0.0D;
            data.animation = preset.mode().name();
            data.blendMode = preset.easing().name();
            data.validate();
            return data;
        }

        /**
         * The id is always newly generated, so importing the same JSON twice gives two records.
         * Numbers are copied raw and clamped by validate, so a missing numeric key, read as 0,
         * lands on the field's minimum: an alpha of 0 becomes 0.05.
         */
        private static CustomPresetData fromExport(ExportedPreset exported) {
            CustomPresetData data = new CustomPresetData();
            data.id = "custom_" + Long.toUnsignedString(System.nanoTime(), 36);
            data.name = sanitizePresetName(exported.name, "Imported Preset");
            data.theme = normalizeId(exported.theme, DEFAULT_SELECTED_THEME);
            data.primary = ColorUtil.toHexRgb(ColorUtil.parseHexColor(exported.primary, ColorUtil.parseHexColor(DEFAULT_COLOR)));
            data.secondary = ColorUtil.toHexRgb(ColorUtil.parseHexColor(exported.secondary, ColorUtil.parseHexColor(DEFAULT_GRADIENT_COLOR)));
            data.gradient = GradientType.parse(exported.gradient, DEFAULT_GRADIENT_TYPE).name();
            data.alpha = exported.alpha;
            data.ringThickness = exported.ringThickness;
            data.fadeSpeed = exported.fadeSpeed;
            data.expansionSpeed = exported.expansionSpeed;
            data.rotation = exported.rotation;
            data.glow = exported.glow;
            data.animation = exported.animation;
            data.blendMode = exported.blendMode;
            data.validate();
            return data;
        }

        public String id() {
            return this.id;
        }

        public String name() {
            return this.name;
        }

        /**
         * Revalidates the record first, then parses it back. The mode falls back to GRADIENT here
         * rather than the config's SHOCKWAVE default, and the animated flag is recomputed as mode
         * equal to RGB.
         */
        private ColorPreset toPreset() {
            validate();
            CircleMode mode = CircleMode.parse(this.animation, CircleMode.GRADIENT);
            Easing easing = Easing.parse(this.blendMode, Easing.CUBIC_OUT);
            return new ColorPreset(
                    this.id,
                    this.name,
                    PresetCategory.DEFAULT,
                    this.theme,
                    ColorUtil.parseHexColor(this.primary),
                    ColorUtil.parseHexColor(this.secondary),
                    GradientType.parse(this.gradient, DEFAULT_GRADIENT_TYPE),
                    this.alpha,
                    this.ringThickness,
                    this.fadeSpeed,
                    this.expansionSpeed,
                    mode,
                    easing,
                    mode == CircleMode.RGB,
                    true
            );
        }

        /**
         * A null or blank id is replaced by a freshly generated one, and the theme is normalized
         * but not checked against the registry. Rotation is pinned to 0..4 and glow to 0..1, and
         * unknown animation or blend names become GRADIENT and CUBIC_OUT.
         */
        private void validate() {
            this.id = normalizeId(this.id, "custom_" + Long.toUnsignedString(System.nanoTime(), 36));
            this.name = sanitizePresetName(this.name, "Custom Preset");
            this.theme = normalizeId(this.theme, DEFAULT_SELECTED_THEME);
            this.primary = ColorUtil.toHexRgb(ColorUtil.parseHexColor(this.primary, ColorUtil.parseHexColor(DEFAULT_COLOR)));
            this.secondary = ColorUtil.toHexRgb(ColorUtil.parseHexColor(this.secondary, ColorUtil.parseHexColor(DEFAULT_GRADIENT_COLOR)));
            this.gradient = GradientType.parse(this.gradient, DEFAULT_GRADIENT_TYPE).name();
            this.alpha = clamp(this.alpha, MIN_OPACITY, MAX_OPACITY);
            this.ringThickness = clamp(this.ringThickness, MIN_THICKNESS, MAX_THICKNESS);
            this.fadeSpeed = clamp(this.fadeSpeed, MIN_LIFETIME_TICKS, MAX_LIFETIME_TICKS);
            this.expansionSpeed = clamp(this.expansionSpeed, MIN_RGB_SPEED, MAX_RGB_SPEED);
            this.rotation = clamp(this.rotation, 0.0D, 4.0D);
            this.glow = clamp(this.glow, 0.0D, 1.0D);
            this.animation = CircleMode.parse(this.animation, CircleMode.GRADIENT).name();
            this.blendMode = Easing.parse(this.blendMode, Easing.CUBIC_OUT).name();
        }
    }

    /**
     * JSON shape for sharing one preset; version starts at 1, and importPresetJson rejects any
     * other value.
     */
    private static final class ExportedPreset {
        private int version = 1;
        private String name;
        private String theme;
        private String primary;
        private String secondary;
        private String gradient;
        private double alpha;
        private double ringThickness;
        private int fadeSpeed;
        private double expansionSpeed;
        private double rotation;
        private double glow;
        private String animation;
        private String blendMode;

        /**
         * Reads the config's string fields directly, which the setters and validate keep
         * canonical, and copies rgbSpeed into both speed fields as fromPreset does. glow follows
         * the same SHOCKWAVE rule as CustomPresetData.fromPreset.
         */
        private static ExportedPreset fromConfig(String name, MelnoNoConfig config) {
            ExportedPreset exported = new ExportedPreset();
            exported.name = name;
            exported.theme = config.selectedTheme;
            exported.primary = config.color;
            exported.secondary = config.gradientColor;
            exported.gradient = config.gradientType;
            exported.alpha = config.opacity;
            exported.ringThickness = config.thickness;
            exported.fadeSpeed = config.lifetimeTicks;
            exported.expansionSpeed = config.rgbSpeed;
            exported.rotation = config.rgbSpeed;
            exported.glow = config.circleMode == CircleMode.SHOCKWAVE ? 1.0D : 0.0D;
            exported.animation = config.circleMode.name();
            exported.blendMode = config.easingMode.name();
            return exported;
        }
    }
}
