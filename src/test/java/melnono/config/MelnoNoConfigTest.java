/*
 * Checks MelnoNoConfig against a temporary folder: load reads, validates and rewrites the JSON
 * file, setters clamp, presets and themes apply within their locks, favourite and recent lists
 * keep their order, and preset JSON exports and imports. fresh loads from a path where no file has
 * been written, so each test that uses it starts from defaults.
 */
package melnono.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import melnono.render.CircleMode;
import melnono.render.MelnoNoStyle;
import melnono.util.Easing;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MelnoNoConfigTest {
	@TempDir
	Path dir;

	private MelnoNoConfig fresh() {
		return MelnoNoConfig.load(this.dir.resolve("melnono.json"));
	}

	@Test
	void loadValidatesClampsNormalisesAndRewritesTheFile() throws Exception {
		Path file = this.dir.resolve("melnono.json");
		// Each key holds a bad or untidy value: radius above the cap, lifetime below the floor, a
		// padded legacy mode name, a padded lower-case style, lower-case hex, a colour name, a
		// mixed-case theme, an unknown preset, and favourites with a repeat, a null and a space.
		Files.writeString(file, "{\"radius\": 9, \"lifetimeTicks\": 1, \"mode\": \" glow\", \"style\": \"fire \","
				+ " \"color\": \"#12ab3c\", \"gradientColor\": \"blue\", \"selectedTheme\": \"Ocean\","
				+ " \"selectedPreset\": \"nope\", \"favoritePresets\": [\"A\", \" a \", null, \"b c\"]}");
		MelnoNoConfig config = MelnoNoConfig.load(file);
		// Out-of-range numbers clamp instead of falling back: radius 9 becomes MAX_RADIUS, which
		// the rewritten file shows as 4.0.
		assertEquals(MelnoNoConfig.MAX_RADIUS, config.radius());
		assertEquals(MelnoNoConfig.MIN_LIFETIME_TICKS, config.lifetimeTicks());
		assertEquals(CircleMode.SHOCKWAVE, config.mode());
		assertEquals(MelnoNoStyle.FIRE, config.style());
		assertEquals("#12AB3C", config.color());
		assertEquals(MelnoNoConfig.DEFAULT_GRADIENT_COLOR, config.gradientColor());
		assertEquals("ocean", config.selectedTheme());
		assertEquals(MelnoNoConfig.DEFAULT_SELECTED_PRESET, config.selectedPreset());
		// Favourites are trimmed and lower-cased, spaces become underscores, and the null and the
		// repeat of a are dropped.
		assertArrayEquals(new String[] {"a", "b_c"}, config.favoritePresets());
		assertTrue(config.particlesEnabled());
		String rewritten = Files.readString(file);
		// load writes the cleaned values back, with enum names in upper case.
		assertTrue(rewritten.contains("\"radius\": 4.0") && rewritten.contains("\"style\": \"FIRE\""), rewritten);

		// A selected custom preset with no list, or a null entry in it, falls back to the default.
		for (String presets : new String[] {"null", "[null]"}) {
			Files.writeString(file, "{\"selectedPreset\": \"mine\", \"customPresets\": " + presets + "}");
			assertEquals(MelnoNoConfig.DEFAULT_SELECTED_PRESET, MelnoNoConfig.load(file).selectedPreset(), presets);
		}
	}

	@Test
	void brokenFileIsMovedAsideAndSavingCreatesFolders() throws Exception {
		Path file = this.dir.resolve("melnono.json");
		Files.writeString(file, "{ not json");
		MelnoNoConfig.load(file);
		try (Stream<Path> files = Files.list(this.dir)) {
			// The moved file's name has a number between the original name and .broken, so only
			// the pattern is matched.
			List<Path> broken = files.filter(path -> path.getFileName().toString().matches("melnono\\.json\\.\\d+\\.broken")).toList();
			assertEquals(1, broken.size());
			assertEquals("{ not json", Files.readString(broken.get(0)));
		}
		// A default file takes the broken one's place.
		assertTrue(Files.readString(file).contains("\"enabled\": true"));

		Path nested = this.dir.resolve("a/b/melnono.json");
		// Neither folder a nor b exists yet; load creates both when it saves.
		MelnoNoConfig.load(nested);
		assertTrue(Files.isRegularFile(nested));
	}

	@Test
	void settersClampAndNaNTakesTheMinimum() {
		MelnoNoConfig config = fresh();
		// NaN clamps to the minimum and positive infinity to the maximum; an unreadable colour and
		// a null style take their defaults.
		config.setRadius(Double.NaN);
		config.setOpacity(Double.POSITIVE_INFINITY);
		config.setMaxEffects(1000);
		config.setColor("nonsense");
		config.setStyle(null);
		assertEquals(MelnoNoConfig.MIN_RADIUS, config.radius());
		assertEquals(MelnoNoConfig.MAX_OPACITY, config.opacity());
		assertEquals(MelnoNoConfig.MAX_MAX_EFFECTS, config.maxEffects());
		assertEquals(MelnoNoConfig.DEFAULT_COLOR, config.color());
		assertEquals(MelnoNoConfig.DEFAULT_STYLE, config.style());
	}

	@Test
	void presetsAndThemesApplyAndCustomPresetsRoundTrip() {
		MelnoNoConfig config = fresh();
		// A built-in preset sets its colour and gradient type, becomes the selection and goes
		// first in the recent list.
		config.applyPreset(PresetRegistry.findBuiltinPreset("fire"));
		assertEquals("#FF3B1F", config.color());
		assertEquals(GradientType.PULSE, config.gradientType());
		assertEquals("fire", config.selectedPreset());
		assertEquals("fire", config.recentPresets()[0]);

		config.applyTheme(PresetRegistry.findTheme("aurora"));
		assertEquals(CircleMode.RGB, config.mode());
		assertEquals("aurora", config.selectedTheme());

		// The name is trimmed, and the new preset becomes the selection.
		ColorPreset custom = config.createCustomPreset("  Mine  ");
		assertEquals("Mine", custom.name());
		assertEquals(custom.id(), config.selectedPreset());
		assertTrue(config.renameCustomPreset(custom.id(), "Renamed"));
		ColorPreset copy = config.duplicatePreset(config.customPreset(custom.id()));
		// A duplicate takes the current name plus Copy, leaving two custom presets.
		assertEquals("Renamed Copy", copy.name());
		assertEquals(2, config.customPresetObjects().length);

		String json = config.exportCurrentPresetJson("Shared");
		// Export then import: the new preset keeps the exported name and the RGB mode the aurora
		// theme set, and becomes selected.
		ColorPreset imported = config.importPresetJson(json);
		assertNotNull(imported);
		assertEquals("Shared", imported.name());
		assertEquals(CircleMode.RGB, imported.mode());
		assertEquals(imported.id(), config.selectedPreset());

		config.toggleFavoritePreset(custom.id());
		// Restoring defaults drops custom presets and favourites and selects the default preset.
		config.restoreDefaultPresets();
		assertEquals(0, config.customPresets().length);
		assertEquals(0, config.favoritePresets().length);
		assertEquals(PresetRegistry.DEFAULT_PRESET_ID, config.selectedPreset());

		config.setStyle(MelnoNoStyle.GALAXY);
		config.setParticlesEnabled(false);
		config.resetToDefaults();
		assertEquals(MelnoNoConfig.DEFAULT_MODE, config.mode());
		assertEquals(MelnoNoStyle.ICE, config.style());
		assertTrue(config.particlesEnabled());
	}

	@Test
	void exportMarksGlowOnlyForShockwaveWhichStoredGlowBecomes() {
		MelnoNoConfig config = fresh();
		config.setMode(CircleMode.SHOCKWAVE);
		// SHOCKWAVE exports glow 1.0 and CLASSIC 0.0, tying the flag to the mode a stored glow
		// turns into on load.
		assertTrue(config.exportCurrentPresetJson("x").contains("\"glow\": 1.0"));
		config.setMode(CircleMode.CLASSIC);
		assertTrue(config.exportCurrentPresetJson("x").contains("\"glow\": 0.0"));
	}

	@Test
	void themeLocksKeepTheirGroups() {
		MelnoNoConfig config = fresh();
		config.setLockColors(true);
		config.setLockGlow(true);
		ColorTheme fire = PresetRegistry.findTheme("fire");
		// With colours and glow locked, fire leaves colour and opacity at their defaults, yet the
		// theme is still recorded as selected.
		config.applyTheme(fire);
		assertEquals(MelnoNoConfig.DEFAULT_COLOR, config.color());
		assertEquals(MelnoNoConfig.DEFAULT_OPACITY, config.opacity());
		assertEquals(Easing.EXPO_OUT, config.easing());
		assertEquals("fire", config.selectedTheme());

		config.setLockColors(false);
		config.setLockAnimation(true);
		// Unlocked colours let ice set its colour, while the animation lock keeps easing at
		// EXPO_OUT.
		config.applyTheme(PresetRegistry.findTheme("ice"));
		assertEquals("#B8F7FF", config.color());
		assertEquals(Easing.EXPO_OUT, config.easing());
	}

	@Test
	void favouritesToggleAndRecentListKeepsNewestFirstUpToTen() {
		MelnoNoConfig config = fresh();
		// Ids compare trimmed and regardless of case, so the second toggle removes the first.
		config.toggleFavoritePreset("Ice");
		assertTrue(config.isFavoritePreset("ICE"));
		config.toggleFavoritePreset(" ice ");
		assertFalse(config.isFavoritePreset("ice"));

		for (int i = 0; i < 12; i++) {
			config.addRecentPreset("p" + i);
		}
		// Twelve adds keep only the ten newest, dropping p0 and p1; re-adding p5 moves it to the
		// front without duplicating it.
		config.addRecentPreset("p5");
		String[] recent = config.recentPresets();
		assertEquals(MelnoNoConfig.MAX_RECENT_PRESETS, recent.length);
		assertArrayEquals(new String[] {"p5", "p11", "p10", "p9", "p8", "p7", "p6", "p4", "p3", "p2"}, recent);
	}

	@Test
	void deletingTheSelectedCustomPresetSelectsTheDefault() {
		MelnoNoConfig config = fresh();
		ColorPreset custom = config.createCustomPreset("Gone");
		config.toggleFavoritePreset(custom.id());
		// Deleting also removes the id from favourites and the recent list; a second delete
		// returns false.
		assertTrue(config.deleteCustomPreset(custom.id()));
		assertEquals(PresetRegistry.DEFAULT_PRESET_ID, config.selectedPreset());
		assertFalse(config.isFavoritePreset(custom.id()));
		assertFalse(List.of(config.recentPresets()).contains(custom.id()));
		assertFalse(config.deleteCustomPreset(custom.id()));
	}

	@Test
	void importRefusesMalformedJsonNullAndOtherVersions() {
		MelnoNoConfig config = fresh();
		// Malformed text, a JSON null and version 2 each give null and add no preset.
		assertNull(config.importPresetJson("{ broken"));
		assertNull(config.importPresetJson("null"));
		assertNull(config.importPresetJson("{\"version\": 2, \"name\": \"Later\"}"));
		assertEquals(0, config.customPresets().length);
	}

	@Test
	void namesParseWithTheirFallbacks() {
		// Legacy names map to current modes, glow to SHOCKWAVE and Hexagon to CLASSIC; unknown
		// names take the fallback.
		assertEquals(CircleMode.SHOCKWAVE, CircleMode.parse("glow", CircleMode.RGB));
		assertEquals(CircleMode.CLASSIC, CircleMode.parse("Hexagon", CircleMode.RGB));
		assertEquals(CircleMode.ENERGY_WALL, CircleMode.parse(" energy_wall ", CircleMode.RGB));
		assertEquals(CircleMode.RGB, CircleMode.parse("spiral", CircleMode.RGB));
		assertEquals(Easing.QUAD_OUT, Easing.parse(" quad_out ", Easing.LINEAR));
		assertEquals(Easing.LINEAR, Easing.parse(null, Easing.LINEAR));
		assertEquals(ColorScheme.GALAXY, ColorScheme.parse("galaxy", ColorScheme.LIME));
		assertEquals(ColorScheme.LIME, ColorScheme.parse("teal", ColorScheme.LIME));
		assertEquals(GradientType.RAINBOW, GradientType.parse(" Rainbow", GradientType.SOLID));
		assertEquals(GradientType.SOLID, GradientType.parse("stripes", GradientType.SOLID));
		assertEquals(MelnoNoStyle.WITHER, MelnoNoStyle.parse("wither", MelnoNoStyle.ICE));
		assertEquals(MelnoNoStyle.ICE, MelnoNoStyle.parse(null, MelnoNoStyle.ICE));
	}
}
