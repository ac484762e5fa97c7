/*
 * Holds one fighter's combat stats, position, timers and animation selection, and resolves its
 * attacks against another Fighter. create builds a fighter for a character id 0 to 8, loading or
 * reusing its three-sheet SpriteSet and its portrait. setState and setDirection choose an
 * animation group and index through updateAnimation, which also restamps stateTime. attack applies
 * damage, healing and rage, and reports its result through outcome, while the draw helpers place
 * the current frame relative to a level's y. After dispose the fighter must not attack or be
 * drawn, since outcome, offsets and sprites are null.
 */
package unnamed;

import com.kitmaker.games.common.midp20.Painter;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Fighter
{
	public SpriteSet sprites;	
	/**
	 * Per-character damage chosen by attack: punch for actions 0 and 1, kick for 2 and 3, special
	 * for the heal, finisher for 5.
	 */
	private byte damageFinisher, damagePunch, damageKick, damageSpecial;
	public byte speed, verticalSpeed;
	/**
	 * attack keeps health within 0..100 and caps rage at 100; state selects the animation and
	 * limits setState's transitions.
	 */
	public byte health, rage, state;
	public short x, y, baseOffset;
	/**
	 * Ranges over 0 to 3: it indexes offsets, picks one of four animation indices, and pairs 0
	 * with 2 and 1 with 3 in isCounterOf.
	 */
	public byte direction;
	/**
	 * combo rises through startPunch and addCombo, counterCount through startKick and addCounter;
	 * reset clears both but not hits, which countHit raises.
	 */
	public byte hits, combo, counterCount;
	public boolean hitDone;
	public boolean healed;
	public byte characterId;
	public boolean[] outcome;
	public Image image;
	public String name;
	public byte animGroup, animIndex, frameIndex;
	public long stateTime, lastStepTime, lastJumpTime;
	/**
	 * Up to three inputs in order, 1 punch, 2 kick, 3 block; later ones are dropped until reset.
	 */
	public byte[] history;
	public byte historyCount;
	/**
	 * Per direction, an x and a y added by getDrawX and getDrawYWithOffset.
	 */
	private short[][] offsets;
	private short firstMove;
	public long lastMoveTime;
	/**
	 * nextMove is -1 when no move is chosen; streak counts uncountered successful attacks since
	 * the last resetStreak, and streakStart stamps the first.
	 */
	public short nextMove, streak;
	public long streakStart;

	/**
	 * Reached only through create, which passes its pos, height and base as x, baseOffset and y.
	 */
	private Fighter(SpriteSet sp, byte fin, byte p, byte k, byte special, byte speed, byte dir, short x, short off, short y, byte id, String nm, Image img, short[][] offsets, short firstMove)
	{
		sprites = sp;
		damageFinisher = fin;
		damagePunch = p;
		damageKick = k;
		damageSpecial = special;
		this.speed = speed;
		// state is still 0, so this picks the idle animation of dir, dir 0 included.
		direction = dir;
		updateAnimation();
		this.x = x; baseOffset = off; this.y = y;
		health = 100;
		combo = 0; counterCount = 0;
		state = 0;
		characterId = id;
		name = nm;
		// Allocated before reset(), which walks the array to clear it.
		history = new byte[3];
		reset();
		image = img;
		// attack() writes both entries: index 1 is hit, index 0 is a hit that kept its power.
		outcome = new boolean[2];
		this.offsets = offsets;
		this.firstMove = firstMove;
		nextMove = -1;
	}

	public final short getWidth() 
	{
		return sprites.getFrameWidth(animGroup);
	}

	public final short getFrameRate() 
	{
		return sprites.getFrameRate(animGroup, animIndex);
	}

	/**
	 * Wraps to frame 0 after the last frame of the current animation.
	 */
	public final void nextFrame() 
	{
		if(++frameIndex == sprites.getFrameCount(animGroup, animIndex)) 
		{
			frameIndex = 0;
		}
	}

	public final void markStep() 
	{
		lastStepTime = System.currentTimeMillis();
	}

	public final void markJump() 
	{
		lastJumpTime = System.currentTimeMillis();
	}

	public final void markStateTime() 
	{
		stateTime = System.currentTimeMillis();
	}

	public final void setState(byte newState) 
	{
		// states 4 and 5 only return to 0, state 7 needs full rage, state 8 is entered from 0 only
		if (state != newState && (state != 5 && state != 4 || newState == 0) &&
			(newState != 7 || rage == 100) && (newState != 8 || state == 0)) 
		{
			// Reached only on a real change, so requesting the current state again keeps the
			// running animation and its stateTime; e.g. from state 4, a request for 1 is ignored
			// until 0 is set.
			hitDone = healed = false;
			state = newState;
			updateAnimation();
		}
	}

	public final void setDirection(byte newDir) 
	{
		// Same rule: an unchanged direction does not restart the animation.
		if (direction != newDir) 
		{
			direction = newDir;
			updateAnimation();
		}
	}

	/**
	 * Maps state and direction to group and index; every state uses four consecutive indices
	 * ordered by direction 2, 0, 3, 1, e.g. state 3 facing 1 gives group 1 index 7. An unlisted
	 * state keeps the old animation and frame but still restamps stateTime.
	 */
	private void updateAnimation() 
	{
		switch(state) 
		{
		case 0:
			animGroup = 0;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 1; break;
			case 1: animIndex = 3; break;
			case 2: animIndex = 0; break;
			case 3: animIndex = 2; break;
			}
			break;
		case 1:
		case 6:
			animGroup = 0;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 5; break;
			case 1: animIndex = 7; break;
			case 2: animIndex = 4; break;
			case 3: animIndex = 6; break;
			}
			break;
		case 2:
		case 7:
			animGroup = 1;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 1; break;
			case 1: animIndex = 3; break;
			case 2: animIndex = 0; break;
			case 3: animIndex = 2; break;
			}
			break;
		case 3:
			animGroup = 1;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 5; break;
			case 1: animIndex = 7; break;
			case 2: animIndex = 4; break;
			case 3: animIndex = 6; break;
			}
			break;
		case 4:
			animGroup = 1;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 9; break;
			case 1: animIndex = 11; break;
			case 2: animIndex = 8; break;
			case 3: animIndex = 10; break;
			}
			break;
		case 5:
			animGroup = 1;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 13; break;
			case 1: animIndex = 15; break;
			case 2: animIndex = 12; break;
			case 3: animIndex = 14; break;
			}
			break;
		case 8:
			animGroup = 2;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 1; break;
			case 1: animIndex = 3; break;
			case 2: animIndex = 0; break;
			case 3: animIndex = 2; break;
			}
			break;
		case 9:
			animGroup = 2;
			frameIndex = 0;
			switch(direction) 
			{
			case 0: animIndex = 6; break;
			case 1: animIndex = 8; break;
			case 2: animIndex = 5; break;
			case 3: animIndex = 7; break;
			}
			break;
		}
		stateTime = System.currentTimeMillis();
	}

	/**
	 * Plays group 2 index 4 directly, bypassing setState, so state and stateTime stay as they
	 * were; code 1 is recorded only while history has room.
	 */
	public final void startPunch() 
	{
		++combo;
		if(historyCount < history.length) 
		{
			history[historyCount++] = 1;
		}
		frameIndex = 0;
		animIndex = 4;
		animGroup = 2;
	}

	/**
	 * Like startPunch but with code 3 and index 9, and no counter change.
	 */
	public final void startBlock() 
	{
		if(historyCount < history.length) 
		{
			history[historyCount++] = 3;
		}
		frameIndex = 0;
		animIndex = 9;
		animGroup = 2;
	}

	/**
	 * Shares index 9 with startBlock but records code 2 and raises counterCount instead of combo.
	 */
	public final void startKick() 
	{
		++counterCount;
		if(historyCount < history.length) 
		{
			history[historyCount++] = 2;
		}
		frameIndex = 0;
		animIndex = 9;
		animGroup = 2;
	}

	/**
	 * Leaves hits and streak untouched.
	 */
	public final void reset()
	{
		combo = counterCount = 0;
		for(int i = 0; i < history.length; ++i) history[i] = 0;
		historyCount = 0;
	}

	public final void countHit() 
	{
		++hits;
	}

	public final void dispose() {
		releaseSprites();
		releaseImage();
		history = null;
		outcome = null;
		offsets = null;
	}

	/**
	 * Ranges are 30 for actions 0 and 4 and 40 for 1 to 3; the heal still needs the enemy within
	 * range, and spends all rage either way. Example: a kick landing uncountered on an enemy at
	 * health 50 with damageKick 12 leaves 38 and adds 15 rage.
	 */
	public final void attack(byte action, Fighter enemy) 
	{
		boolean hit = false, damaging = false;
		boolean countered = false;
		// action 4 heals this fighter and needs full rage; action 5 skips the range check
		if (!(action == 4 && rage != 100)) 
		{
			int r = 0;
			byte pwr = 0;
			switch(action) 
			{
			case 0: r = 30; pwr = damagePunch; break;
			case 1: r = 40; pwr = damagePunch; break;
			case 2: r = 40; pwr = damageKick; break;
			case 3: r = 40; pwr = damageKick; break;
			case 4: r = 30; pwr = damageSpecial; break;
			case 5: pwr = damageFinisher; 
			}
			byte rageGain = 15, eff;
			if (action == 5 || HitRoll.inRange(this, enemy, (byte)r)) 
			{
				if (action != 4) 
				{
					// Countered only when the enemy is in state 8 and faces opposite to this
					// fighter.
					if (enemy.state == 8 && enemy.isCounterOf(this)) 
					{
						countered = true;
						rageGain = 0;
						// With pwr 0, a countered blow deals no damage, gains no
						// rage, reports a hit without power and starts no streak.
						pwr = 0;
					}
					// Floored at 0: health 7 hit by damagePunch 10 gives -3, stored as 0. With
					// health at most 100 and the table's damage at most 20, the byte sum and
					// difference cannot wrap.
					eff = (byte) (enemy.health - pwr);
					if (eff < 1) eff = 0;
					enemy.health = eff;
				} 
				else 
				{
					eff = (byte) (health + pwr);
					if (eff > 100) eff = 100;
					health = eff;
				}
				hit = true;
			}
			if (hit) 
			{
				if (action != 4) 
				{
					// A landed finisher gains 5 instead of 15.
					if (action == 5 && !countered) rageGain = 5;
					rage += rageGain;
					if (rage > 100) rage = 100;
				} 
				else 
				{
					healed = true;
					rage = 0;
				}
			} 
			else if (action == 4) 
			{
				rage = 0;
			}
			if (hit) 
			{
				damaging = pwr > 0;
				// A heal that lands also extends the streak.
				if (!countered) startStreak();
			}
		}
		// Written on every call, so a heal without full rage reports false for both.
		outcome[1] = hit;
		outcome[0] = damaging;
	}

	/**
	 * Stamps streakStart only on the first attack after resetStreak.
	 */
	private void startStreak() 
	{
		if (streak == 0) streakStart = System.currentTimeMillis();
		++streak;
	}

	public final void resetStreak() 
	{
		streak = 0;
	}

	public final void addCombo(int mult) 
	{
		combo += mult;
	}

	public final void addCounter(int incr) 
	{
		counterCount += incr;
	}

	/**
	 * Loads three sheets and returns null if loading any of them throws IOException.
	 */
	private static SpriteSet loadSprites(String sprites, String sprites2, String sprites3) 
	{
		Image[] images = new Image[3];
		try 
		{
			images[0] = Image.createImage(sprites);
			images[1] = Image.createImage(sprites2);
			images[2] = Image.createImage(sprites3);
		} 
		catch (IOException ex) 
		{
			return null;
		}
		short[][] dims = new short[3][2];
		dims[0][0] = 4; dims[0][1] = 3;
		dims[1][0] = 4; dims[1][1] = 4;
		dims[2][0] = 5; dims[2][1] = 2;
		// Animation counts per group, 8, 16 and 10, cover every index updateAnimation and the
		// start methods select.
		byte[] seq = new byte[3];
		seq[0] = 8; seq[1] = 16; seq[2] = 10;
		SpriteSet set = new SpriteSet(images, dims, seq);
		for (short i = 0; i < 4; ++i) set.setAnimation((short)0, i, (short)(3 * i), (short)1, (byte)3);
		for (short i = 4; i < 8; ++i) set.setAnimation((short)0, i, (short)(3 * (i - 4) + 1), (short)2, (byte)3);
		for (short i = 0; i < 4; ++i) set.setAnimation((short)1, i, i, (short)1, (byte)2);
		for (short i = 4; i < 8; ++i) set.setAnimation((short)1, i, i, (short)1, (byte)2);
		for (short i = 8; i < 12; ++i) set.setAnimation((short)1, i, i, (short)1, (byte)2);
		for (short i = 12; i < 16; ++i) set.setAnimation((short)1, i, i, (short)1, (byte)2);
		for (short i = 0; i < 4; ++i) set.setAnimation((short)2, i, i, (short)1, (byte)2);
		// Indices 4 and 9 of group 2, played by startPunch, startKick and startBlock, get 1 as the
		// last argument where the others get 2 or 3.
		set.setAnimation((short)2, (short)4, (short)4, (short)1, (byte)1);
		for (short i = 5; i < 9; ++i) set.setAnimation((short)2, i, i, (short)1, (byte)2);
		set.setAnimation((short)2, (short)9, (short)9, (short)1, (byte)1);
		return set;
	}

	/**
	 * Ids outside 0 to 8 give null, as does a sheet that fails to load.
	 */
	public static SpriteSet loadSpriteSet(byte character_id) 
	{
		switch(character_id) 
		{
		case 0: return loadSprites("/manson1.png", "/manson2.png", "/manson3.png");
		case 1: return loadSprites("/harry1.png", "/harry2.png", "/harry3.png");
		case 2: return loadSprites("/jackson1.png", "/jackson2.png", "/jackson3.png");
		case 3: return loadSprites("/bush1.png", "/bush2.png", "/bush3.png");
		case 4: return loadSprites("/fidel1.png", "/fidel2.png", "/fidel3.png");
		case 5: return loadSprites("/pamela1.png", "/pamela2.png", "/pamela3.png");
		case 6: return loadSprites("/madonna1.png", "/madonna2.png", "/madonna3.png");
		case 7: return loadSprites("/elvis1.png", "/elvis2.png", "/elvis3.png");
		case 8: return loadSprites("/barbie1.png", "/barbie2.png", "/barbie3.png");
		}
		return null;
	}

	/**
	 * Rows are directions 0 to 3 with x then y; ids outside 0 to 8 get all zeros.
	 */
	private static short[][] buildOffsets(byte character_id) 
	{
		short[][] minOffsets = new short[4][2];
		switch(character_id) 
		{
		case 0: 
			minOffsets[0][0] = 34; minOffsets[0][1] = 3; 
			minOffsets[1][0] = 45; minOffsets[1][1] = 36; 
			minOffsets[2][0] = 32; minOffsets[2][1] = 4; 
			minOffsets[3][0] = 5; minOffsets[3][1] = 35; 
			break;
		case 1: 
			minOffsets[0][0] = 37; minOffsets[0][1] = 3; 
			minOffsets[1][0] = 6; minOffsets[1][1] = 6; 
			minOffsets[2][0] = 18; minOffsets[2][1] = 4; 
			minOffsets[3][0] = 9; minOffsets[3][1] = 27; 
			break;
		case 2: 
			minOffsets[0][0] = 43; minOffsets[0][1] = 2; 
			minOffsets[1][0] = 48; minOffsets[1][1] = 18; 
			minOffsets[2][0] = 18; minOffsets[2][1] = 18; 
			minOffsets[3][0] = 13; minOffsets[3][1] = 18; 
			break;
		case 3: 
			minOffsets[0][0] = 42; minOffsets[0][1] = 3; 
			minOffsets[1][0] = 52; minOffsets[1][1] = 30; 
			minOffsets[2][0] = 24; minOffsets[2][1] = 3; 
			minOffsets[3][0] = 12; minOffsets[3][1] = 30; 
			break;
		case 4: 
			minOffsets[0][0] = 38; minOffsets[0][1] = 4; 
			minOffsets[1][0] = 50; minOffsets[1][1] = 26; 
			minOffsets[2][0] = 25; minOffsets[2][1] = 3; 
			minOffsets[3][0] = 56; minOffsets[3][1] = 15; 
			break;
		case 5: 
			minOffsets[0][0] = 44; minOffsets[0][1] = 3; 
			minOffsets[1][0] = 39; minOffsets[1][1] = 15; 
			minOffsets[2][0] = 24; minOffsets[2][1] = 3; 
			minOffsets[3][0] = 21; minOffsets[3][1] = 15; 
			break;
		case 6: 
			minOffsets[0][0] = 15; minOffsets[0][1] = 1; 
			minOffsets[1][0] = 38; minOffsets[1][1] = 20; 
			minOffsets[2][0] = 40; minOffsets[2][1] = 3; 
			minOffsets[3][0] = 12; minOffsets[3][1] = 19; 
			break;
		case 7: 
			minOffsets[0][0] = 10; minOffsets[0][1] = 2; 
			minOffsets[1][0] = 44; minOffsets[1][1] = 13; 
			minOffsets[2][0] = 37; minOffsets[2][1] = 4; 
			minOffsets[3][0] = 9; minOffsets[3][1] = 14; 
			break;
		case 8: 
			minOffsets[0][0] = -16384; minOffsets[0][1] = -16384; 
			minOffsets[1][0] = 45; minOffsets[1][1] = 19; 
			minOffsets[2][0] = 26; minOffsets[2][1] = 24; 
			minOffsets[3][0] = 15; minOffsets[3][1] = 20; 
			break;
		}
		return minOffsets;
	}

	public static Image loadImage(byte id) throws IOException {
		return Image.createImage(Resources.portraits[id]);
	}

	/**
	 * The set may also be held by a fighter that create built with this one as prevFig.
	 */
	public final void releaseSprites() 
	{
		if (sprites != null) 
		{
			sprites.release();
			sprites = null;
		}
	}

	public final void releaseImage() 
	{
		image = null;
	}

	public final void clearMove() {
		nextMove = -1;
	}

	/**
	 * True when the two directions are opposite pairs, e.g. attacker facing 1 and this fighter
	 * facing 3; attack uses it to detect a counter.
	 */
	public final boolean isCounterOf(Fighter fighter) {
		return fighter.direction == 0 && direction == 2 ||
			fighter.direction == 1 && direction == 3 ||
			fighter.direction == 2 && direction == 0 ||
			fighter.direction == 3 && direction == 1;
	}

	/**
	 * Returns null for ids outside 0 to 8. With loadImages false, sprites come from prevFig when
	 * it has the same character, otherwise they stay null.
	 */
	public static Fighter create(byte figureType, Fighter prevFig, byte direction, short pos, short height, short base, boolean loadImages)
	{
		Fighter fighter = null;
		SpriteSet sprites = null;
		// Kept only when loadImages is false; loading replaces it below.
		if (prevFig != null && prevFig.characterId == figureType) sprites = prevFig.sprites;
		Image pieces = null;
		if (loadImages) 
		{
			try 
			{
				// Any exception leaves pieces null, and the fighter is still built without a
				// portrait.
				pieces = Fighter.loadImage(figureType);
			} 
			catch (Exception e) 
			{}
			sprites = Fighter.loadSpriteSet(figureType);
		}
		short[][] offsets = Fighter.buildOffsets(figureType);
		switch(figureType) 
		{
		// The bytes are finisher, punch, kick and special damage, then speed. The last value is
		// the first move for chooseMove.
		case 0: fighter = new Fighter(sprites, (byte) 5, (byte) 10, (byte) 13, (byte) 20, (byte) 6, direction, pos, height, base, figureType, "MANSON", pieces, offsets, (short) 77); break;
		case 1: fighter = new Fighter(sprites, (byte) 3, (byte) 6, (byte) 8, (byte) 16, (byte) 9, direction, pos, height, base, figureType, "POTTER", pieces, offsets, (short) 113); break;
		case 2: fighter = new Fighter(sprites, (byte) 3, (byte) 7, (byte) 12, (byte) 18, (byte) 6, direction, pos, height, base, figureType, "JACKSON", pieces, offsets, (short) 119); break;
		case 3: fighter = new Fighter(sprites, (byte) 2, (byte) 5, (byte) 8, (byte) 20, (byte) 6, direction, pos, height, base, figureType, "BUSH", pieces, offsets, (short) 95); break;
		case 4: fighter = new Fighter(sprites, (byte) 4, (byte) 9, (byte) 12, (byte) 15, (byte) 6, direction, pos, height, base, figureType, "CASTRO", pieces, offsets, (short) 101); break;
		case 5: fighter = new Fighter(sprites, (byte) 4, (byte) 8, (byte) 10, (byte) 18, (byte) 7, direction, pos, height, base, figureType, "PAMELA", pieces, offsets, (short) 83); break;
		case 6: fighter = new Fighter(sprites, (byte) 3, (byte) 7, (byte) 10, (byte) 15, (byte) 8, direction, pos, height, base, figureType, "MADONNA", pieces, offsets, (short) 107); break;
		case 7: fighter = new Fighter(sprites, (byte) 4, (byte) 8, (byte) 11, (byte) 18, (byte) 6, direction, pos, height, base, figureType, "ELVIS", pieces, offsets, (short) 71); break;
		case 8: fighter = new Fighter(sprites, (byte) 2, (byte) 5, (byte) 8, (byte) 20, (byte) 10, direction, pos, height, base, figureType, "BARBIE", pieces, offsets, (short) 89); break;
		}
		return fighter;
	}

	/**
	 * Centers the current frame on x and rests its bottom at levelY + 42 + y - baseOffset; e.g.
	 * levelY 100, y 0, baseOffset 10 and frame height 60 give a top of 72.
	 */
	public final void draw(Object resource, Painter painter, short levelY) 
	{
		sprites.draw(resource, painter, (short) (x - (sprites.getFrameWidth(animGroup) >> 1)),
			(short) (levelY + 42 + y - sprites.getFrameHeight(animGroup) - baseOffset),
			animGroup, animIndex, frameIndex, (byte) 0);
	}

	/**
	 * The same top edge draw uses, without the per-direction offset.
	 */
	public final short getDrawY(short levelY) 
	{
		return (short) (levelY + 42 + y - sprites.getFrameHeight(animGroup) - baseOffset);
	}

	/**
	 * Left edge of the centered frame plus this direction's x offset.
	 */
	public final short getDrawX() 
	{
		return (short) (x - (sprites.getFrameWidth(animGroup) >> 1) + offsets[direction][0]);
	}
	
	public final short getDrawYWithOffset(short levelY) 
	{
		return (short) (levelY + 42 + y - sprites.getFrameHeight(animGroup) - baseOffset + offsets[direction][1]);
	}

	/**
	 * Moving a stamp later by dt shortens the time measured from it by dt; addStepTime and
	 * addJumpTime do the same for their stamps.
	 */
	public final void addStateTime(long dt) 
	{
		stateTime += dt;
	}

	public final void addStepTime(long dt) 
	{
		lastStepTime += dt;
	}

	public final void addJumpTime(long dt) 
	{
		lastJumpTime += dt;
	}

	/**
	 * Chooses one of three consecutive moves. With firstMove 77 the choice is 77 to 79, or 80 to
	 * 82 when attacking.
	 */
	public final void chooseMove(boolean attacking) 
	{
		int i = firstMove;
		if (attacking) i += 3;
		// between is inclusive at both ends, hence the - 1.
		nextMove = (short)RandomUtil.between(i, i + 3 - 1);
		lastMoveTime = System.currentTimeMillis();
	}
}
