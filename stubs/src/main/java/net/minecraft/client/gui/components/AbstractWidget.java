// Stand-in for the game's widget under its Mojang name: message and active flag.
package net.minecraft.client.gui.components;

import host.Widget;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends Widget {
	public boolean active = true;
	private Component message;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		super(x, y, width, height);
		this.message = message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	@Override
	public String label() {
		return this.message.getString();
	}

	@Override
	public boolean isActive() {
		return this.active;
	}
}
