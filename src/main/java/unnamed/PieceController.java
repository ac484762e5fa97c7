/*
 * Runs the per-tick logic of a two-fighter match. Each update advances both fighters by their
 * state byte, checks hits against the other fighter, sends energy and score to the scorer, and may
 * vibrate or play the hit sound. The effects flash and the special overlay frames live in public
 * fields for a renderer to read. init creates the fighter array, so setPlayerOne and setPlayerTwo
 * only take effect after init and before release.
 */
package unnamed;

import com.kitmaker.games.common.midp20.DeviceController;
import com.kitmaker.games.common.midp20.SoundController;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PieceController {
	/**
	 * Slot 0 is player one and slot 1 is player two; each fighter's opponent is the other slot.
	 * The array is null before init and after release.
	 */
	private Fighter[] fighters;
	/**
	 * Counts full passes through flash frames 0 to 2; the flash ends when the count passes 2.
	 */
	private byte flashCycle;
	/**
	 * 1 while the hit flash animates, 0 when idle or stopped.
	 */
	public byte flashState;
	private long lastFlashTime;
	public byte flashFrame;
	/**
	 * Top-left of the flash; both coordinates are -1 while the flash is hidden for the current
	 * pass.
	 */
	public short flashX;
	public short flashY;
	/**
	 * Rectangle that limits where the flash may be placed; set by init.
	 */
	private short areaX;
	private short areaY;
	private short areaWidth;
	private short areaHeight;
	public SpriteSet flashSprite;
	private DeviceController deviceController;
	private SoundController soundController;
	private byte hitSound;
	private Scorer scorer;
	private HitRoll hitRoll;
	public SpriteSet specialSprite;
	public SpriteSet haloSprite;
	/**
	 * Overlay frame 0 to 3 for fighter 0 while it is in state 7; advanced by updateFighters.
	 */
	public byte playerOneSpecialFrame;
	public byte playerTwoSpecialFrame;

	public PieceController(DeviceController deviceController, SoundController soundController, byte hitSound, Scorer scorer, HitRoll hitRoll) {
		this.deviceController = deviceController;
		this.soundController = soundController;
		this.hitSound = hitSound;
		this.scorer = scorer;
		this.hitRoll = hitRoll;
		flashState = 0;
	}

	/**
	 * Swaps 0 with 2 and 1 with 3, which are opposite headings in move (0 up, 1 right, 2 down, 3
	 * left). Any other value is left alone.
	 */
	private static void reverseDirection(Fighter fighter) {
		switch (fighter.direction) {
		case 0:
			fighter.setDirection((byte) 2);
			break;
		case 1:
			fighter.setDirection((byte) 3);
			break;
		case 2:
			fighter.setDirection((byte) 0);
			break;
		case 3:
			fighter.setDirection((byte) 1);
			break;
		}
	}

	/**
	 * Takes at most one step per 250 ms. The step is speed + 2, plus speed again when fast, so
	 * speed 3 gives 5 or 8. The result is clamped to y in 0..maxY, then to a floor whose edges
	 * widen as y grows, then to the bounds strip. With halfWidth 8, y 0 allows x 23..154 and y 20
	 * allows x 3..174.
	 */
	private void move(Fighter fighter, Fighter opponent, boolean fast, short boundsX, short maxY, short boundsWidth) {
		if (System.currentTimeMillis() - fighter.lastStepTime > 250L) {
			fighter.markStep();
			fighter.nextFrame();
			int step = fighter.speed + 2;
			if (fast) {
				step += fighter.speed;
			}
			int x = fighter.x;
			int y = fighter.y;
			switch (fighter.direction) {
			case 0:
				y -= step;
				break;
			case 1:
				x += step;
				break;
			case 2:
				y += step;
				break;
			case 3:
				x -= step;
			}
			// Holds the edge that clamped this step. A later clamp overwrites an earlier one, so
			// the bounds strip wins over the floor edge.
			byte blockedDirection = -1;
			if (y < 0) {
				y = 0;
				blockedDirection = 0;
			} else if (y > maxY) {
				y = maxY;
				blockedDirection = 2;
			}
			int halfWidth = fighter.getWidth() >> 1;
			// the walkable floor gets narrower towards the back
			if (x < 15 - y + halfWidth) {
				x = 15 - y + halfWidth;
				blockedDirection = 3;
			} else if (x > 162 + y - halfWidth) {
				x = 162 + y - halfWidth;
				blockedDirection = 1;
			}
			if (x < boundsX + halfWidth) {
				x = boundsX + halfWidth;
				blockedDirection = 3;
			} else if (x > boundsX + boundsWidth - halfWidth) {
				x = boundsX + boundsWidth - halfWidth;
				blockedDirection = 1;
			}
			// Reacts only when the fighter heads into the edge that stopped it. State 1 goes idle
			// and state 6 turns around, while sliding along another edge changes nothing.
			if (blockedDirection != -1) {
				if (fighter.direction == blockedDirection) {
					switch (fighter.state) {
					case 1:
						fighter.setState((byte) 0);
						break;
					case 6:
						reverseDirection(fighter);
					}
				}
			} else {
				// A collision is checked only for unclamped steps. It needs the fighters within 14
				// on x and y and within 25 on baseOffset. The step is undone, and a fighter in
				// state 6 lands attack 5 and ends its state.
				if ((Math.abs(opponent.x - x) < 14) && (Math.abs(opponent.y - y) < 14) && (Math.abs(opponent.baseOffset - fighter.baseOffset) < 25)) {
					x = fighter.x;
					y = fighter.y;
					if (fighter.state == 6) {
						fighter.attack((byte) 5, opponent);
						if (opponent == this.fighters[0]) {
							this.scorer.updatePlayerOneEnergy(opponent.health);
							this.scorer.addPlayerTwoScore(fighter.streak);
						} else {
							this.scorer.updatePlayerTwoEnergy(opponent.health);
							this.scorer.addPlayerOneScore(fighter.streak);
						}
						if (hitRoll.soundEnabled) {
							soundController.playSound(hitSound);
						}
						fighter.setState((byte) 0);
					}
				}
			}
			fighter.x = (short) x;
			fighter.y = (short) y;
		}
	}

	/**
	 * Every 125 ms adds verticalSpeed to baseOffset, then lowers the speed by one. From 0 with
	 * speed 3 the heights run 3, 5, 6, 6, 5, 3, 0. The next tick would go below 0, so it clamps to
	 * 0, clears the speed and returns the fighter to state 0.
	 */
	private static void updateJump(Fighter fighter) {
		if (System.currentTimeMillis() - fighter.lastJumpTime > 125L) {
			fighter.markJump();
			int speed = fighter.verticalSpeed;
			int z = fighter.baseOffset + speed;
			speed--;
			if (z < 0) {
				z = 0;
				speed = 0;
				fighter.setState((byte) 0);
			}
			fighter.baseOffset = (short) z;
			fighter.verticalSpeed = (byte) speed;
		}
	}

	/**
	 * Fighters are updated first, so a hit this tick starts the flash before its timing is
	 * checked. The flash then shows each of its three frames for 125 ms and stops after three
	 * passes.
	 */
	public final void update(short boundsX, short maxY, short boundsWidth) {
		updateFighters(boundsX, maxY, boundsWidth);
		if (this.flashState == 1) {
			if (System.currentTimeMillis() - this.lastFlashTime > 125L) {
				this.lastFlashTime = System.currentTimeMillis();
				this.flashFrame += 1;
				if (this.flashFrame > 2) {
					this.flashFrame = 0;
					this.flashCycle += 1;
					if (this.flashCycle > 2) {
						this.flashState = 0;
						return;
					}
					// Each new pass picks a fresh spot, or hides the flash.
					placeFlash();
				}
			}
		}
	}

	/**
	 * Energy is read before the state is handled. A drop across a multiple of 30 during this tick
	 * asks the opponent to choose a new move.
	 */
	private void updateFighters(short boundsX, short maxY, short boundsWidth) {
		if (this.fighters != null) {
			for (int i = 0; i < this.fighters.length; i++) {
				Fighter fighter = this.fighters[i];
				Fighter opponent;
				if (i == 1) {
					opponent = this.fighters[0];
				} else {
					opponent = this.fighters[1];
				}
				if (fighter != null) {
					byte previousEnergy = opponent.health;
					switch (fighter.state) {
					case 1:
						move(fighter, opponent, false, boundsX, maxY, boundsWidth);
						break;
					case 2:
					case 3: {
						// Integer milliseconds per animation frame, so a rate of 8 gives 125.
						long frameTime = 1000 / fighter.getFrameRate();
						if (System.currentTimeMillis() - fighter.stateTime > frameTime) {
							fighter.markStateTime();
							// After a frame time passes in a nonzero group, the fighter switches
							// to group 0 with a recovery index based on its heading (0→1, 1→3,
							// 2→0, 3→2). The next frame time then returns it to state 0.
							if (fighter.animGroup == 0) {
								fighter.setState((byte) 0);
							} else {
								fighter.animGroup = 0;
								int k = -1;
								switch (fighter.direction) {
								case 0:
									k = 1;
									break;
								case 1:
									k = 3;
									break;
								case 2:
									k = 0;
									break;
								case 3:
									k = 2;
								}
								fighter.animIndex = (byte) k;
								fighter.frameIndex = 0;
							}
						} else {
							// Until a hit lands, the strike is retried on every tick within the
							// frame time. outcome[1] sends energy and score. outcome[0] also
							// starts the flash and moves an idle or recoiling opponent into state
							// 9.
							if (!fighter.hitDone) {
								fighter.attack(fighter.state == 2 ? (byte) 0 : (byte) 1, opponent);
								boolean[] hitResult = fighter.outcome;
								if (hitResult[1]) {
									if (opponent == this.fighters[0]) {
										if ((this.deviceController != null) && (hitRoll.vibrationEnabled)) {
											this.deviceController.vibrate(300);
										}
										this.scorer.updatePlayerOneEnergy(opponent.health);
										this.scorer.addPlayerTwoScore(fighter.streak);
									} else {
										this.scorer.updatePlayerTwoEnergy(opponent.health);
										this.scorer.addPlayerOneScore(fighter.streak);
									}
									if (hitRoll.soundEnabled) {
										soundController.playSound(this.hitSound);
									}
									fighter.hitDone = true;
									if (hitResult[0]) {
										startFlash();
										byte opponentState = opponent.state;
										if ((opponentState == 0) || (opponentState == 9)) {
											opponent.setState((byte) 9);
										}
									}
								}
							}
						}
						break;
					}
					// State 9 only plays out its frames the same way as states 2 and 3, with no
					// attack.
					case 9: {
						long frameTime = 1000 / fighter.getFrameRate();
						if (System.currentTimeMillis() - fighter.stateTime > frameTime) {
							fighter.markStateTime();
							if (fighter.animGroup == 0) {
								fighter.setState((byte) 0);
							} else {
								fighter.animGroup = 0;
								switch (fighter.direction) {
								case 0:
									fighter.animIndex = 1;
									break;
								case 1:
									fighter.animIndex = 3;
									break;
								case 2:
									fighter.animIndex = 0;
									break;
								case 3:
									fighter.animIndex = 2;
								}
								fighter.frameIndex = 0;
							}
						}
						break;
					}
					// The overlay moves forward every 166 ms, so four steps take about 664 ms
					// before state 0. Attack 4 is applied on the first tick and is always treated
					// as landed: flash, energy and score, but no sound.
					case 7:
						if (System.currentTimeMillis() - fighter.stateTime > 166L) {
							fighter.markStateTime();
							if (fighter == this.fighters[0]) {
								this.playerOneSpecialFrame += 1;
								if (this.playerOneSpecialFrame > 3) {
									this.playerOneSpecialFrame = 0;
									fighter.setState((byte) 0);
								}
							} else {
								this.playerTwoSpecialFrame += 1;
								if (this.playerTwoSpecialFrame > 3) {
									this.playerTwoSpecialFrame = 0;
									fighter.setState((byte) 0);
								}
							}
						} else if (!fighter.hitDone) {
							fighter.attack((byte) 4, opponent);
							fighter.hitDone = true;
							startFlash();
							if (opponent == this.fighters[0]) {
								if ((this.deviceController != null) && (hitRoll.vibrationEnabled)) {
									this.deviceController.vibrate(300);
								}
								this.scorer.updatePlayerOneEnergy(opponent.health);
								this.scorer.addPlayerTwoScore(fighter.streak);
							} else {
								this.scorer.updatePlayerTwoEnergy(opponent.health);
								this.scorer.addPlayerOneScore(fighter.streak);
							}
						}
						break;
					// State 5 uses attack 2 and state 4 uses attack 3. The fighter also keeps
					// moving at the fast step and follows its vertical arc.
					case 4:
					case 5:
						if (!fighter.hitDone) {
							fighter.attack(fighter.state == 5 ? (byte) 2 : (byte) 3, opponent);
							boolean[] hitResult = fighter.outcome;
							if (hitResult[1]) {
								if (opponent == this.fighters[0]) {
									if ((this.deviceController != null) && (hitRoll.vibrationEnabled)) {
										this.deviceController.vibrate(300);
									}
									this.scorer.updatePlayerOneEnergy(opponent.health);
									this.scorer.addPlayerTwoScore(fighter.streak);
								} else {
									this.scorer.updatePlayerTwoEnergy(opponent.health);
									this.scorer.addPlayerOneScore(fighter.streak);
								}
								if (hitRoll.soundEnabled) {
									soundController.playSound(this.hitSound);
								}
								fighter.hitDone = true;
								if (hitResult[0]) {
									startFlash();
									byte opponentState = opponent.state;
									if ((opponentState == 0) || (opponentState == 9)) {
										opponent.setState((byte) 9);
									}
								}
							}
						}
						move(fighter, opponent, true, boundsX, maxY, boundsWidth);
						updateJump(fighter);
						break;
					case 6:
						move(fighter, opponent, true, boundsX, maxY, boundsWidth);
						break;
					}
					// energy dropped below another 30-point step
					if (opponent.health / 30L < previousEnergy / 30L) {
						opponent.chooseMove(true);
					}
				}
			}
		}
	}

	/**
	 * Builds the two-slot fighter array and the flash, special and halo sprites. The flash sprite
	 * is built before the area fields are stored, and an IOException ends the block there.
	 */
	public final void init(short areaX, short areaY, short areaWidth, short areaHeight) {
		this.fighters = new Fighter[2];
		try {
			Image[] flashImages = new Image[1];
			flashImages[0] = Image.createImage("/flash1.png");
			short[][] flashFrames = new short[1][2];
			flashFrames[0][0] = 3;
			flashFrames[0][1] = 1;
			byte[] flashSequence = new byte[1];
			flashSequence[0] = 1;
			this.flashSprite = new SpriteSet(flashImages, flashFrames, flashSequence);
			this.flashSprite.setAnimation((short) 0, (short) 0, (short) 0, (short) 3, (byte) 8);
			this.areaX = areaX;
			this.areaY = areaY;
			this.areaWidth = areaWidth;
			this.areaHeight = areaHeight;
			Image[] specialImages = new Image[1];
			specialImages[0] = Image.createImage("/especial1.png");
			short[][] specialFrames = new short[1][2];
			specialFrames[0][0] = 4;
			specialFrames[0][1] = 1;
			byte[] specialSequence = new byte[1];
			specialSequence[0] = 1;
			this.specialSprite = new SpriteSet(specialImages, specialFrames, specialSequence);
			this.specialSprite.setAnimation((short) 0, (short) 0, (short) 0, (short) 4, (byte) 6);
			this.playerOneSpecialFrame = 0;
			this.playerTwoSpecialFrame = 0;
			Image[] haloImages = new Image[1];
			haloImages[0] = Image.createImage("/aureola2.png");
			short[][] haloFrames = new short[1][2];
			haloFrames[0][0] = 4;
			haloFrames[0][1] = 1;
			byte[] haloSequence = new byte[1];
			haloSequence[0] = 1;
			this.haloSprite = new SpriteSet(haloImages, haloFrames, haloSequence);
			this.haloSprite.setAnimation((short) 0, (short) 0, (short) 0, (short) 4, (byte) 6);
		} catch (IOException ioException) {
		}
	}

	/**
	 * Clears both slots before dropping the array. After this, update skips the fighters and the
	 * setters do nothing until init runs again.
	 */
	public final void release() {
		if (this.fighters != null) {
			this.fighters[0] = null;
			this.fighters[1] = null;
			this.fighters = null;
		}
		if (this.flashSprite != null) {
			this.flashSprite.release();
			this.flashSprite = null;
		}
		if (this.specialSprite != null) {
			this.specialSprite.release();
			this.specialSprite = null;
		}
		if (this.haloSprite != null) {
			this.haloSprite.release();
			this.haloSprite = null;
		}
	}

	/**
	 * Restarts from frame 0 of pass 0 even when a flash is already running.
	 */
	private void startFlash() {
		this.lastFlashTime = System.currentTimeMillis();
		this.flashState = 1;
		this.flashFrame = 0;
		this.flashCycle = 0;
		placeFlash();
	}

	// shows the flash at a random spot inside the area half of the time, otherwise hides it
	private void placeFlash() {
		if (RandomUtil.between(0, 100) < 50L) {
			// The upper limits subtract the frame size so a placed flash fits inside the area.
			this.flashX = (short) RandomUtil.between(this.areaX, this.areaX + this.areaWidth - this.flashSprite.getFrameWidth((short) 0));
			this.flashY = (short) RandomUtil.between(this.areaY, this.areaY + this.areaHeight - this.flashSprite.getFrameHeight((short) 0));
		} else {
			this.flashX = -1;
			this.flashY = -1;
		}
	}

	/**
	 * Only ends the flash; fighter states are not touched.
	 */
	public final void stop() {
		this.flashState = 0;
	}

	/**
	 * Ignored before init or after release, since there is no array to store into.
	 */
	public final void setPlayerOne(Fighter fighter) {
		if (this.fighters != null) {
			this.fighters[0] = fighter;
		}
	}

	public final void setPlayerTwo(Fighter fighter) {
		if (this.fighters != null) {
			this.fighters[1] = fighter;
		}
	}
}
