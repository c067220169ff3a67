// Stand-in for the game's cycling button under its Mojang name, and its builder: each click steps
// to the next value, relabels as "caption: value" and calls back.
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Clicks here always advance one value and wrap after the last, whereas the game's cycling button
 * goes back one value with Shift held and labels itself through a translated "caption: value" text
 * instead of a literal string.
 */
public class CycleButton<T> extends AbstractWidget {
	private final T[] values;
	private final Function<T, Component> valueText;
	private final Component caption;
	private final OnValueChange<T> callback;
	private int index;

	private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder, OnValueChange<T> callback) {
		super(x, y, width, height, caption);
		this.values = builder.values;
		this.valueText = builder.valueText;
		this.caption = caption;
		this.callback = callback;
		this.index = Math.max(0, Arrays.asList(this.values).indexOf(builder.initial));
		relabel();
	}

	public static <T> Builder<T> builder(Function<T, Component> valueText) {
		return new Builder<>(valueText);
	}

	@Override
	protected void onClick(double mouseX) {
		this.index = (this.index + 1) % this.values.length;
		relabel();
		this.callback.onValueChange(this, this.values[this.index]);
	}

	private void relabel() {
		setMessage(Component.literal(this.caption.getString() + ": " + this.valueText.apply(this.values[this.index]).getString()));
	}

	@FunctionalInterface
	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static final class Builder<T> {
		private final Function<T, Component> valueText;
		private T[] values;
		private T initial;

		private Builder(Function<T, Component> valueText) {
			this.valueText = valueText;
		}

		@SafeVarargs
		public final Builder<T> withValues(T... values) {
			this.values = values;
			return this;
		}

		public Builder<T> withInitialValue(T initial) {
			this.initial = initial;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> callback) {
			return new CycleButton<>(x, y, width, height, caption, this, callback);
		}
	}
}
