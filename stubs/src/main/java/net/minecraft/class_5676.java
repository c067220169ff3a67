// Stand-in for the game's cycling button (intermediary name class_5676) and its builder: each click
// steps to the next value, relabels as "caption: value" and calls back.
package net.minecraft;

import java.util.function.Function;

/**
 * In this stub every click steps forward and wraps to the first value, unlike the game's cycling
 * button, which steps backward while Shift is held and builds its label from a translated
 * "caption: value" text rather than a literal one.
 */
public class class_5676<T> extends class_339 {
	private final T[] values;
	private final Function<T, class_2561> valueText;
	private final class_2561 caption;
	private final class_5679<T> callback;
	private int index;

	private class_5676(int x, int y, int width, int height, class_2561 caption, class_5677<T> builder, class_5679<T> callback) {
		super(x, y, width, height, caption);
		this.values = builder.values;
		this.valueText = builder.valueText;
		this.caption = caption;
		this.callback = callback;
		this.index = Math.max(0, java.util.Arrays.asList(this.values).indexOf(builder.initial));
		relabel();
	}

	public static <T> class_5677<T> method_32606(Function<T, class_2561> valueText) {
		return new class_5677<>(valueText);
	}

	@Override
	protected void onClick(double mouseX) {
		this.index = (this.index + 1) % this.values.length;
		relabel();
		this.callback.onValueChange(this, this.values[this.index]);
	}

	private void relabel() {
		method_25355(class_2561.method_43470(this.caption.getString() + ": " + this.valueText.apply(this.values[this.index]).getString()));
	}

	@FunctionalInterface
	public interface class_5679<T> {
		void onValueChange(class_5676<T> button, T value);
	}

	public static final class class_5677<T> {
		private final Function<T, class_2561> valueText;
		private T[] values;
		private T initial;

		private class_5677(Function<T, class_2561> valueText) {
			this.valueText = valueText;
		}

		@SafeVarargs
		public final class_5677<T> method_32624(T... values) {
			this.values = values;
			return this;
		}

		public class_5677<T> method_32619(T initial) {
			this.initial = initial;
			return this;
		}

		public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 caption, class_5679<T> callback) {
			return new class_5676<>(x, y, width, height, caption, this, callback);
		}
	}
}
