// Stand-in for the game's client level under its Mojang name; only its presence matters.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
