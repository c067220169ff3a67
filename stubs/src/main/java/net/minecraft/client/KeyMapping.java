// Stand-in for the game's key mapping under its Mojang name: counts presses and hands them out one
// at a time through consumeClick.
package net.minecraft.client;

import net.minecraft.resources.ResourceLocation;

public class KeyMapping {
	private final int keyCode;
	private int clickCount;

	public KeyMapping(String name, int keyCode, Category category) {
		this.keyCode = keyCode;
	}

	public boolean consumeClick() {
		if (this.clickCount == 0) {
			return false;
		}
		this.clickCount--;
		return true;
	}

	/** Host side: the key's code, and one press of it. */
	public int keyCode() {
		return this.keyCode;
	}

	public void press() {
		this.clickCount++;
	}

	/** A group in the controls list, labelled by the key "key.category.NAMESPACE.PATH". */
	public record Category(ResourceLocation id) {
		public static Category register(ResourceLocation id) {
			return new Category(id);
		}
	}
}
