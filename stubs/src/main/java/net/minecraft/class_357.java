// Stand-in for the game's slider (intermediary name class_357): a click sets the knob where it
// lands, then the subclass applies the value and relabels.
package net.minecraft;

public abstract class class_357 extends class_339 {
	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 message, double value) {
		super(x, y, width, height, message);
		this.field_22753 = value;
	}

	protected abstract void method_25346();

	protected abstract void method_25344();

	@Override
	protected double knob() {
		return this.field_22753;
	}

	@Override
	protected void onClick(double mouseX) {
		double previous = this.field_22753;
		this.field_22753 = knobAt(mouseX);
		if (previous != this.field_22753) {
			method_25344();
		}
		method_25346();
	}
}
