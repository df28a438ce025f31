/*
 * Holds a three-phase timer of fade in, full and fade out that the caller moves forward with
 * advance. The effect level ramps from 0 to 1, holds at 1, then falls back to 0. Elapsed is never
 * capped, so any value past the end counts as expired.
 */
package data.scripts.util;

public class SilentTimer {

	public float fadeIn;
	public float full;
	public float fadeOut;
	public float elapsed;


	public SilentTimer(float fadeIn, float full, float fadeOut) {
		this.fadeIn = fadeIn;
		this.full = full;
		this.fadeOut = fadeOut;
	}

	public void advance(float amount) {
		this.elapsed += amount;
	}

	public float getEffectLevel() {
		if (isFadingIn()) {
			// With fadeIn 2 and elapsed 0.5 this returns 0.25; a fadeIn of 0 never reaches here
			// because elapsed is never below 0.
			return this.elapsed/this.fadeIn;
		}
		if (isFadingOut()) {
			// With fadeIn 1, full 2, fadeOut 2 and elapsed 4, progress is 0.5 and the level is
			// 0.5; past the end the max keeps it at 0.
			float fadeOutProgress = (this.elapsed - this.fadeIn - this.full)/this.fadeOut;
			return Math.max(1f - fadeOutProgress, 0f);
		}
		return 1f;
	}

	public float getProgress() {
		// Because elapsed is not capped, this can exceed 1 after expiry.
		return this.elapsed/(this.fadeIn + this.full + this.fadeOut);
	}

	public void restart() {
		this.elapsed = 0.0f;
	}

	public void forceFadeOut() {
		// This only jumps forward: from fade in or full it moves to the start of fade out, where
		// the level is still 1, and a timer already fading out keeps its place.
		if (!isFadingOut()) {
			this.elapsed = this.fadeIn + this.full;
		}
	}

	public void forceExpire() {
		this.elapsed = this.fadeIn + this.full + this.fadeOut;
	}

	public void reset(float fadeIn, float full, float fadeOut) {
		this.fadeIn = fadeIn;
		this.full = full;
		this.fadeOut = fadeOut;
		this.elapsed = 0.0f;
	}

	public boolean isFadingIn() {
		return this.elapsed < this.fadeIn;
	}

	public boolean isFull() {
		// Both ends are inclusive, so at exactly fadeIn + full the timer is full and not yet
		// fading out.
		return this.elapsed >= this.fadeIn && this.elapsed <= this.fadeIn + this.full;
	}

	public boolean isFadingOut() {
		return this.elapsed > this.fadeIn + this.full;
	}

	public boolean isExpired() {
		return this.elapsed >= this.fadeIn + this.full + this.fadeOut;
	}
}
