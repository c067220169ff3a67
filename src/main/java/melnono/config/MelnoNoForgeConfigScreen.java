/*
 * Provides an in-game settings screen that edits a working copy of MelnoNoConfig across four
 * tabbed pages and writes it back only when Done is pressed. The constructor copies every setting
 * into the screen's own fields. Buttons change those fields at once, while sliders hold their own
 * position until captureVisibleValues reads them back. Each tab switch, resize or reset tears all
 * widgets down and builds the tabs, the selected page and the footer again from those fields, so a
 * capture must come first whenever slider moves should survive the rebuild. Done copies the fields
 * into the config, saves it, runs the onSaved callback and returns to the parent screen. Cancel
 * returns without touching the config.
 */
package melnono.config;

import java.util.Locale;

import melnono.render.CircleMode;
import melnono.render.MelnoNoStyle;
import melnono.util.ColorUtil;
import melnono.util.Easing;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MelnoNoForgeConfigScreen extends Screen {

	/**
	 * Each page pairs the translation key for its tab label with the key for the heading drawn
	 * above its controls; declaration order sets the tab order from left to right.
	 */
	private enum Page {
		GENERAL("melnono.config.tab.general", "melnono.config.section.general"), SHAPE(
			"melnono.config.tab.shape", "melnono.config.section.shape"), COLORS(
				"melnono.config.tab.colors", "melnono.config.section.colors"), PERFORMANCE(
					"melnono.config.tab.performance", "melnono.config.section.performance");

		/**
		 * Cached once, because values() returns a fresh array on every call and the tab layout
		 * reads the array repeatedly.
		 */
		private static final Page[] VALUES = Page.values();

		private final String labelKey;
		private final String titleKey;

		Page(String labelKey, String titleKey) {
			this.labelKey = labelKey;
			this.titleKey = titleKey;
		}
	}

	/**
	 * Layout sizes in GUI pixels. The MIN_ values are floors used when the screen is too narrow
	 * for the preferred width, and ROW_HEIGHT is one 20 px control plus a 4 px gap.
	 */
	private static final int CONTROL_WIDTH = 240;
	private static final int MIN_CONTROL_WIDTH = 170;
	private static final int CONTROL_HEIGHT = 20;
	private static final int ROW_HEIGHT = 24;
	private static final int TAB_WIDTH = 88;
	private static final int MIN_TAB_WIDTH = 62;
	private static final int TAB_GAP = 6;
	private static final int SWATCH_SIZE = 18;
	private static final int SCREEN_MARGIN = 20;
	/**
	 * At or above this screen width, the General page draws its style help to the right of the
	 * controls instead of below them.
	 */
	private static final int TWO_COLUMN_MIN_WIDTH = 560;

	/**
	 * parent is shown again when this screen closes, and onSaved runs only after a save, just
	 * before that close.
	 */
	private final Screen parent;
	private final MelnoNoConfig config;
	private final Runnable onSaved;

	/**
	 * Survives resizes and resets, because those rebuild only the widgets; a new screen instance
	 * starts on GENERAL.
	 */
	private Page page = Page.GENERAL;

	// Remember all values across tabs. This prevents the sliders from snapping back to
	// their saved values when the player switches between tabs before pressing Done.
	private boolean enabledValue;
	private boolean particlesEnabledValue;
	private CircleMode modeValue;
	private MelnoNoStyle styleValue;
	private ColorScheme colorSchemeValue;
	private Easing easingValue;
	private double radiusValue, thicknessValue, opacityValue, renderDistanceValue,
		groundOffsetValue, rgbSpeedValue;
	private int lifetimeValue, segmentsValue, maxEffectsValue;
	private int redValue, greenValue, blueValue, gradientRedValue, gradientGreenValue,
		gradientBlueValue;

	/**
	 * These references point only at widgets on the page currently built. rebuildWidgets sets them
	 * to null so the rest of the code can tell which controls exist.
	 */
	private Button enabledButton;
	private Button particlesEnabledButton;
	private Button modeButton;
	private CycleButton<MelnoNoStyle> styleButton;
	private Button previousColorSchemeButton;
	private Button colorSchemeButton;
	private Button nextColorSchemeButton;
	private Button easingButton;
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

	public MelnoNoForgeConfigScreen(Screen parent, MelnoNoConfig config,
		Runnable onSaved) {
		super(Component.translatable("melnono.config.title"));
		this.parent = parent;
		this.config = config;
		this.onSaved = onSaved;
		// Loading here rather than in init keeps edits when init runs again, since init only
		// rebuilds widgets from the fields.
		this.loadFromConfig();
	}

	@Override
	protected void init() {
		this.rebuildWidgets();
	}

	@Override
	protected void repositionElements() {
		// The game lays the screen out again on a resize. The sliders shown are captured first,
		// because rebuildWidgets throws them away along with the values they were dragged to.
		this.captureVisibleValues();
		this.rebuildWidgets();
	}

	@Override
	public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
		// Widgets are drawn first so the title at y 12 and the page heading at y 52 paint on top;
		// they sit above and below the tab row, which spans y 26 to 46.
		super.render(context, mouseX, mouseY, delta);
		context.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);
		context.drawCenteredString(
			this.font,
			Component.translatable(this.page.titleKey),
			this.width / 2,
			52,
			0xB8FFB8);

		if (this.page == Page.COLORS) {
			this.drawColorPreview(context);
		} else if (this.page == Page.GENERAL) {
			this.drawParticleStyleHelp(context);
		}
	}

	@Override
	public void onClose() {
		// Also serves as Cancel. Nothing is written to the config here, so unsaved edits are
		// dropped along with this screen.
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	protected void rebuildWidgets() {
		this.clearWidgets();
		// Clearing every reference makes captureVisibleValues read only the sliders of the page
		// about to be built, instead of widgets that have already left the screen.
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

		this.addTabs();
		if (this.page == Page.GENERAL) {
			this.addGeneralPage();
		} else if (this.page == Page.SHAPE) {
			this.addShapePage();
		} else if (this.page == Page.COLORS) {
			this.addColorsPage();
		} else {
			this.addPerformancePage();
		}
		this.addFooter();
	}

	private void addTabs() {
		// Splits the usable width into four tabs and clamps the result to 62..88. For example,
		// width 480 gives (480-40-18)/4 = 105, which is capped to 88, for a total of 370 and x =
		// 55. Width 300 gives 60, which is raised to 62.
		int tabWidth = Math.min(TAB_WIDTH, Math.max(MIN_TAB_WIDTH, (this.width - SCREEN_MARGIN * 2
			- (TAB_GAP * (Page.VALUES.length - 1))) / Page.VALUES.length));
		int totalWidth = tabWidth * Page.VALUES.length + TAB_GAP * (Page.VALUES.length - 1);
		int x = this.width / 2 - totalWidth / 2;
		int y = 26;
		for (int i = 0; i < Page.VALUES.length; i++) {
			Page tab = Page.VALUES[i];
			Button button = Button
				.builder(Component.translatable(tab.labelKey), clicked -> this.switchPage(tab))
				.bounds(x + i * (tabWidth + TAB_GAP), y, tabWidth, CONTROL_HEIGHT)
				.build();
			// The current page's tab is disabled; this marks it as selected and blocks a click on
			// it.
			button.active = tab != this.page;
			this.addRenderableWidget(button);
		}
	}

	private void addGeneralPage() {
		int x = this.centerControlX();
		int w = this.controlWidth();
		int y = this.contentY();

		// The lambda flips the field and relabels the button at once, so General needs a capture
		// only for its lifetime slider.
		this.enabledButton = Button
			.builder(this.enabledText(), button -> {
				this.enabledValue = !this.enabledValue;
				button.setMessage(this.enabledText());
			})
			.bounds(x, y, w, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.enabledButton);
		y += ROW_HEIGHT;

		this.modeButton = Button
			.builder(this.modeText(), button -> {
				// Entering ENERGY_WALL forces particles on, and syncParticleControls then disables
				// the particle toggle so the flag can't be turned off in that mode.
				this.modeValue = this.modeValue.next();
				if (this.modeValue == CircleMode.ENERGY_WALL) {
					this.particlesEnabledValue = true;
				}
				button.setMessage(this.modeText());
				this.syncParticleControls();
			})
			.bounds(x, y, w, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.modeButton);
		y += ROW_HEIGHT;

		// The particle toggle and the style cycler share one row: an 82 px toggle, a 4 px gap, and
		// the rest for the style, e.g. 240-82-4 = 154 px.
		int toggleWidth = 82;
		this.particlesEnabledButton = Button
			.builder(this.particlesEnabledText(), button -> {
				this.particlesEnabledValue = !this.particlesEnabledValue;
				button.setMessage(this.particlesEnabledText());
				this.syncParticleControls();
			})
			.bounds(x, y, toggleWidth, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.particlesEnabledButton);

		// The change callback writes styleValue directly, so the cycler needs no capture. Its
		// labels use the lower-cased enum name as part of the translation key.
		this.styleButton = CycleButton
			.builder((MelnoNoStyle value) -> Component
				.translatable("melnono.style." + value.name().toLowerCase(Locale.ROOT)))
			.withValues(MelnoNoStyle.values())
			.withInitialValue(this.styleValue)
			.create(
				x + toggleWidth + 4,
				y,
				w - toggleWidth - 4,
				CONTROL_HEIGHT,
				Component.translatable("melnono.config.style"),
				(button, value) -> this.styleValue = value);
		this.addRenderableWidget(this.styleButton);
		// Runs after both widgets exist, so their active state matches the current mode on the
		// first build.
		this.syncParticleControls();
		y += ROW_HEIGHT;

		this.easingButton = Button
			.builder(this.easingText(), button -> {
				this.easingValue = this.easingValue.next();
				button.setMessage(this.easingText());
			})
			.bounds(x, y, w, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.easingButton);
		y += ROW_HEIGHT;

		this.lifetimeSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.lifetime",
			this.lifetimeValue,
			MelnoNoConfig.MIN_LIFETIME_TICKS,
			MelnoNoConfig.MAX_LIFETIME_TICKS,
			"melnono.config.ticks");
		this.addRenderableWidget(this.lifetimeSlider);
	}

	private void addShapePage() {
		int x = this.centerControlX();
		int w = this.controlWidth();
		int y = this.contentY();

		// Each slider clamps its starting value into the config's MIN..MAX range when it is
		// constructed; these three display two decimal places.
		this.radiusSlider = ConfigSlider.decimal(
			x,
			y,
			w,
			"melnono.config.radius",
			this.radiusValue,
			MelnoNoConfig.MIN_RADIUS,
			MelnoNoConfig.MAX_RADIUS,
			2,
			"");
		this.addRenderableWidget(this.radiusSlider);
		y += ROW_HEIGHT;

		this.thicknessSlider = ConfigSlider.decimal(
			x,
			y,
			w,
			"melnono.config.thickness",
			this.thicknessValue,
			MelnoNoConfig.MIN_THICKNESS,
			MelnoNoConfig.MAX_THICKNESS,
			2,
			"");
		this.addRenderableWidget(this.thicknessSlider);
		y += ROW_HEIGHT;

		this.opacitySlider = ConfigSlider.decimal(
			x,
			y,
			w,
			"melnono.config.opacity",
			this.opacityValue,
			MelnoNoConfig.MIN_OPACITY,
			MelnoNoConfig.MAX_OPACITY,
			2,
			"");
		this.addRenderableWidget(this.opacitySlider);
		y += ROW_HEIGHT;

		this.segmentsSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.segments",
			this.segmentsValue,
			MelnoNoConfig.MIN_SEGMENTS,
			MelnoNoConfig.MAX_SEGMENTS,
			"");
		this.addRenderableWidget(this.segmentsSlider);
	}

	private void addColorsPage() {
		int x = this.centerControlX();
		int w = this.controlWidth();
		int y = this.contentY();
		// Three controls share one row. With w 240, labelWidth = 240 - 56 - 8 = 176, and the label
		// sits between two 28 px arrows.
		int arrowWidth = 28;
		int gap = 4;
		int labelWidth = w - arrowWidth * 2 - gap * 2;

		this.previousColorSchemeButton = Button
			.builder(Component.literal("<"), button -> {
				// Changing the scheme overwrites all six channel fields. The arrow then relabels
				// the middle button through its field, because the button it was handed is the
				// arrow itself.
				this.colorSchemeValue = this.colorSchemeValue.previous();
				this.applyColorScheme();
				this.colorSchemeButton.setMessage(this.colorSchemeText());
			})
			.bounds(x, y, arrowWidth, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.previousColorSchemeButton);

		this.colorSchemeButton = Button
			.builder(this.colorSchemeText(), button -> {
				// Clicking the name advances the scheme the same way as the > arrow.
				this.colorSchemeValue = this.colorSchemeValue.next();
				this.applyColorScheme();
				button.setMessage(this.colorSchemeText());
			})
			.bounds(x + arrowWidth + gap, y, labelWidth, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.colorSchemeButton);

		this.nextColorSchemeButton = Button
			.builder(Component.literal(">"), button -> {
				this.colorSchemeValue = this.colorSchemeValue.next();
				this.applyColorScheme();
				this.colorSchemeButton.setMessage(this.colorSchemeText());
			})
			.bounds(x + w - arrowWidth, y, arrowWidth, CONTROL_HEIGHT)
			.build();
		this.addRenderableWidget(this.nextColorSchemeButton);

	}

	private void addPerformancePage() {
		int x = this.centerControlX();
		int w = this.controlWidth();
		int y = this.contentY();

		// Zero decimals shows the render distance as a whole number, but this slider is not an
		// integer slider, so the stored double need not be whole.
		this.renderDistanceSlider = ConfigSlider.decimal(
			x,
			y,
			w,
			"melnono.config.render_distance",
			this.renderDistanceValue,
			MelnoNoConfig.MIN_RENDER_DISTANCE,
			MelnoNoConfig.MAX_RENDER_DISTANCE,
			0,
			"");
		this.addRenderableWidget(this.renderDistanceSlider);
		y += ROW_HEIGHT;

		// Three places are shown, matching the finer steps a ground offset needs.
		this.groundOffsetSlider = ConfigSlider.decimal(
			x,
			y,
			w,
			"melnono.config.ground_offset",
			this.groundOffsetValue,
			MelnoNoConfig.MIN_GROUND_OFFSET,
			MelnoNoConfig.MAX_GROUND_OFFSET,
			3,
			"");
		this.addRenderableWidget(this.groundOffsetSlider);
		y += ROW_HEIGHT;

		this.maxEffectsSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.max_effects",
			this.maxEffectsValue,
			MelnoNoConfig.MIN_MAX_EFFECTS,
			MelnoNoConfig.MAX_MAX_EFFECTS,
			"");
		this.addRenderableWidget(this.maxEffectsSlider);
		y += ROW_HEIGHT;

		this.rgbSpeedSlider = ConfigSlider.decimal(
			x,
			y,
			w,
			"melnono.config.rgb_speed",
			this.rgbSpeedValue,
			MelnoNoConfig.MIN_RGB_SPEED,
			MelnoNoConfig.MAX_RGB_SPEED,
			2,
			"");
		this.addRenderableWidget(this.rgbSpeedSlider);
	}

	private void addColorsSingleColumn(int w) {
		int x = this.centerControlX();
		int y = this.contentY() + 16;

		this.redSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.red",
			this.redValue,
			0,
			255,
			"");
		this.addRenderableWidget(this.redSlider);
		y += ROW_HEIGHT;

		this.greenSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.green",
			this.greenValue,
			0,
			255,
			"");
		this.addRenderableWidget(this.greenSlider);
		y += ROW_HEIGHT;

		this.blueSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.blue",
			this.blueValue,
			0,
			255,
			"");
		this.addRenderableWidget(this.blueSlider);
		y += ROW_HEIGHT + 8;

		this.gradientRedSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.gradient_red",
			this.gradientRedValue,
			0,
			255,
			"");
		this.addRenderableWidget(this.gradientRedSlider);
		y += ROW_HEIGHT;

		this.gradientGreenSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.gradient_green",
			this.gradientGreenValue,
			0,
			255,
			"");
		this.addRenderableWidget(this.gradientGreenSlider);
		y += ROW_HEIGHT;

		this.gradientBlueSlider = ConfigSlider.integer(
			x,
			y,
			w,
			"melnono.config.gradient_blue",
			this.gradientBlueValue,
			0,
			255,
			"");
		this.addRenderableWidget(this.gradientBlueSlider);
	}

	private void addFooter() {
		int y = this.height - 30;
		int centerX = this.width / 2;
		int buttonGap = 5;
		// Three equal buttons clamped to 56..74 px. For example, width 480 gives (480-40-10)/3 =
		// 143, capped to 74, for a total of 232 centred at x 124. Width 200 gives 50, which is
		// raised to 56.
		int buttonWidth = Math
			.min(74, Math.max(56, (this.width - SCREEN_MARGIN * 2 - buttonGap * 2) / 3));
		int totalWidth = buttonWidth * 3 + buttonGap * 2;
		int x = centerX - totalWidth / 2;
		this.addRenderableWidget(Button
			.builder(Component.translatable("melnono.config.done"), button -> this.saveAndClose())
			.bounds(x, y, buttonWidth, CONTROL_HEIGHT)
			.build());
		this.addRenderableWidget(Button
			.builder(
				Component.translatable("melnono.config.defaults"),
				button -> this.resetLocalDefaults())
			.bounds(x + buttonWidth + buttonGap, y, buttonWidth, CONTROL_HEIGHT)
			.build());
		this.addRenderableWidget(Button
			.builder(Component.translatable("melnono.config.cancel"), button -> this.onClose())
			.bounds(x + (buttonWidth + buttonGap) * 2, y, buttonWidth, CONTROL_HEIGHT)
			.build());
	}

	private void switchPage(Page nextPage) {
		// Returns early for the page already shown, which skips both the capture and the rebuild.
		if (this.page == nextPage) {
			return;
		}
		// Must run before the page changes, while the outgoing page's sliders still exist.
		this.captureVisibleValues();
		this.page = nextPage;
		this.rebuildWidgets();
	}

	private void saveAndClose() {
		// Captures first so the fields include slider moves on the visible page that were not yet
		// copied.
		this.captureVisibleValues();
		this.config.setEnabled(this.enabledValue);
		this.config.setParticlesEnabled(this.particlesEnabledValue);
		this.config.setMode(this.modeValue);
		this.config.setStyle(this.styleValue);
		this.config.setEasing(this.easingValue);
		this.config.setColorRgb(this.redValue, this.greenValue, this.blueValue);
		this.config.setGradientColorRgb(
			this.gradientRedValue,
			this.gradientGreenValue,
			this.gradientBlueValue);
		this.config.setRadius(this.radiusValue);
		this.config.setLifetimeTicks(this.lifetimeValue);
		this.config.setThickness(this.thicknessValue);
		this.config.setOpacity(this.opacityValue);
		this.config.setSegments(this.segmentsValue);
		this.config.setRenderDistance(this.renderDistanceValue);
		this.config.setGroundOffset(this.groundOffsetValue);
		this.config.setMaxEffects(this.maxEffectsValue);
		this.config.setRgbSpeed(this.rgbSpeedValue);
		// Saving comes after every setter so the stored file holds the complete new state. onSaved
		// runs before control returns to the parent screen.
		this.config.save();
		this.onSaved.run();
		this.onClose();
	}

	/**
	 * Resets only this screen's fields; the config itself changes only if Done is pressed
	 * afterwards.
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
		int primary = ColorUtil.parseHexColor(MelnoNoConfig.DEFAULT_COLOR);
		int secondary = ColorUtil.parseHexColor(MelnoNoConfig.DEFAULT_GRADIENT_COLOR);
		this.redValue = ColorUtil.red(primary);
		this.greenValue = ColorUtil.green(primary);
		this.blueValue = ColorUtil.blue(primary);
		this.gradientRedValue = ColorUtil.red(secondary);
		this.gradientGreenValue = ColorUtil.green(secondary);
		this.gradientBlueValue = ColorUtil.blue(secondary);
		// applyColorScheme overwrites the six channels just parsed, so the channels end at the
		// LIME scheme's colors.
		this.colorSchemeValue = ColorScheme.LIME;
		this.applyColorScheme();
		// Rebuilds without capturing, so the old slider positions are discarded and new sliders
		// start at the defaults. On the General page, this also syncs the particle controls again.
		this.rebuildWidgets();
	}

	private void loadFromConfig() {
		this.enabledValue = this.config.enabled();
		this.particlesEnabledValue = this.config.particlesEnabled();
		this.modeValue = this.config.mode();
		// ENERGY_WALL requires particles, so the working copy turns them on even when the stored
		// flag is off. Done would then save the flag as on.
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
		// Colors are kept as separate 0..255 channels so each can be edited and saved through
		// setColorRgb.
		int primary = this.config.colorRgb();
		int secondary = this.config.gradientColorRgb();
		this.redValue = ColorUtil.red(primary);
		this.greenValue = ColorUtil.green(primary);
		this.blueValue = ColorUtil.blue(primary);
		this.gradientRedValue = ColorUtil.red(secondary);
		this.gradientGreenValue = ColorUtil.green(secondary);
		this.gradientBlueValue = ColorUtil.blue(secondary);
		// The scheme label starts at whichever scheme nearest picks for the stored colors. The
		// channels themselves keep their loaded values until a scheme button is clicked.
		this.colorSchemeValue = ColorScheme.nearest(primary, secondary);
	}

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

	private void captureVisibleValues() {
		// Each null check skips sliders that are not on the current page, leaving those fields as
		// last captured. Integer settings are read through intValue so they are stored rounded.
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
		// The four performance sliders are always built together, so one null check covers all of
		// them.
		if (this.renderDistanceSlider != null) {
			this.renderDistanceValue = this.renderDistanceSlider.value();
			this.groundOffsetValue = this.groundOffsetSlider.value();
			this.maxEffectsValue = this.maxEffectsSlider.intValue();
			this.rgbSpeedValue = this.rgbSpeedSlider.value();
		}
	}

	private void drawColorPreview(GuiGraphics context) {
		int x = this.centerControlX();
		// Starts 34 px below the content top, which puts it at y 102, below the scheme row at
		// 68..88.
		int y = this.contentY() + 34;
		int w = this.controlWidth();
		// Reads the channel fields, which the scheme buttons update immediately, so the preview
		// follows each click on the next frame.
		int primaryAtSlider = ColorUtil.rgb(this.redValue, this.greenValue, this.blueValue);
		int secondaryAtSlider = ColorUtil.rgb(
			this.gradientRedValue,
			this.gradientGreenValue,
			this.gradientBlueValue);
		// A dark frame one pixel larger than the bar on every side.
		context.fill(x - 1, y - 1, x + w + 1, y + 21, 0xFF101318);
		for (int i = 0; i < w; i++) {
			// Draws one column per pixel, with p running from 0 at the left to 1 at the right; for
			// w 240, i 239 gives 239/239 = 1.0. The Math.max keeps a 1 px bar from dividing by
			// zero.
			float p = (float) i / Math.max(1, w - 1);
			int sampledRgb = ColorUtil.lerpRgb(primaryAtSlider, secondaryAtSlider, p);
			// Sets the alpha byte to opaque before filling.
			int color = 0xFF000000 | sampledRgb;
			context.fill(x + i, y, x + i + 1, y + 20, color);
		}
		String primaryText = ColorUtil.toHexRgb(primaryAtSlider);
		String secondaryText = ColorUtil.toHexRgb(secondaryAtSlider);
		context.drawString(this.font, primaryText, x, y + 27, 0xE7F7FF, true);
		// Right-aligned by subtracting the text width from the bar's right edge.
		context.drawString(
			this.font,
			secondaryText,
			x + w - this.font.width(secondaryText),
			y + 27,
			0xE7F7FF,
			true);
		context.drawCenteredString(
			this.font,
			Component.translatable("melnono.config.color_scheme_hint"),
			this.width / 2,
			y + 44,
			0xA8B2C0);
	}

	private void drawSwatch(GuiGraphics context, int x, int y, Component label, int color) {
		context.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF101010);
		context.fill(x + 2, y + 2, x + SWATCH_SIZE - 2, y + SWATCH_SIZE - 2, color);
		context.drawString(this.font, label, x + SWATCH_SIZE + 6, y + 5, 0xDADADA, true);
	}

	private void syncParticleControls() {
		// ENERGY_WALL forces the flag on and disables its toggle. In other modes the toggle is
		// free, and the style cycler is active only while particles are on.
		boolean requiredByMode = this.modeValue == CircleMode.ENERGY_WALL;
		if (requiredByMode) {
			this.particlesEnabledValue = true;
		}
		// These widgets exist only on the General page, so the null checks cover calls made before
		// or without them.
		if (this.particlesEnabledButton != null) {
			this.particlesEnabledButton.active = !requiredByMode;
			this.particlesEnabledButton.setMessage(this.particlesEnabledText());
		}
		if (this.styleButton != null) {
			this.styleButton.active = this.particlesEnabledValue || requiredByMode;
		}
	}

	private void drawParticleStyleHelp(GuiGraphics context) {
		// Keys are built from the lower-cased style name, so every style needs matching name,
		// description and usage keys.
		String styleId = this.styleValue.name().toLowerCase(Locale.ROOT);
		Component state = Component
			.translatable(this.particlesEnabledValue
				? "melnono.config.particles_active"
				: "melnono.config.particles_inactive");
		Component style = Component.translatable("melnono.style." + styleId);
		Component description = Component
			.translatable(
				this.particlesEnabledValue
					? "melnono.style.description." + styleId
					: "melnono.config.particles_disabled_hint");
		Component usage = Component.translatable("melnono.style.usage." + styleId);

		// In the wide layout the text starts 24 px right of the controls. For example, width 600
		// gives 180 + 240 + 24 = 444; the usage line appears only while particles are on.
		if (this.width >= TWO_COLUMN_MIN_WIDTH) {
			int x = this.centerControlX() + this.controlWidth() + SCREEN_MARGIN + 4;
			int y = this.contentY() + 8;
			context
				.drawString(
					this.font,
					state,
					x,
					y,
					this.particlesEnabledValue ? 0x78FF9A : 0xA0A0A0,
					true);
			context.drawString(this.font, style, x, y + 20, 0xFFFFFF, true);
			context.drawString(this.font, description, x, y + 38, 0xD6E4F0, true);
			if (this.particlesEnabledValue) {
				context.drawString(this.font, usage, x, y + 54, 0xA8B2C0, true);
			}
		} else {
			// In the narrow layout the text goes below the six General rows at y 68 + 144 + 4 =
			// 216. It is drawn only if it clears the footer, i.e. 238 < height - 32.
			int y = this.contentY() + ROW_HEIGHT * 6 + 4;
			if (y + 22 < this.height - 32) {
				context.drawCenteredString(this.font, description, this.width / 2, y, 0xD6E4F0);
				if (this.particlesEnabledValue) {
					context.drawCenteredString(this.font, usage, this.width / 2, y + 12, 0xA8B2C0);
				}
			}
		}
	}

	/**
	 * The on/off word is a nested translatable passed as the argument of the outer label key.
	 */
	private Component enabledText() {
		return Component
			.translatable(
				"melnono.config.enabled",
				Component
					.translatable(
						this.enabledValue ? "melnono.config.on" : "melnono.config.off"));
	}

	private Component particlesEnabledText() {
		return Component
			.translatable(
				"melnono.config.particles_short",
				Component
					.translatable(
						this.particlesEnabledValue
							? "melnono.config.on"
							: "melnono.config.off"));
	}

	private Component colorSchemeText() {
		return Component
			.translatable(
				"melnono.color." + this.colorSchemeValue.name().toLowerCase(Locale.ROOT));
	}

	private Component modeText() {
		return Component
			.translatable(
				"melnono.config.mode",
				Component
					.translatable(
						"melnono.mode." + this.modeValue.name().toLowerCase(Locale.ROOT)));
	}

	private Component easingText() {
		return Component
			.translatable(
				"melnono.config.easing",
				Component
					.translatable(
						"melnono.easing." + this.easingValue.name().toLowerCase(Locale.ROOT)));
	}

	private int centerControlX() {
		return this.width / 2 - this.controlWidth() / 2;
	}

	/**
	 * Fills the screen minus its margins, clamped to 170..240. For example, width 480 gives 240;
	 * width 200 gives 160, which is raised to 170, so very narrow screens can overflow.
	 */
	private int controlWidth() {
		return Math.min(CONTROL_WIDTH, Math.max(MIN_CONTROL_WIDTH, this.width - SCREEN_MARGIN * 2));
	}

	/**
	 * Fixed top of the page content, just below the heading drawn at y 52.
	 */
	private int contentY() {
		return 68;
	}

	/**
	 * Small custom slider that maps its 0..1 position onto a numeric range, optionally
	 * rounding to whole numbers.
	 */
	private static final class ConfigSlider extends AbstractSliderButton {
		/**
		 * actualValue holds the number in min..max, while the inherited value field holds the 0..1
		 * handle position; the two are kept in step.
		 */
		private final String labelKey;
		private final double min;
		private final double max;
		private final boolean integer;
		private final int decimals;
		private final String suffixKey;
		private double actualValue;

		private ConfigSlider(int x, int y, int width, String labelKey, double actualValue,
			double min, double max, boolean integer, int decimals, String suffixKey) {
			// The position is normalized statically because super runs before these fields are
			// set. setActualValue then clamps, rounds and writes the real label over the empty
			// one.
			super(x, y, width, CONTROL_HEIGHT, Component.empty(), normalize(actualValue, min, max));
			this.labelKey = labelKey;
			this.min = min;
			this.max = max;
			this.integer = integer;
			this.decimals = decimals;
			this.suffixKey = suffixKey;
			this.setActualValue(actualValue);
		}

		static ConfigSlider decimal(int x, int y, int width, String labelKey, double actualValue,
			double min, double max, int decimals, String suffixKey) {
			return new ConfigSlider(
				x,
				y,
				width,
				labelKey,
				actualValue,
				min,
				max,
				false,
				decimals,
				suffixKey);
		}

		/**
		 * Integer sliders pass 0 decimals, which updateMessage never reads because it formats
		 * integers directly.
		 */
		static ConfigSlider integer(int x, int y, int width, String labelKey, int actualValue,
			int min, int max, String suffixKey) {
			return new ConfigSlider(
				x,
				y,
				width,
				labelKey,
				actualValue,
				min,
				max,
				true,
				0,
				suffixKey);
		}

		double value() {
			return this.actualValue;
		}

		/**
		 * Rounds half up, e.g. 127.5 gives 128.
		 */
		int intValue() {
			return (int) Math.round(this.actualValue);
		}

		@Override
		protected void updateMessage() {
			String valueText;
			if (this.integer) {
				valueText = Integer.toString((int) Math.round(this.actualValue));
			} else {
				// For example, decimals 2 and a value of 1.5 give "1.50". Locale.ROOT keeps the
				// dot as the separator whatever the user's locale.
				valueText = String.format(Locale.ROOT, "%." + this.decimals + "f", this.actualValue);
			}
			// An empty key means no unit. Otherwise the translated unit is added after a space.
			if (!this.suffixKey.isEmpty()) {
				valueText = valueText + " " + Component.translatable(this.suffixKey).getString();
			}
			this.setMessage(Component.translatable(this.labelKey, valueText));
		}

		@Override
		protected void applyValue() {
			// Maps the handle position into the range and snaps integer sliders to the nearest
			// step. For example, in 0..255 a position of 0.5 gives 127.5, which rounds to 128, and
			// the handle moves to 128/255, about 0.502.
			this.actualValue = this.min + (this.max - this.min) * this.value;
			if (this.integer) {
				this.actualValue = Math.round(this.actualValue);
				this.value = normalize(this.actualValue, this.min, this.max);
			}
			this.updateMessage();
		}

		private void setActualValue(double actualValue) {
			// Clamps the value before storing it, e.g. 300 in 0..255 becomes 255, so an
			// out-of-range setting still shows a valid handle.
			if (actualValue < this.min) {
				actualValue = this.min;
			} else if (actualValue > this.max) {
				actualValue = this.max;
			}
			if (this.integer) {
				actualValue = Math.round(actualValue);
			}
			this.actualValue = actualValue;
			this.value = normalize(actualValue, this.min, this.max);
			this.updateMessage();
		}

		/**
		 * Computes (v - min) / (max - min), e.g. 64 in 0..255 gives about 0.251. It assumes max
		 * differs from min.
		 */
		private static double normalize(double actualValue, double min, double max) {
			return (actualValue - min) / (max - min);
		}
	}
}
