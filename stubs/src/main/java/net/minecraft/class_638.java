// Stand-in for the game's client world (intermediary name class_638); only its presence matters.
package net.minecraft;

public class class_638 {
}
