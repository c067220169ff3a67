/*
 * Holds an editable working copy of every config value in this screen's own fields and shows one
 * of four tab pages of controls for it. The constructor fills the copy from the config. The first
 * build, a rebuild and each tab switch first run captureVisibleValues and then rebuildWidgets,
 * which creates the tab row, the current page's controls and the footer. Button handlers write
 * straight into the copy, while slider positions stay inside each ConfigSlider until they are
 * captured. Only Done pushes the copy through the config setters, saves, runs the callback and
 * returns to the parent; Cancel returns without touching the config. The ENERGY_WALL mode forces
 * particles on when loading, when cycling modes and when syncing the controls.
 */
package melnono.config;

import java.util.Locale;

import melnono.render.CircleMode;
import melnono.render.MelnoNoStyle;
import melnono.util.ColorUtil;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

@Environment(EnvType.CLIENT)
public final class MelnoNoConfigScreen extends class_437 {
	/**
	 * controlWidth clamps the screen width minus both margins between MIN_CONTROL_WIDTH and this
	 * cap. At 300 px it gives min(240, max(170, 260)) = 240; at 180 px it gives min(240, max(170,
	 * 140)) = 170.
	 */
	private static final int CONTROL_WIDTH = 240;
	private static final int MIN_CONTROL_WIDTH = 170;
	private static final int CONTROL_HEIGHT = 20;
	private static final int ROW_HEIGHT = 24;
	/**
	 * addTabs fits four tabs and three gaps into the width minus the margins, clamping each tab
	 * between MIN_TAB_WIDTH and this width.
	 */
	private static final int TAB_WIDTH = 88;
	private static final int MIN_TAB_WIDTH = 62;
	private static final int TAB_GAP = 6;
	private static final int SCREEN_MARGIN = 20;
	/**
	 * Screen widths at or above this value lay the colour cards and the particle help side by
	 * side; narrower screens stack them.
	 */
	private static final int TWO_COLUMN_MIN_WIDTH = 560;
	/**
	 * Colours are packed ARGB ints with alpha in the top byte.
	 */
	private static final int PANEL_BACKGROUND = 0xD010141B;
	private static final int PANEL_BACKGROUND_SOFT = 0xA80D1118;
	private static final int PANEL_BORDER = 0x663A465A;
	private static final int TEXT_MUTED = 0xA8B2C0;

	/**
	 * method_25419 hands control back to this on Cancel, on Done and on close.
	 */
	private final class_437 parent;
	private final MelnoNoConfig config;
	/**
	 * Runs once after config.save() in saveAndClose and never on Cancel.
	 */
	private final Runnable onSaved;
	/**
	 * Five-slot buffer that PaletteGenerator.fillSuggestions refills on each drawColorPreview
	 * call; its length also sets the number and layout of the swatch chips.
	 */
	private final int[] suggestionColors = new int[5];

	/**
	 * Survives rebuilds, so a resize or a reset stays on the same tab.
	 */
	private Page page = Page.GENERAL;
	/**
	 * Working copy that every control edits. The config is left untouched until saveAndClose.
	 */
	private boolean enabledValue;
	private boolean particlesEnabledValue;
	private CircleMode modeValue;
	private MelnoNoStyle styleValue;
	/**
	 * Only steers the scheme cycler. It is never written to the config; the six RGB channels it
	 * produces are.
	 */
	private ColorScheme colorSchemeValue;
	private Easing easingValue;
	private double radiusValue;
	private int lifetimeValue;
	private double thicknessValue;
	private double opacityValue;
	private int segmentsValue;
	/**
	 * Channels are kept as separate 0..255 ints so sliders can edit them one by one; ColorUtil.rgb
	 * repacks them for drawing and the setters.
	 */
	private int redValue;
	private int greenValue;
	private int blueValue;
	private int gradientRedValue;
	private int gradientGreenValue;
	private int gradientBlueValue;
	private double renderDistanceValue;
	private double groundOffsetValue;
	private int maxEffectsValue;
	private double rgbSpeedValue;
	private GradientType gradientTypeValue;

	/**
	 * Widget references are null whenever their page is not built. captureVisibleValues and
	 * syncParticleControls rely on that null to tell which controls exist.
	 */
	private class_4185 enabledButton;
	private class_4185 particlesEnabledButton;
	private class_4185 modeButton;
	private class_5676<MelnoNoStyle> styleButton;
	private class_4185 previousColorSchemeButton;
	private class_4185 colorSchemeButton;
	private class_4185 nextColorSchemeButton;
	private class_4185 easingButton;
	private ConfigSlider radiusSlider;
	private ConfigSlider lifetimeSlider;
	private ConfigSlider thicknessSlider;
	private ConfigSlider opacitySlider;
	private ConfigSlider segmentsSlider;
	private ConfigSlider redSlider;
	private ConfigSlider greenSlider;
	private ConfigSlider blueSlider;
	private ConfigSlider gradientRedSlider;
	private ConfigSlider gradientGreenSlider;
	private ConfigSlider gradientBlueSlider;
	private ConfigSlider renderDistanceSlider;
	private ConfigSlider groundOffsetSlider;
	private ConfigSlider maxEffectsSlider;
	private ConfigSlider rgbSpeedSlider;

	/**
	 * loadFromConfig runs before any widget exists, so the first captureVisibleValues finds only
	 * null sliders and keeps the loaded values.
	 */
	public MelnoNoConfigScreen(class_437 parent, MelnoNoConfig config, Runnable onSaved) {
		super(class_2561.method_43471("melnono.config.title"));
		this.parent = parent;
		this.config = config;
		this.onSaved = onSaved;
		loadFromConfig();
	}

	@Override
	protected void method_25426() {
		// Rebuilds the page stored in this.page, so the selected tab is kept when the widgets are
		// recreated. A resize runs this again, so the sliders shown are captured first or their
		// positions would be lost; on the first run there are none.
		captureVisibleValues();
		rebuildWidgets();
	}

	/**
	 * Draws the inherited content first, then the screen title at y 12 and the page heading at y
	 * 60 over it. The Colors page captures values each frame so its preview follows the controls
	 * live.
	 */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFF);
		context.method_27534(this.field_22793, class_2561.method_43471(this.page.titleKey), this.field_22789 / 2, 60, 0xA0A0A0);
		if (this.page == Page.COLORS) {
			captureVisibleValues();
			drawColorSchemePreview(context);
		} else if (this.page == Page.GENERAL) {
			drawParticleStyleHelp(context);
		}
	}

	/**
	 * Because the working copy is never applied here, closing this way discards every unsaved
	 * edit. When field_22787 is null nothing happens.
	 */
	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	/**
	 * Callers that want to keep slider positions must capture them before calling this. Clearing
	 * the references stops captureVisibleValues from reading sliders that belonged to the page
	 * just removed.
	 */
	private void rebuildWidgets() {
		method_37067();
		this.enabledButton = null;
		this.particlesEnabledButton = null;
		this.modeButton = null;
		this.styleButton = null;
		this.previousColorSchemeButton = null;
		this.colorSchemeButton = null;
		this.nextColorSchemeButton = null;
		this.easingButton = null;
		this.radiusSlider = null;
		this.lifetimeSlider = null;
		this.thicknessSlider = null;
		this.opacitySlider = null;
		this.segmentsSlider = null;
		this.redSlider = null;
		this.greenSlider = null;
		this.blueSlider = null;
		this.gradientRedSlider = null;
		this.gradientGreenSlider = null;
		this.gradientBlueSlider = null;
		this.renderDistanceSlider = null;
		this.groundOffsetSlider = null;
		this.maxEffectsSlider = null;
		this.rgbSpeedSlider = null;

		// Tabs come first, then the one page's controls, then the footer, so the footer buttons
		// are always the last widgets added.
		addTabs();
		if (this.page == Page.GENERAL) {
			addGeneralPage();
		} else if (this.page == Page.SHAPE) {
			addShapePage();
		} else if (this.page == Page.COLORS) {
			addColorsPage();
		} else {
			addPerformancePage();
		}
		addFooter();
	}

	private void addTabs() {
		// Example at 400 px wide: (400 − 40 − 18) / 4 = 85, clamped to 85, giving a total of 358
		// and a start x of 21. Below about 306 px the 62 px floor makes the row wider than the
		// area between the margins.
		int tabWidth = Math.min(TAB_WIDTH, Math.max(MIN_TAB_WIDTH, (this.field_22789 - SCREEN_MARGIN * 2 - TAB_GAP * (Page.VALUES.length - 1)) / Page.VALUES.length));
		int totalWidth = tabWidth * Page.VALUES.length + TAB_GAP * (Page.VALUES.length - 1);
		int x = this.field_22789 / 2 - totalWidth / 2;
		int y = 34;
		for (int i = 0; i < Page.VALUES.length; i++) {
			Page tab = Page.VALUES[i];
			// Each lambda captures its own tab, so a press switches to that page; switchPage
			// ignores the page that is already shown.
			class_4185 button = class_4185.method_46430(class_2561.method_43471(tab.labelKey), pressed -> switchPage(tab))
					.method_46434(x + i * (tabWidth + TAB_GAP), y, tabWidth, CONTROL_HEIGHT)
					.method_46431();
			// The tab of the current page is shown disabled
			button.field_22763 = tab != this.page;
			method_37063(button);
		}
	}

	private void addGeneralPage() {
		int x = centerControlX();
		int width = controlWidth();
		int y = contentY();

		// Each toggle flips the working value and rebuilds its own label from it; the config is
		// not touched.
		this.enabledButton = class_4185.method_46430(enabledText(), button -> {
			this.enabledValue = !this.enabledValue;
			button.method_25355(enabledText());
		}).method_46434(x, y, width, CONTROL_HEIGHT).method_46431();
		method_37063(this.enabledButton);
		y += ROW_HEIGHT;

		// Cycling into ENERGY_WALL forces particles on. syncParticleControls then locks the
		// particle toggle and refreshes the style button's state.
		this.modeButton = class_4185.method_46430(modeText(), button -> {
			this.modeValue = this.modeValue.next();
			if (this.modeValue == CircleMode.ENERGY_WALL) {
				this.particlesEnabledValue = true;
			}
			button.method_25355(modeText());
			syncParticleControls();
		}).method_46434(x, y, width, CONTROL_HEIGHT).method_46431();
		method_37063(this.modeButton);
		y += ROW_HEIGHT;

		// The particle toggle takes a fixed 82 px and the style cycler gets the rest after a 4 px
		// gap: at a control width of 240 that is 154 px.
		int toggleWidth = 82;
		this.particlesEnabledButton = class_4185.method_46430(particlesEnabledText(), button -> {
			this.particlesEnabledValue = !this.particlesEnabledValue;
			button.method_25355(particlesEnabledText());
			syncParticleControls();
		}).method_46434(x, y, toggleWidth, CONTROL_HEIGHT).method_46431();
		method_37063(this.particlesEnabledButton);

		// The callback stores each chosen style straight into styleValue, so no capture step is
		// needed for it.
		this.styleButton = StyleCycleButtonFactory.create(
				x + toggleWidth + 4,
				y,
				width - toggleWidth - 4,
				CONTROL_HEIGHT,
				this.styleValue,
				style -> this.styleValue = style
		);
		method_37063(this.styleButton);
		// Runs only after both the toggle and the style button exist, so their initial enabled
		// states match the loaded mode.
		syncParticleControls();
		y += ROW_HEIGHT;

		this.easingButton = class_4185.method_46430(easingText(), button -> {
			this.easingValue = this.easingValue.next();
			button.method_25355(easingText());
		}).method_46434(x, y, width, CONTROL_HEIGHT).method_46431();
		method_37063(this.easingButton);
		y += ROW_HEIGHT;

		// The lifetime is an integer slider whose range comes from the config's tick limits; the
		// suffix key is translated and appended to the label.
		this.lifetimeSlider = ConfigSlider.integer(x, y, width, "melnono.config.lifetime", this.lifetimeValue, MelnoNoConfig.MIN_LIFETIME_TICKS, MelnoNoConfig.MAX_LIFETIME_TICKS, "melnono.config.ticks");
		method_37063(this.lifetimeSlider);
	}

	private void addShapePage() {
		int x = centerControlX();
		int width = controlWidth();
		int y = contentY();
		// The decimals argument only sets how many digits the label shows; the value is kept
		// unrounded as a double.
		this.radiusSlider = ConfigSlider.decimal(x, y, width, "melnono.config.radius", this.radiusValue, MelnoNoConfig.MIN_RADIUS, MelnoNoConfig.MAX_RADIUS, 2, "");
		method_37063(this.radiusSlider);
		y += ROW_HEIGHT;

		this.thicknessSlider = ConfigSlider.decimal(x, y, width, "melnono.config.thickness", this.thicknessValue, MelnoNoConfig.MIN_THICKNESS, MelnoNoConfig.MAX_THICKNESS, 2, "");
		method_37063(this.thicknessSlider);
		y += ROW_HEIGHT;

		this.opacitySlider = ConfigSlider.decimal(x, y, width, "melnono.config.opacity", this.opacityValue, MelnoNoConfig.MIN_OPACITY, MelnoNoConfig.MAX_OPACITY, 2, "");
		method_37063(this.opacitySlider);
		y += ROW_HEIGHT;

		this.segmentsSlider = ConfigSlider.integer(x, y, width, "melnono.config.segments", this.segmentsValue, MelnoNoConfig.MIN_SEGMENTS, MelnoNoConfig.MAX_SEGMENTS, "");
		method_37063(this.segmentsSlider);
	}

	/**
	 * This page builds only the scheme cycler and no RGB sliders, so redSlider stays null and
	 * captureVisibleValues leaves the colour channels alone here. Scheme buttons overwrite all six
	 * channels through applyColorScheme.
	 */
	private void addColorsPage() {
		int x = centerControlX();
		int width = controlWidth();
		int y = contentY();

		int arrowWidth = 28;
		int gap = 4;
		// The centre label gets what is left after two 28 px arrows and two 4 px gaps: 240 − 56 −
		// 8 = 176 px.
		int labelWidth = width - arrowWidth * 2 - gap * 2;
		this.previousColorSchemeButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
			this.colorSchemeValue = this.colorSchemeValue.previous();
			applyColorScheme();
			// The arrow handlers relabel the centre button through its field, because their own
			// button argument is the arrow itself.
			this.colorSchemeButton.method_25355(colorSchemeText());
		}).method_46434(x, y, arrowWidth, CONTROL_HEIGHT).method_46431();
		method_37063(this.previousColorSchemeButton);

		this.colorSchemeButton = class_4185.method_46430(colorSchemeText(), button -> {
			// Pressing the centre label steps forward, the same as the right arrow.
			this.colorSchemeValue = this.colorSchemeValue.next();
			applyColorScheme();
			button.method_25355(colorSchemeText());
		}).method_46434(x + arrowWidth + gap, y, labelWidth, CONTROL_HEIGHT).method_46431();
		method_37063(this.colorSchemeButton);

		this.nextColorSchemeButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
			this.colorSchemeValue = this.colorSchemeValue.next();
			applyColorScheme();
			this.colorSchemeButton.method_25355(colorSchemeText());
		}).method_46434(x + width - arrowWidth, y, arrowWidth, CONTROL_HEIGHT).method_46431();
		method_37063(this.nextColorSchemeButton);
	}

	private void addPerformancePage() {
		int x = centerControlX();
		int width = controlWidth();
		int y = contentY();
		// Render distance shows 0 decimals and ground offset shows 3; both values are still stored
		// as doubles.
		this.renderDistanceSlider = ConfigSlider.decimal(x, y, width, "melnono.config.render_distance", this.renderDistanceValue, MelnoNoConfig.MIN_RENDER_DISTANCE, MelnoNoConfig.MAX_RENDER_DISTANCE, 0, "");
		method_37063(this.renderDistanceSlider);
		y += ROW_HEIGHT;

		this.groundOffsetSlider = ConfigSlider.decimal(x, y, width, "melnono.config.ground_offset", this.groundOffsetValue, MelnoNoConfig.MIN_GROUND_OFFSET, MelnoNoConfig.MAX_GROUND_OFFSET, 3, "");
		method_37063(this.groundOffsetSlider);
		y += ROW_HEIGHT;

		this.maxEffectsSlider = ConfigSlider.integer(x, y, width, "melnono.config.max_effects", this.maxEffectsValue, MelnoNoConfig.MIN_MAX_EFFECTS, MelnoNoConfig.MAX_MAX_EFFECTS, "");
		method_37063(this.maxEffectsSlider);
		y += ROW_HEIGHT;

		this.rgbSpeedSlider = ConfigSlider.decimal(x, y, width, "melnono.config.rgb_speed", this.rgbSpeedValue, MelnoNoConfig.MIN_RGB_SPEED, MelnoNoConfig.MAX_RGB_SPEED, 2, "");
		method_37063(this.rgbSpeedSlider);
	}

	/**
	 * Creates all six channel sliders, each ranging 0..255. Primary channels sit at contentY, +24
	 * and +48; gradient channels start at contentY + 148, which is 226. captureVisibleValues reads
	 * all six once redSlider is non-null, so the six must always be created together.
	 */
	private void addColorsSingleColumn(int width) {
		int x = centerControlX();
		int y = contentY();

		this.redSlider = ConfigSlider.integer(x, y, width, "melnono.config.red", this.redValue, 0, 255, "");
		method_37063(this.redSlider);
		y += ROW_HEIGHT;

		this.greenSlider = ConfigSlider.integer(x, y, width, "melnono.config.green", this.greenValue, 0, 255, "");
		method_37063(this.greenSlider);
		y += ROW_HEIGHT;

		this.blueSlider = ConfigSlider.integer(x, y, width, "melnono.config.blue", this.blueValue, 0, 255, "");
		method_37063(this.blueSlider);

		y = contentY() + 92 + 56;
		this.gradientRedSlider = ConfigSlider.integer(x, y, width, "melnono.config.red", this.gradientRedValue, 0, 255, "");
		method_37063(this.gradientRedSlider);
		y += ROW_HEIGHT;
		this.gradientGreenSlider = ConfigSlider.integer(x, y, width, "melnono.config.green", this.gradientGreenValue, 0, 255, "");
		method_37063(this.gradientGreenSlider);
		y += ROW_HEIGHT;
		this.gradientBlueSlider = ConfigSlider.integer(x, y, width, "melnono.config.blue", this.gradientBlueValue, 0, 255, "");
		method_37063(this.gradientBlueSlider);
	}

	/**
	 * Done, Defaults and Cancel sit 30 px above the bottom. At 400 px wide: (400 − 40 − 10) / 3 =
	 * 116, capped to 74, giving a total of 232 and a start x of 84.
	 */
	private void addFooter() {
		int y = this.field_22790 - 30;
		int centerX = this.field_22789 / 2;
		int buttonGap = 5;
		int buttonWidth = Math.min(74, Math.max(56, (this.field_22789 - SCREEN_MARGIN * 2 - buttonGap * 2) / 3));
		int totalWidth = buttonWidth * 3 + buttonGap * 2;
		int x = centerX - totalWidth / 2;
		method_37063(class_4185.method_46430(class_2561.method_43471("melnono.config.done"), button -> saveAndClose()).method_46434(x, y, buttonWidth, CONTROL_HEIGHT).method_46431());
		// Defaults resets only the working copy; nothing is saved until Done.
		method_37063(class_4185.method_46430(class_2561.method_43471("melnono.config.defaults"), button -> resetLocalDefaults()).method_46434(x + buttonWidth + buttonGap, y, buttonWidth, CONTROL_HEIGHT).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("melnono.config.cancel"), button -> method_25419()).method_46434(x + (buttonWidth + buttonGap) * 2, y, buttonWidth, CONTROL_HEIGHT).method_46431());
	}

	/**
	 * Leaving a page drops its sliders, so their positions are captured first. Selecting the
	 * current page returns early without a rebuild.
	 */
	private void switchPage(Page nextPage) {
		if (this.page == nextPage) {
			return;
		}
		captureVisibleValues();
		this.page = nextPage;
		rebuildWidgets();
	}

	/**
	 * The capture comes first because sliders on the visible page hold values not yet copied to
	 * the fields. Then every value goes through its setter, the config is saved, the callback
	 * runs, and the screen closes.
	 */
	private void saveAndClose() {
		captureVisibleValues();
		this.config.setEnabled(this.enabledValue);
		this.config.setParticlesEnabled(this.particlesEnabledValue);
		this.config.setMode(this.modeValue);
		this.config.setStyle(this.styleValue);
		this.config.setEasing(this.easingValue);
		this.config.setColorRgb(this.redValue, this.greenValue, this.blueValue);
		this.config.setGradientColorRgb(this.gradientRedValue, this.gradientGreenValue, this.gradientBlueValue);
		this.config.setGradientType(this.gradientTypeValue);
		this.config.setRadius(this.radiusValue);
		this.config.setLifetimeTicks(this.lifetimeValue);
		this.config.setThickness(this.thicknessValue);
		this.config.setOpacity(this.opacityValue);
		this.config.setSegments(this.segmentsValue);
		this.config.setRenderDistance(this.renderDistanceValue);
		this.config.setGroundOffset(this.groundOffsetValue);
		this.config.setMaxEffects(this.maxEffectsValue);
		this.config.setRgbSpeed(this.rgbSpeedValue);
		this.config.save();
		this.onSaved.run();
		method_25419();
	}

	/**
	 * Rebuilds without capturing, because a capture would copy the old slider positions back over
	 * the defaults.
	 */
	private void resetLocalDefaults() {
		this.enabledValue = MelnoNoConfig.DEFAULT_ENABLED;
		this.particlesEnabledValue = MelnoNoConfig.DEFAULT_PARTICLES_ENABLED;
		this.modeValue = MelnoNoConfig.DEFAULT_MODE;
		this.styleValue = MelnoNoConfig.DEFAULT_STYLE;
		this.easingValue = MelnoNoConfig.DEFAULT_EASING;
		this.radiusValue = MelnoNoConfig.DEFAULT_RADIUS;
		this.lifetimeValue = MelnoNoConfig.DEFAULT_LIFETIME_TICKS;
		this.thicknessValue = MelnoNoConfig.DEFAULT_THICKNESS;
		this.opacityValue = MelnoNoConfig.DEFAULT_OPACITY;
		this.segmentsValue = MelnoNoConfig.DEFAULT_SEGMENTS;
		this.renderDistanceValue = MelnoNoConfig.DEFAULT_RENDER_DISTANCE;
		this.groundOffsetValue = MelnoNoConfig.DEFAULT_GROUND_OFFSET;
		this.maxEffectsValue = MelnoNoConfig.DEFAULT_MAX_EFFECTS;
		this.rgbSpeedValue = MelnoNoConfig.DEFAULT_RGB_SPEED;
		this.gradientTypeValue = MelnoNoConfig.DEFAULT_GRADIENT_TYPE;

		// The RGB fields parsed here are overwritten a few lines later by applyColorScheme, so the
		// channels end up as LIME's primary and secondary pair.
		int color = ColorUtil.parseHexColor(MelnoNoConfig.DEFAULT_COLOR);
		int gradientColor = ColorUtil.parseHexColor(MelnoNoConfig.DEFAULT_GRADIENT_COLOR);
		this.redValue = ColorUtil.red(color);
		this.greenValue = ColorUtil.green(color);
		this.blueValue = ColorUtil.blue(color);
		this.gradientRedValue = ColorUtil.red(gradientColor);
		this.gradientGreenValue = ColorUtil.green(gradientColor);
		this.gradientBlueValue = ColorUtil.blue(gradientColor);
		this.colorSchemeValue = ColorScheme.LIME;
		applyColorScheme();
		rebuildWidgets();
	}

	/**
	 * Copies every config value into the working fields.
	 */
	private void loadFromConfig() {
		this.enabledValue = this.config.enabled();
		this.particlesEnabledValue = this.config.particlesEnabled();
		this.modeValue = this.config.mode();
		// Keeps the rule that ENERGY_WALL always has particles on, even if the stored flag says
		// off.
		if (this.modeValue == CircleMode.ENERGY_WALL) {
			this.particlesEnabledValue = true;
		}
		this.styleValue = this.config.style();
		this.easingValue = this.config.easing();
		this.radiusValue = this.config.radius();
		this.lifetimeValue = this.config.lifetimeTicks();
		this.thicknessValue = this.config.thickness();
		this.opacityValue = this.config.opacity();
		this.segmentsValue = this.config.segments();
		this.renderDistanceValue = this.config.renderDistance();
		this.groundOffsetValue = this.config.groundOffset();
		this.maxEffectsValue = this.config.maxEffects();
		this.rgbSpeedValue = this.config.rgbSpeed();
		this.gradientTypeValue = this.config.gradientType();

		int color = this.config.colorRgb();
		int gradientColor = this.config.gradientColorRgb();
		this.redValue = ColorUtil.red(color);
		this.greenValue = ColorUtil.green(color);
		this.blueValue = ColorUtil.blue(color);
		this.gradientRedValue = ColorUtil.red(gradientColor);
		this.gradientGreenValue = ColorUtil.green(gradientColor);
		this.gradientBlueValue = ColorUtil.blue(gradientColor);
		// The cycler starts on the preset nearest both stored colours, while the RGB fields keep
		// the exact stored values until a scheme button is pressed.
		this.colorSchemeValue = ColorScheme.nearest(color, gradientColor);
	}

	/**
	 * Splits the scheme's two packed colours into the six channel fields that the previews and
	 * saveAndClose read.
	 */
	private void applyColorScheme() {
		int primary = this.colorSchemeValue.primaryRgb();
		int secondary = this.colorSchemeValue.secondaryRgb();
		this.redValue = ColorUtil.red(primary);
		this.greenValue = ColorUtil.green(primary);
		this.blueValue = ColorUtil.blue(primary);
		this.gradientRedValue = ColorUtil.red(secondary);
		this.gradientGreenValue = ColorUtil.green(secondary);
		this.gradientBlueValue = ColorUtil.blue(secondary);
	}

	/**
	 * The bar starts at contentY + 34 = 112, just below the cycler row at 78..98. Each 1 px column
	 * blends primary to secondary at t = i / (width − 1). At a width of 240, column 0 is pure
	 * primary and column 239 is pure secondary; the Math.max guard stops division by zero when the
	 * width is 1.
	 */
	private void drawColorSchemePreview(class_332 context) {
		int x = centerControlX();
		int y = contentY() + 34;
		int width = controlWidth();
		int primaryRgb = ColorUtil.rgb(this.redValue, this.greenValue, this.blueValue);
		int secondaryRgb = ColorUtil.rgb(this.gradientRedValue, this.gradientGreenValue, this.gradientBlueValue);
		// A one-pixel dark frame is filled first, and the gradient columns are drawn inside it.
		context.method_25294(x - 1, y - 1, x + width + 1, y + 21, 0xFF101318);
		for (int i = 0; i < width; i++) {
			int rgb = ColorUtil.lerpRgb(primaryRgb, secondaryRgb, (float) i / Math.max(1, width - 1));
			context.method_25294(x + i, y, x + i + 1, y + 20, 0xFF000000 | rgb);
		}
		String primaryHex = ColorUtil.toHexRgb(primaryRgb);
		String secondaryHex = ColorUtil.toHexRgb(secondaryRgb);
		context.method_25303(this.field_22793, primaryHex, x, y + 27, 0xE7F7FF);
		// The secondary hex is right-aligned by subtracting its measured text width from the bar's
		// right edge.
		context.method_25303(this.field_22793, secondaryHex, x + width - this.field_22793.method_1727(secondaryHex), y + 27, 0xE7F7FF);
		context.method_27534(this.field_22793, class_2561.method_43471("melnono.config.color_scheme_hint"), this.field_22789 / 2, y + 44, TEXT_MUTED);
	}

	private void syncParticleControls() {
		// The energy wall mode always needs particles, so the toggle is locked on
		boolean requiredByMode = this.modeValue == CircleMode.ENERGY_WALL;
		// Sets the value as well as the widgets, so a mode change that requires particles can
		// never leave the flag off.
		if (requiredByMode) {
			this.particlesEnabledValue = true;
		}
		// Null checks let this run before or without the General page's widgets being built.
		if (this.particlesEnabledButton != null) {
			this.particlesEnabledButton.field_22763 = !requiredByMode;
			this.particlesEnabledButton.method_25355(particlesEnabledText());
		}
		if (this.styleButton != null) {
			// The style cycler is only active while particles are on.
			this.styleButton.field_22763 = this.particlesEnabledValue || requiredByMode;
		}
	}

	/**
	 * Copies slider positions into the working fields, page by page. Each page's sliders are
	 * created together, so one null check covers the whole group: redSlider guards six colour
	 * sliders and renderDistanceSlider guards four performance sliders.
	 */
	private void captureVisibleValues() {
		if (this.lifetimeSlider != null) {
			this.lifetimeValue = this.lifetimeSlider.intValue();
		}
		if (this.radiusSlider != null) {
			this.radiusValue = this.radiusSlider.value();
		}
		if (this.thicknessSlider != null) {
			this.thicknessValue = this.thicknessSlider.value();
		}
		if (this.opacitySlider != null) {
			this.opacityValue = this.opacitySlider.value();
		}
		if (this.segmentsSlider != null) {
			this.segmentsValue = this.segmentsSlider.intValue();
		}
		if (this.redSlider != null) {
			this.redValue = this.redSlider.intValue();
			this.greenValue = this.greenSlider.intValue();
			this.blueValue = this.blueSlider.intValue();
			this.gradientRedValue = this.gradientRedSlider.intValue();
			this.gradientGreenValue = this.gradientGreenSlider.intValue();
			this.gradientBlueValue = this.gradientBlueSlider.intValue();
		}
		if (this.renderDistanceSlider != null) {
			this.renderDistanceValue = this.renderDistanceSlider.value();
			this.groundOffsetValue = this.groundOffsetSlider.value();
			this.maxEffectsValue = this.maxEffectsSlider.intValue();
			this.rgbSpeedValue = this.rgbSpeedSlider.value();
		}
	}

	/**
	 * Skips the panel when its bottom would come within 38 px of the screen bottom. Narrow layouts
	 * put it at 78 + 230 = 308, needing a height of at least 412; wide layouts put it at 212,
	 * needing at least 316.
	 */
	private void drawColorPreview(class_332 context) {
		if (colorPreviewY() + 66 > this.field_22790 - 38) {
			return;
		}
		int primary = 0xFF000000 | ColorUtil.rgb(this.redValue, this.greenValue, this.blueValue);
		int gradient = 0xFF000000 | ColorUtil.rgb(this.gradientRedValue, this.gradientGreenValue, this.gradientBlueValue);
		int previewWidth = colorLayoutWidth();
		int x = this.field_22789 / 2 - previewWidth / 2;
		int y = colorPreviewY();
		drawPanel(context, x, y, previewWidth, 66, PANEL_BACKGROUND_SOFT, PANEL_BORDER);
		context.method_27535(this.field_22793, class_2561.method_43471("melnono.config.live_preview"), x + 10, y + 9, 0xE7F7FF);

		int barX = x + 10;
		int barY = y + 25;
		int barWidth = previewWidth - 20;
		context.method_25294(barX - 1, barY - 1, barX + barWidth + 1, barY + 16, 0xCC080B10);
		for (int i = 0; i < barWidth; i++) {
			// mix runs 0..255 across the bar. With barWidth 220, column 0 gives 0 and column 219
			// gives 255.
			int mix = i * 255 / Math.max(1, barWidth - 1);
			int color = this.gradientTypeValue == GradientType.SOLID
					? primary
					: 0xFF000000 | mixColor(primary, gradient, mix);
			// PULSE replaces the linear blend with a triangle that peaks mid-bar: mix 0 → 0, mix
			// 127 → 254, mix 255 → 0. RAINBOW ignores both colours and sweeps hue from 0 to 360.
			if (this.gradientTypeValue == GradientType.PULSE) {
				int pulse = mix < 128 ? mix * 2 : (255 - mix) * 2;
				color = 0xFF000000 | mixColor(primary, gradient, pulse);
			} else if (this.gradientTypeValue == GradientType.RAINBOW) {
				color = 0xFF000000 | PaletteGenerator.hsvToRgb(mix * 360 / 255, 0.78F, 0.98F);
			}
			context.method_25294(barX + i, barY, barX + i + 1, barY + 15, color);
		}
		// Five chips of 10 px with 4 px gaps take 66 px and are right-aligned 10 px inside the
		// panel.
		PaletteGenerator.fillSuggestions(primary, this.suggestionColors);
		int chipSize = 10;
		int chipGap = 4;
		int chipsWidth = this.suggestionColors.length * chipSize + (this.suggestionColors.length - 1) * chipGap;
		int sx = x + previewWidth - chipsWidth - 10;
		int sy = y + 48;
		for (int i = 0; i < this.suggestionColors.length; i++) {
			int chipX = sx + i * (chipSize + chipGap);
			context.method_25294(chipX - 1, sy - 1, chipX + chipSize + 1, sy + chipSize + 1, 0xFF080B10);
			context.method_25294(chipX, sy, chipX + chipSize, sy + chipSize, 0xFF000000 | this.suggestionColors[i]);
		}
		context.method_25303(this.field_22793, ColorUtil.toHexRgb(primary) + "  →  " + ColorUtil.toHexRgb(gradient), x + 10, y + 49, TEXT_MUTED);
	}

	/**
	 * Integer linear blend per channel, with mix 0 giving start and 255 giving end. Example: red 0
	 * → 200 at mix 128 gives 200 × 128 / 255 = 100. Alpha is dropped, so callers OR an alpha back
	 * on. Truncating division rounds each step toward the start colour.
	 */
	private int mixColor(int start, int end, int mix) {
		int red = ColorUtil.red(start) + (ColorUtil.red(end) - ColorUtil.red(start)) * mix / 255;
		int green = ColorUtil.green(start) + (ColorUtil.green(end) - ColorUtil.green(start)) * mix / 255;
		int blue = ColorUtil.blue(start) + (ColorUtil.blue(end) - ColorUtil.blue(start)) * mix / 255;
		return ColorUtil.rgb(red, green, blue);
	}

	/**
	 * Fills the whole screen with a vertical gradient, then draws an outer panel whose width is
	 * clamped to 280..760 and which leaves 40 px at the bottom. The Colors page uses its own card
	 * layout; the other pages get a 126 px panel around the control column, plus a side panel on
	 * wide screens.
	 */
	private void drawScreenChrome(class_332 context) {
		context.method_25296(0, 0, this.field_22789, this.field_22790, 0xF0070A10, 0xF00D1420);
		int panelWidth = Math.min(760, Math.max(280, this.field_22789 - SCREEN_MARGIN * 2));
		int panelX = this.field_22789 / 2 - panelWidth / 2;
		drawPanel(context, panelX, 8, panelWidth, this.field_22790 - 48, 0x66101722, 0x443A465A);
		if (this.page == Page.COLORS) {
			drawColorPanels(context);
			return;
		}
		int x = centerControlX() - 10;
		drawPanel(context, x, contentY() - 10, controlWidth() + 20, 126, PANEL_BACKGROUND, PANEL_BORDER);
		if (hasSidePreview()) {
			drawPanel(context, previewX(), contentY(), 220, 136, PANEL_BACKGROUND_SOFT, PANEL_BORDER);
		}
	}

	/**
	 * Draws the title at y 12 and the page heading at y 60, with a divider at y 73 whose width is
	 * a third of the screen clamped to 80..180.
	 */
	private void drawHeader(class_332 context) {
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFF);
		context.method_27534(this.field_22793, class_2561.method_43471(this.page.titleKey), this.field_22789 / 2, 60, 0xB8FFB8);
		int lineWidth = Math.min(180, Math.max(80, this.field_22789 / 3));
		context.method_25294(this.field_22789 / 2 - lineWidth / 2, 73, this.field_22789 / 2 + lineWidth / 2, 74, 0x5579E6FF);
	}

	/**
	 * Fills the inside inset by one pixel, then draws four one-pixel edges. The edges overlap at
	 * the corners, so a translucent border is blended twice there.
	 */
	private void drawPanel(class_332 context, int x, int y, int width, int height, int background, int border) {
		context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, background);
		context.method_25294(x, y, x + width, y + 1, border);
		context.method_25294(x, y + height - 1, x + width, y + height, border);
		context.method_25294(x, y, x + 1, y + height, border);
		context.method_25294(x + width - 1, y, x + width, y + height, border);
	}

	/**
	 * Narrow screens get a 36 px strip around the cycler and two stacked 92 px cards starting at
	 * contentY + 32 and + 128. Wide screens place the two cards side by side with a 24 px gap: at
	 * a control width of 240 the pair spans 504 px.
	 */
	private void drawColorPanels(class_332 context) {
		int width = controlWidth();
		if (this.field_22789 < TWO_COLUMN_MIN_WIDTH) {
			int x = centerControlX();
			drawPanel(context, x - 8, contentY() - 8, width + 16, 36, PANEL_BACKGROUND, PANEL_BORDER);
			drawPanel(context, x - 8, contentY() + 32, width + 16, 92, 0xB0121720, 0x553A465A);
			drawPanel(context, x - 8, contentY() + 128, width + 16, 92, 0xB0121720, 0x553A465A);
			return;
		}
		int totalWidth = width * 2 + 24;
		int leftX = this.field_22789 / 2 - totalWidth / 2;
		int rightX = leftX + width + 24;
		drawPanel(context, leftX - 8, contentY() - 8, totalWidth + 16, 36, PANEL_BACKGROUND, PANEL_BORDER);
		drawPanel(context, leftX - 8, contentY() + 32, width + 16, 92, 0xB0121720, 0x553A465A);
		drawPanel(context, rightX - 8, contentY() + 32, width + 16, 92, 0xB0121720, 0x553A465A);
	}

	/**
	 * Card headers sit 5 px inside the cards that drawColorPanels places at contentY + 32 and +
	 * 128, or side by side at + 32, so both methods must change together.
	 */
	private void drawColorLabels(class_332 context) {
		int width = controlWidth();
		int primary = 0xFF000000 | ColorUtil.rgb(this.redValue, this.greenValue, this.blueValue);
		int secondary = 0xFF000000 | ColorUtil.rgb(this.gradientRedValue, this.gradientGreenValue, this.gradientBlueValue);
		if (this.field_22789 < TWO_COLUMN_MIN_WIDTH) {
			int x = centerControlX();
			drawColorCardHeader(context, x, contentY() + 37, width, class_2561.method_43471("melnono.config.primary_color"), primary);
			drawColorCardHeader(context, x, contentY() + 133, width, class_2561.method_43471("melnono.config.gradient_color"), secondary);
			return;
		}
		int totalWidth = width * 2 + 24;
		int leftX = this.field_22789 / 2 - totalWidth / 2;
		int rightX = leftX + width + 24;
		drawColorCardHeader(context, leftX, contentY() + 37, width, class_2561.method_43471("melnono.config.primary_color"), primary);
		drawColorCardHeader(context, rightX, contentY() + 37, width, class_2561.method_43471("melnono.config.gradient_color"), secondary);
	}

	/**
	 * Draws a 14 px dark square with the colour in a 10 px inset, the label 20 px to its right,
	 * and the hex text right-aligned to the card width.
	 */
	private void drawColorCardHeader(class_332 context, int x, int y, int width, class_2561 label, int color) {
		context.method_25294(x, y, x + 14, y + 14, 0xFF080B10);
		context.method_25294(x + 2, y + 2, x + 12, y + 12, color);
		context.method_27535(this.field_22793, label, x + 20, y + 3, 0xE7F7FF);
		String hex = ColorUtil.toHexRgb(color);
		context.method_25303(this.field_22793, hex, x + width - this.field_22793.method_1727(hex), y + 3, TEXT_MUTED);
	}

	/**
	 * At full control width this is 256 px for the stacked layout and 520 px for the side-by-side
	 * one.
	 */
	private int colorLayoutWidth() {
		if (this.field_22789 < TWO_COLUMN_MIN_WIDTH) {
			return controlWidth() + 16;
		}
		return controlWidth() * 2 + 40;
	}

	/**
	 * Places the preview 10 px below the last card: stacked cards end at +128 + 92 = 220, and
	 * side-by-side cards end at +32 + 92 = 124.
	 */
	private int colorPreviewY() {
		return contentY() + (this.field_22789 < TWO_COLUMN_MIN_WIDTH ? 230 : 134);
	}

	/**
	 * Shows the mode name, a 6 px gradient strip near the bottom and a sample ring centred 70 px
	 * down. RAINBOW or the RGB mode turns the strip into a full hue sweep.
	 */
	private void drawCurrentEffectPreview(class_332 context, int x, int y, int width, int height) {
		int primary = 0xFF000000 | ColorUtil.rgb(this.redValue, this.greenValue, this.blueValue);
		int secondary = 0xFF000000 | ColorUtil.rgb(this.gradientRedValue, this.gradientGreenValue, this.gradientBlueValue);
		context.method_27535(this.field_22793, class_2561.method_43471("melnono.config.live_preview"), x + 12, y + 10, 0xE7F7FF);
		context.method_27535(this.field_22793, class_2561.method_43471("melnono.mode." + this.modeValue.name().toLowerCase(Locale.ROOT)), x + 12, y + 23, TEXT_MUTED);

		int barX = x + 12;
		int barY = y + height - 24;
		int barWidth = width - 24;
		context.method_25294(barX - 1, barY - 1, barX + barWidth + 1, barY + 7, 0xAA0B0E13);
		for (int i = 0; i < barWidth; i++) {
			int mix = i * 255 / Math.max(1, barWidth - 1);
			int color = this.gradientTypeValue == GradientType.SOLID
					? primary
					: 0xFF000000 | mixColor(primary, secondary, mix);
			if (this.gradientTypeValue == GradientType.RAINBOW || this.modeValue == CircleMode.RGB) {
				color = 0xFF000000 | PaletteGenerator.hsvToRgb(mix * 360 / 255, 0.78F, 0.98F);
			}
			context.method_25294(barX + i, barY, barX + i + 1, barY + 6, color);
		}
		drawPreviewCircle(context, x + width / 2, y + 70, primary, secondary);
	}

	/**
	 * Chooses a ring drawing per mode, with radii in pixels. Modes not listed fall back to the
	 * gradient type: a blended ring unless it is SOLID.
	 */
	private void drawPreviewCircle(class_332 context, int centerX, int centerY, int primary, int secondary) {
		if (this.modeValue == CircleMode.DOUBLE) {
			drawPreviewRing(context, centerX, centerY, 30, 24, primary);
			drawPreviewRing(context, centerX, centerY, 17, 13, withAlpha(secondary, 0xB8));
		} else if (this.modeValue == CircleMode.SHOCKWAVE) {
			drawPreviewRing(context, centerX, centerY, 34, 29, withAlpha(secondary, 0x34));
			drawPreviewRadialGradientRing(context, centerX, centerY, 30, 21, primary, secondary);
			drawPreviewGradientRing(context, centerX, centerY, 18, 15, secondary, primary);
			drawPreviewDashedRing(context, centerX, centerY, 25, 22, primary, secondary, 12);
		} else if (this.modeValue == CircleMode.GRADIENT) {
			drawPreviewGradientRing(context, centerX, centerY, 30, 23, primary, secondary);
		} else if (this.modeValue == CircleMode.RGB) {
			// The rainbow ring takes its alpha from the primary's top byte, which the caller has
			// already forced to 0xFF.
			drawPreviewRainbowRing(context, centerX, centerY, 30, 23, primary >>> 24);
		} else if (this.modeValue == CircleMode.ENERGY_WALL) {
			drawPreviewRing(context, centerX, centerY, 30, 26, withAlpha(secondary, 0x48));
			drawPreviewDashedRing(context, centerX, centerY, 28, 23, primary, secondary, 18);
		} else if (this.gradientTypeValue != GradientType.SOLID) {
			drawPreviewGradientRing(context, centerX, centerY, 29, 23, primary, secondary);
		} else {
			drawPreviewRing(context, centerX, centerY, 29, 23, primary);
		}
	}

	/**
	 * Scanline annulus: each row's outer half-span is sqrt(R² − dy²), truncated. Rows at or beyond
	 * the inner radius get one span; the others get two spans around the hole. For R 30 and r 24
	 * at dy 0, columns −30..−25 and 25..30 are filled.
	 */
	private void drawPreviewRing(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int color) {
		int outerSq = outerRadius * outerRadius;
		int innerSq = innerRadius * innerRadius;
		for (int dy = -outerRadius; dy <= outerRadius; dy++) {
			int ySq = dy * dy;
			int outerSpan = (int) Math.sqrt(outerSq - ySq);
			if (ySq >= innerSq) {
				context.method_25294(centerX - outerSpan, centerY + dy, centerX + outerSpan + 1, centerY + dy + 1, color);
			} else {
				int innerSpan = (int) Math.sqrt(innerSq - ySq);
				context.method_25294(centerX - outerSpan, centerY + dy, centerX - innerSpan, centerY + dy + 1, color);
				context.method_25294(centerX + innerSpan + 1, centerY + dy, centerX + outerSpan + 1, centerY + dy + 1, color);
			}
		}
	}

	/**
	 * Per-pixel annulus whose colour follows the angle around the ring, with gaps cut at regular
	 * angles.
	 */
	private void drawPreviewDashedRing(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int primary, int secondary, int dashCount) {
		int outerSq = outerRadius * outerRadius;
		int innerSq = innerRadius * innerRadius;
		for (int dy = -outerRadius; dy <= outerRadius; dy++) {
			for (int dx = -outerRadius; dx <= outerRadius; dx++) {
				int distanceSq = dx * dx + dy * dy;
				if (distanceSq < innerSq || distanceSq > outerSq) {
					continue;
				}
				// Adding π moves atan2's −π..π range into 0..2π.
				double angle = Math.atan2(dy, dx) + Math.PI;
				// Each dash spans three sub-segments; the third one is left empty as the gap
				int segment = (int) (angle / (Math.PI * 2.0) * dashCount * 3.0);
				if (segment % 3 == 2) {
					continue;
				}
				// The blend rises from 0 at angle 0 to 255 at π and folds back down, so the
				// colours meet without a seam where the angle wraps.
				int mix = (int) (angle / (Math.PI * 2.0) * 510.0);
				if (mix > 255) {
					mix = 510 - mix;
				}
				context.method_25294(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, 0xFF000000 | mixColor(primary, secondary, mix));
			}
		}
	}

	/**
	 * Colours each pixel of the annulus by its angle through angularGradientColor, blending both
	 * colour and alpha.
	 */
	private void drawPreviewGradientRing(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int primary, int secondary) {
		int outerSq = outerRadius * outerRadius;
		int innerSq = innerRadius * innerRadius;
		for (int dy = -outerRadius; dy <= outerRadius; dy++) {
			for (int dx = -outerRadius; dx <= outerRadius; dx++) {
				int distanceSq = dx * dx + dy * dy;
				if (distanceSq > outerSq || distanceSq < innerSq) {
					continue;
				}
				context.method_25294(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, angularGradientColor(primary, secondary, dx, dy));
			}
		}
	}

	private void drawPreviewRadialGradientRing(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int primary, int secondary) {
		int outerSq = outerRadius * outerRadius;
		int innerSq = innerRadius * innerRadius;
		// The Math.max guard avoids division by zero when both radii are equal.
		int thickness = Math.max(1, outerRadius - innerRadius);
		for (int dy = -outerRadius; dy <= outerRadius; dy++) {
			for (int dx = -outerRadius; dx <= outerRadius; dx++) {
				int distanceSq = dx * dx + dy * dy;
				if (distanceSq > outerSq || distanceSq < innerSq) {
					continue;
				}
				// The blend goes from 0 at the outer edge to 255 at the inner edge. For outer 30
				// and inner 21: distance 30 → 0, 25 → 141, 21 → 255.
				int mix = Math.max(0, Math.min(255, (outerRadius - (int) Math.sqrt(distanceSq)) * 255 / thickness));
				// Alpha moves from the primary's alpha toward 72% of the secondary's alpha. With
				// both at 255, the inner edge gets 183.
				int alpha = (primary >>> 24) + (((secondary >>> 24) * 72 / 100) - (primary >>> 24)) * mix / 255;
				context.method_25294(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, withAlpha(mixColor(primary, secondary, mix), alpha));
			}
		}
	}

	private void drawPreviewRainbowRing(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int alpha) {
		int outerSq = outerRadius * outerRadius;
		int innerSq = innerRadius * innerRadius;
		for (int dy = -outerRadius; dy <= outerRadius; dy++) {
			for (int dx = -outerRadius; dx <= outerRadius; dx++) {
				int distanceSq = dx * dx + dy * dy;
				if (distanceSq > outerSq || distanceSq < innerSq) {
					continue;
				}
				double angle = Math.atan2(dy, dx);
				// The angle is moved into 0..2π and scaled to a hue in degrees, 0..360.
				int hue = (int) Math.round((angle < 0.0D ? angle + Math.PI * 2.0D : angle) * 360.0D / (Math.PI * 2.0D));
				context.method_25294(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, withAlpha(PaletteGenerator.hsvToRgb(hue, 0.78F, 0.98F), alpha));
			}
		}
	}

	/**
	 * Draws the pixels inside the outer hexagon but outside the inner one. An innerSpan of −1
	 * marks rows above or below the inner hexagon, which are filled in full.
	 */
	private void drawPreviewHexagonRing(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int primary, int secondary) {
		for (int dy = -outerRadius; dy <= outerRadius; dy++) {
			int outerSpan = hexagonHalfWidth(outerRadius, Math.abs(dy));
			int innerSpan = hexagonHalfWidth(innerRadius, Math.abs(dy));
			for (int dx = -outerSpan; dx <= outerSpan; dx++) {
				if (innerSpan < 0 || Math.abs(dx) > innerSpan) {
					context.method_25294(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, angularGradientColor(primary, secondary, dx, dy));
				}
			}
		}
	}

	/**
	 * Half-width of a pointy-top hexagon with circumradius R at height y. It is constant at R·√3/2
	 * while |y| ≤ R/2 and tapers to 0 at |y| = R. For R 30: the middle gives 25, y 20 gives 17, y
	 * 30 gives 0, and −1 beyond that.
	 */
	private int hexagonHalfWidth(int radius, int absoluteY) {
		if (absoluteY > radius) {
			return -1;
		}
		double halfRadius = radius * 0.5D;
		if (absoluteY <= halfRadius) {
			return (int) Math.floor(radius * Math.sqrt(3.0D) * 0.5D);
		}
		return (int) Math.floor((radius - absoluteY) * Math.sqrt(3.0D));
	}

	/**
	 * Folds the angle so that mix is 0 along +x, 255 along −x and mirrored above and below.
	 * Example: dx 0, dy 10 gives π/2, which rounds to 128. Alpha is blended the same way.
	 */
	private int angularGradientColor(int primary, int secondary, int dx, int dy) {
		double angle = Math.atan2(dy, dx);
		if (angle < 0.0D) {
			angle += Math.PI * 2.0D;
		}
		int mix = (int) Math.round((angle <= Math.PI ? angle : Math.PI * 2.0D - angle) * 255.0D / Math.PI);
		int alpha = (primary >>> 24) + (((secondary >>> 24) - (primary >>> 24)) * mix / 255);
		return withAlpha(mixColor(primary, secondary, mix), alpha);
	}

	/**
	 * Replaces the top byte. alpha is expected in 0..255; higher bits shift out of the int.
	 */
	private int withAlpha(int rgb, int alpha) {
		return (alpha << 24) | (rgb & 0xFFFFFF);
	}

	private void drawParticleStyleHelp(class_332 context) {
		// Locale.ROOT keeps the translation keys independent of the default locale's case rules.
		String styleId = this.styleValue.name().toLowerCase(Locale.ROOT);
		class_2561 state = class_2561.method_43471(this.particlesEnabledValue
				? "melnono.config.particles_active"
				: "melnono.config.particles_inactive");
		class_2561 style = class_2561.method_43471("melnono.style." + styleId);
		class_2561 description = class_2561.method_43471(this.particlesEnabledValue
				? "melnono.style.description." + styleId
				: "melnono.config.particles_disabled_hint");
		class_2561 usage = class_2561.method_43471("melnono.style.usage." + styleId);

		// Wide screens write the state, style, description and usage in a column 24 px right of
		// the controls. Narrow screens put only the description and usage below six rows (y 226),
		// and only when the screen is taller than 280 px.
		if (this.field_22789 >= TWO_COLUMN_MIN_WIDTH) {
			int x = centerControlX() + controlWidth() + 24;
			int y = contentY() + 8;
			context.method_27535(this.field_22793, state, x, y, this.particlesEnabledValue ? 0x78FF9A : 0xA0A0A0);
			context.method_27535(this.field_22793, style, x, y + 20, 0xFFFFFF);
			context.method_27535(this.field_22793, description, x, y + 38, 0xD6E4F0);
			if (this.particlesEnabledValue) {
				context.method_27535(this.field_22793, usage, x, y + 54, TEXT_MUTED);
			}
		} else {
			int y = contentY() + ROW_HEIGHT * 6 + 4;
			if (y + 22 < this.field_22790 - 32) {
				context.method_27534(this.field_22793, description, this.field_22789 / 2, y, 0xD6E4F0);
				if (this.particlesEnabledValue) {
					context.method_27534(this.field_22793, usage, this.field_22789 / 2, y + 12, TEXT_MUTED);
				}
			}
		}
	}

	/**
	 * Each label is a translated template filled with the translated on or off word.
	 */
	private class_2561 enabledText() {
		return class_2561.method_43469("melnono.config.enabled", class_2561.method_43471(this.enabledValue ? "melnono.config.on" : "melnono.config.off"));
	}

	private class_2561 particlesEnabledText() {
		return class_2561.method_43469("melnono.config.particles_short", class_2561.method_43471(this.particlesEnabledValue ? "melnono.config.on" : "melnono.config.off"));
	}

	private class_2561 colorSchemeText() {
		// Builds the key from the lowercased enum name, so renaming a constant also needs a new
		// translation key.
		return class_2561.method_43471("melnono.color." + this.colorSchemeValue.name().toLowerCase(Locale.ROOT));
	}

	private class_2561 modeText() {
		return class_2561.method_43469("melnono.config.mode", class_2561.method_43471("melnono.mode." + this.modeValue.name().toLowerCase(Locale.ROOT)));
	}

	private class_2561 easingText() {
		return class_2561.method_43469("melnono.config.easing", class_2561.method_43471("melnono.easing." + this.easingValue.name().toLowerCase(Locale.ROOT)));
	}

	private class_2561 gradientTypeText() {
		return class_2561.method_43471("melnono.gradient." + this.gradientTypeValue.name().toLowerCase(Locale.ROOT));
	}

	/**
	 * Left edge that centres one control column on the screen.
	 */
	private int centerControlX() {
		return this.field_22789 / 2 - controlWidth() / 2;
	}

	private int controlWidth() {
		return Math.min(CONTROL_WIDTH, Math.max(MIN_CONTROL_WIDTH, this.field_22789 - SCREEN_MARGIN * 2));
	}

	/**
	 * Fixed y below the tab row (34..54) and the page heading at 60.
	 */
	private int contentY() {
		return 78;
	}

	/**
	 * True only on wide screens and on pages other than Colors, matching the panel layout in
	 * drawScreenChrome.
	 */
	private boolean hasSidePreview() {
		return this.field_22789 >= TWO_COLUMN_MIN_WIDTH && this.page != Page.COLORS;
	}

	private int previewX() {
		return this.field_22789 / 2 + 30;
	}

	/**
	 * Each page holds the key for its tab label and the key for its heading.
	 */
	@Environment(EnvType.CLIENT)
	private enum Page {
		GENERAL("melnono.config.tab.general", "melnono.config.section.general"),
		SHAPE("melnono.config.tab.shape", "melnono.config.section.shape"),
		COLORS("melnono.config.tab.colors", "melnono.config.section.colors"),
		PERFORMANCE("melnono.config.tab.performance", "melnono.config.section.performance");

		/**
		 * Sets the tab order and count that addTabs lays out.
		 */
		private static final Page[] VALUES = {GENERAL, SHAPE, COLORS, PERFORMANCE};

		private final String labelKey;
		private final String titleKey;

		Page(String labelKey, String titleKey) {
			this.labelKey = labelKey;
			this.titleKey = titleKey;
		}
	}

	/**
	 * A slider that keeps a real value in min..max next to the base class's normalised 0..1
	 * position in field_22753. method_25344 turns the position into the value, and method_25346
	 * rebuilds the label from the value. min must differ from max, or normalize divides by zero.
	 */
	@Environment(EnvType.CLIENT)
	private static final class ConfigSlider extends class_357 {
		private final String labelKey;
		private final double min;
		private final double max;
		private final boolean integer;
		private final int decimals;
		private final String suffixKey;
		private double actualValue;

		private ConfigSlider(int x, int y, int width, String labelKey, double actualValue, double min, double max, boolean integer, int decimals, String suffixKey) {
			// normalize does not clamp, so the position is set again by setActualValue below,
			// which clamps, rounds and replaces the placeholder label.
			super(x, y, width, CONTROL_HEIGHT, class_2561.method_43471("melnono.config.slider"), normalize(actualValue, min, max));
			this.labelKey = labelKey;
			this.min = min;
			this.max = max;
			this.integer = integer;
			this.decimals = decimals;
			this.suffixKey = suffixKey;
			setActualValue(actualValue);
		}

		static ConfigSlider decimal(int x, int y, int width, String labelKey, double actualValue, double min, double max, int decimals, String suffixKey) {
			return new ConfigSlider(x, y, width, labelKey, actualValue, min, max, false, decimals, suffixKey);
		}

		/**
		 * Integer sliders always show 0 decimals and snap to whole numbers.
		 */
		static ConfigSlider integer(int x, int y, int width, String labelKey, int actualValue, int min, int max, String suffixKey) {
			return new ConfigSlider(x, y, width, labelKey, actualValue, min, max, true, 0, suffixKey);
		}

		double value() {
			return this.actualValue;
		}

		/**
		 * Rounds half up: 5.5 reads as 6.
		 */
		int intValue() {
			return (int) Math.round(this.actualValue);
		}

		@Override
		protected void method_25346() {
			String valueText;
			if (this.integer) {
				valueText = Integer.toString((int) Math.round(this.actualValue));
			} else {
				valueText = String.format(Locale.ROOT, "%." + this.decimals + "f", this.actualValue);
			}
			if (!this.suffixKey.isEmpty()) {
				valueText = valueText + " " + class_2561.method_43471(this.suffixKey).getString();
			}
			method_25355(class_2561.method_43469(this.labelKey, valueText));
		}

		@Override
		protected void method_25344() {
			this.actualValue = this.min + (this.max - this.min) * this.field_22753;
			if (this.integer) {
				// Snap the slider handle to the rounded whole value
				this.actualValue = Math.round(this.actualValue);
				this.field_22753 = normalize(this.actualValue, this.min, this.max);
			}
			method_25346();
		}

		/**
		 * Clamps to min..max and rounds integers before storing, so the position always stays
		 * within 0..1.
		 */
		private void setActualValue(double actualValue) {
			if (actualValue < this.min) {
				actualValue = this.min;
			} else if (actualValue > this.max) {
				actualValue = this.max;
			}
			if (this.integer) {
				actualValue = Math.round(actualValue);
			}
			this.actualValue = actualValue;
			this.field_22753 = normalize(actualValue, this.min, this.max);
			method_25346();
		}

		/**
		 * Maps min to 0 and max to 1; a value outside the range maps outside 0..1.
		 */
		private static double normalize(double actualValue, double min, double max) {
			return (actualValue - min) / (max - min);
		}
	}
}
