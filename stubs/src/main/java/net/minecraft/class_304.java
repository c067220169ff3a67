// Stand-in for the game's key binding (intermediary name class_304): counts presses and hands them
// out one at a time through method_1436.
package net.minecraft;

public class class_304 {
	private final int code;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.code = code;
	}

	public boolean method_1436() {
		if (this.timesPressed == 0) {
			return false;
		}
		this.timesPressed--;
		return true;
	}

	/** Host side: the key's code, and one press of it. */
	public int code() {
		return this.code;
	}

	public void press() {
		this.timesPressed++;
	}
}
