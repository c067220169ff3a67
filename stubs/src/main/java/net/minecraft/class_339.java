// Stand-in for the game's clickable widget (intermediary name class_339): message and active flag.
package net.minecraft;

import host.Widget;

public abstract class class_339 extends Widget {
	public boolean field_22763 = true;
	private class_2561 message;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height);
		this.message = message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	@Override
	public String label() {
		return this.message.getString();
	}

	@Override
	public boolean isActive() {
		return this.field_22763;
	}
}
