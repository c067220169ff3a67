// Stand-in for the game's player abilities (intermediary name class_1656); flying only.
package net.minecraft;

public class class_1656 {
	public boolean field_7479;
}
