/*
 * Manages a fixed ring of 96 reusable CircleEffect objects, plus a dense list of the slots that
 * are active. spawn takes the next slot in ring order and overwrites the effect there even if it
 * is still running. activeIndices holds active slots at positions 0..activeCount-1, and
 * activePositions maps each slot back to its position or to -1, so tick can drop expired entries
 * in constant time. Callers iterate using activeCount and activeEffectAt.
 */
package melnono.render;

import melnono.config.GradientType;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CircleEffectPool {
	private static final int CAPACITY = 96;

	private final CircleEffect[] effects = new CircleEffect[CAPACITY];
	/**
	 * Dense list of active slot numbers; only the first activeCount entries are meaningful.
	 */
	private final int[] activeIndices = new int[CAPACITY];
	/**
	 * Reverse index from slot to its position in activeIndices, or -1 when the slot is not listed.
	 */
	private final int[] activePositions = new int[CAPACITY];
	private int nextSlot;
	private int activeCount;
	private int spawnSequence;

	public CircleEffectPool() {
		for (int i = 0; i < this.effects.length; i++) {
			this.effects[i] = new CircleEffect();
			this.activePositions[i] = -1;
		}
	}

	public CircleEffect spawn(
			double x,
			double y,
			double z,
			CircleMode mode,
			MelnoNoStyle style,
			boolean particlesEnabled,
			GradientType gradientType,
			Easing easing,
			float radius,
			int lifetimeTicks,
			float thickness,
			float opacity,
			int red,
			int green,
			int blue,
			int gradientRed,
			int gradientGreen,
			int gradientBlue,
			float rgbSpeed) {
		int slot = this.nextSlot;
		CircleEffect effect = this.effects[this.nextSlot];
		// Read before activate sets active, so reusing a running slot does not list it a second
		// time.
		boolean wasActive = effect.active;

		this.nextSlot++;
		if (this.nextSlot >= this.effects.length) {
			this.nextSlot = 0;
		}

		// The increasing sequence varies the seed for repeated spawns at the same position.
		int visualSeed = this.visualSeed(x, y, z, this.spawnSequence++);
		effect.activate(
				x,
				y,
				z,
				mode,
				style,
				particlesEnabled,
				gradientType,
				easing,
				radius,
				lifetimeTicks,
				thickness,
				opacity,
				red,
				green,
				blue,
				gradientRed,
				gradientGreen,
				gradientBlue,
				rgbSpeed,
				visualSeed);

		if (!wasActive) {
			this.addActive(slot);
		}

		return effect;
	}

	public int activeCount() {
		return this.activeCount;
	}

	public void tick() {
		if (this.activeCount <= 0) {
			return;
		}

		int i = 0;
		while (i < this.activeCount) {
			int slot = this.activeIndices[i];
			CircleEffect effect = this.effects[slot];
			effect.tick();
			// Removal swaps the last entry into position i, so i stays put and the moved entry is
			// ticked in this same pass.
			if (!effect.active) {
				this.removeActiveAt(i);
			} else {
				i++;
			}
		}
	}

	public void clear() {
		// Resets the flag and position of each listed slot and restarts the ring at slot 0;
		// spawnSequence keeps counting.
		for (int i = 0; i < this.activeCount; i++) {
			int slot = this.activeIndices[i];
			this.effects[slot].active = false;
			this.activePositions[slot] = -1;
		}
		this.nextSlot = 0;
		this.activeCount = 0;
	}

	/**
	 * index must be in 0..activeCount-1; the order changes because removals swap entries.
	 */
	public CircleEffect activeEffectAt(int index) {
		return this.effects[this.activeIndices[index]];
	}

	private void addActive(int slot) {
		// Refuses a slot that is already listed, so no slot appears twice.
		if (this.activePositions[slot] >= 0) {
			return;
		}

		this.activeIndices[this.activeCount] = slot;
		this.activePositions[slot] = this.activeCount;
		this.activeCount++;
	}

	/**
	 * Example: list [5,9,2], removing index 0 moves slot 2 to the front, giving [2,9] with
	 * activePositions[2]=0 and activePositions[5]=-1. Writing -1 after the moved slot's update
	 * makes removal of the last entry, where both slots are the same, end at -1.
	 */
	private void removeActiveAt(int index) {
		int removedSlot = this.activeIndices[index];
		int lastIndex = this.activeCount - 1;
		int movedSlot = this.activeIndices[lastIndex];

		this.activeIndices[index] = movedSlot;
		this.activePositions[movedSlot] = index;
		this.activePositions[removedSlot] = -1;
		this.activeCount = lastIndex;
	}

	/**
	 * Combines the three coordinate bit patterns, rotated apart, with the sequence scaled as a
	 * long, then mixes the result and folds 64 bits down to 32.
	 */
	private int visualSeed(double x, double y, double z, int sequence) {
		long bits = Double.doubleToLongBits(x);
		bits ^= Long.rotateLeft(Double.doubleToLongBits(y), 21);
		bits ^= Long.rotateLeft(Double.doubleToLongBits(z), 42);
		bits ^= sequence * 0x9E3779B97F4A7C15L;
		bits ^= bits >>> 33;
		bits *= 0xFF51AFD7ED558CCDL;
		bits ^= bits >>> 33;
		return (int) (bits ^ (bits >>> 32));
	}
}
