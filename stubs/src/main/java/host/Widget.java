// Part of the stand-in game: what every widget of both name sets shares: bounds, a label, whether
// it is active, a click and how it is drawn.
package host;

public abstract class Widget {
	public final int x;
	public final int y;
	public final int width;
	public final int height;

	protected Widget(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public abstract String label();

	public abstract boolean isActive();

	protected abstract void onClick(double mouseX);

	/** The knob position 0..1 of a slider; NaN for anything else. */
	protected double knob() {
		return Double.NaN;
	}

	/** A left click: only an active widget under the mouse takes it. */
	public boolean click(double mouseX, double mouseY) {
		if (!isActive() || mouseX < this.x || mouseY < this.y || mouseX >= this.x + this.width || mouseY >= this.y + this.height) {
			return false;
		}
		onClick(mouseX);
		return true;
	}

	/** Where a click at mouseX puts a slider's knob: the track leaves 4 px at each end. */
	protected double knobAt(double mouseX) {
		return Math.max(0.0D, Math.min(1.0D, (mouseX - (this.x + 4)) / (this.width - 8)));
	}

	public void draw(Canvas canvas) {
		canvas.fill(this.x, this.y, this.x + this.width, this.y + this.height, isActive() ? 0xFF5A5F6A : 0xFF2C2F36);
		canvas.fill(this.x, this.y + this.height - 1, this.x + this.width, this.y + this.height, 0xFF111318);
		if (!Double.isNaN(knob())) {
			int knobX = this.x + (int) (knob() * (this.width - 8));
			canvas.fill(knobX, this.y, knobX + 8, this.y + this.height, 0xFFC6C6C6);
		}
		canvas.text(label(), this.x + this.width / 2, this.y + (this.height - 8) / 2, isActive() ? 0xFFFFFF : 0xA0A0A0, true);
	}
}
