// Stand-in for the game's slider under its Mojang name: a click sets the knob where it lands, then
// the subclass applies the value and relabels.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
	protected double value;

	public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
		super(x, y, width, height, message);
		this.value = value;
	}

	protected abstract void updateMessage();

	protected abstract void applyValue();

	@Override
	protected double knob() {
		return this.value;
	}

	@Override
	protected void onClick(double mouseX) {
		double previous = this.value;
		this.value = knobAt(mouseX);
		if (previous != this.value) {
			applyValue();
		}
		updateMessage();
	}
}
