package unnamed;

import com.kitmaker.games.common.midp20.DeviceController;
import com.kitmaker.games.common.midp20.Painter;
import com.kitmaker.games.common.midp20.SoundController;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The fight screen: the player's fighter against the opponents the Deck deals, run by its own
 * thread with a tick of about 50 ms.
 */
final class FightCanvas extends GameCanvas implements Runnable
{
	// levelY of Fighter.draw, and how far the fighters may walk towards the front
	static final short LEVEL_Y = 56, MAX_Y = 100;
	static final short PLAYER_X = 40, OPPONENT_X = 136, START_Y = 50;

	final Painter painter = new Painter();
	final HitRoll hitRoll = new HitRoll();
	final Deck deck = new Deck();
	final Scorer scorer;
	final PieceController controller;
	Fighter player, opponent;
	// says that the game has ended, and how
	String message;
	private Thread thread;
	private long pausedAt;

	FightCanvas() throws IOException
	{
		super(false);
		setFullScreenMode(true);
		hitRoll.soundEnabled = true;
		hitRoll.vibrationEnabled = true;
		scorer = new Scorer(Image.createImage("/energy.png"), painter);
		controller = new PieceController(new DeviceController(), new SoundController(), (byte) 0, scorer, hitRoll);
		controller.init((short) 0, LEVEL_Y, (short) getWidth(), (short) (getHeight() - LEVEL_Y));
		byte playerId = (byte) RandomUtil.between(0, 8);
		deck.shuffle(playerId);
		player = Fighter.create(playerId, null, (byte) 1, PLAYER_X, (short) 0, START_Y, true);
		controller.setPlayerOne(player);
		deal();
	}

	/**
	 * Brings in the next card as the opponent, or returns false when the deck is empty.
	 */
	private boolean deal()
	{
		byte card = deck.nextCard();
		if (card == -1) return false;
		opponent = Fighter.create(card, null, (byte) 3, OPPONENT_X, (short) 0, START_Y, true);
		controller.setPlayerTwo(opponent);
		scorer.updatePlayerTwoEnergy(opponent.health);
		return true;
	}

	public void run()
	{
		Graphics g = getGraphics();
		while (true)
		{
			synchronized (this)
			{
				if (thread != Thread.currentThread()) return;
				tick();
				draw(g);
			}
			flushGraphics();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{}
		}
	}

	/**
	 * One step of the fight: the opponent's turn, the fighters, then the ladder.
	 */
	void tick()
	{
		if (message != null) return;
		opponentTurn();
		controller.update((short) 0, MAX_Y, (short) getWidth());
		if (player.health == 0)
		{
			message = "GAME OVER";
		}
		else if (opponent.health == 0)
		{
			opponent.dispose();
			if (!deal()) message = "YOU WIN";
		}
	}

	/**
	 * When idle, the opponent faces the player and now and then starts a state from 1 to 8, more
	 * often as the tier rises. It lets go of a walk or a block after a while, as the player lets
	 * go of a key.
	 */
	void opponentTurn()
	{
		if (opponent.state == 0)
		{
			int dx = player.x - opponent.x, dy = player.y - opponent.y;
			opponent.setDirection((byte) (Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 2 : 0)));
			if (RandomUtil.between(0, 19) <= deck.getTier()) start(opponent, (byte) RandomUtil.between(1, 8));
		}
		else if ((opponent.state == 1 || opponent.state == 8) && System.currentTimeMillis() - opponent.stateTime > 600)
		{
			opponent.setState((byte) 0);
		}
	}

	/**
	 * A jump, state 4 or 5, starts upwards at the fighter's speed.
	 */
	private static void start(Fighter fighter, byte state)
	{
		if (state == 4 || state == 5)
		{
			if (fighter.state == 4 || fighter.state == 5) return;
			fighter.verticalSpeed = fighter.speed;
		}
		fighter.setState(state);
	}

	private void walk(byte direction)
	{
		player.setDirection(direction);
		player.setState((byte) 1);
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		if (keyCode == KEY_NUM2 || action == UP) walk((byte) 0);
		else if (keyCode == KEY_NUM6 || action == RIGHT) walk((byte) 1);
		else if (keyCode == KEY_NUM8 || action == DOWN) walk((byte) 2);
		else if (keyCode == KEY_NUM4 || action == LEFT) walk((byte) 3);
		else if (keyCode == KEY_NUM5 || action == FIRE) start(player, (byte) 2);
		else if (keyCode == KEY_NUM1) start(player, (byte) 3);
		else if (keyCode == KEY_NUM3) start(player, (byte) 4);
		else if (keyCode == KEY_NUM7) start(player, (byte) 5);
		else if (keyCode == KEY_NUM9) start(player, (byte) 6);
		else if (keyCode == KEY_STAR) start(player, (byte) 7);
		else if (keyCode == KEY_NUM0) start(player, (byte) 8);
	}

	protected synchronized void keyReleased(int keyCode)
	{
		if (player.state == 1) player.setState((byte) 0);
	}

	void draw(Graphics g)
	{
		int width = getWidth(), height = getHeight();
		g.setColor(0x203040);
		g.fillRect(0, 0, width, height);
		g.setColor(0x806040);
		g.fillRect(0, LEVEL_Y + 42, width, MAX_Y);
		if (message == null)
		{
			Fighter back = player.y <= opponent.y ? player : opponent;
			back.draw(g, painter, LEVEL_Y);
			(back == player ? opponent : player).draw(g, painter, LEVEL_Y);
			if (controller.flashState == 1 && controller.flashX != -1)
			{
				controller.flashSprite.draw(g, painter, controller.flashX, controller.flashY, (short) 0, (short) 0, controller.flashFrame, (byte) 0);
			}
			drawSpecial(g, player, controller.playerOneSpecialFrame);
			drawSpecial(g, opponent, controller.playerTwoSpecialFrame);
		}
		if (player.image != null) g.drawImage(player.image, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (opponent.image != null) g.drawImage(opponent.image, width, 0, Graphics.TOP | Graphics.RIGHT);
		g.setColor(0xffffff);
		g.drawString(player.name, 26, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(opponent.name, width - 26, 0, Graphics.TOP | Graphics.RIGHT);
		scorer.draw(g, painter, width, 26);
		if (message != null) g.drawString(message, width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * The special's frame while the fighter is in state 7, with the halo over it once the special
	 * has healed it.
	 */
	private void drawSpecial(Graphics g, Fighter fighter, byte frame)
	{
		if (fighter.state != 7) return;
		controller.specialSprite.draw(g, painter, fighter.getDrawX(), fighter.getDrawYWithOffset(LEVEL_Y), (short) 0, (short) 0, frame, (byte) 0);
		if (fighter.healed)
		{
			SpriteSet halo = controller.haloSprite;
			halo.draw(g, painter, (short) (fighter.x - (halo.getFrameWidth((short) 0) >> 1)),
				(short) (fighter.getDrawY(LEVEL_Y) - halo.getFrameHeight((short) 0)), (short) 0, (short) 0, frame, (byte) 0);
		}
	}

	protected void hideNotify()
	{
		pause();
	}

	protected void showNotify()
	{
		resume();
	}

	synchronized void pause()
	{
		if (thread == null) return;
		thread = null;
		pausedAt = System.currentTimeMillis();
	}

	/**
	 * Starts the ticks again, first pushing each fighter's timers forward by the pause.
	 */
	synchronized void resume()
	{
		if (thread != null) return;
		if (pausedAt != 0)
		{
			long pause = System.currentTimeMillis() - pausedAt;
			Fighter[] both = { player, opponent };
			for (int i = 0; i < both.length; ++i)
			{
				both[i].addStateTime(pause);
				both[i].addStepTime(pause);
				both[i].addJumpTime(pause);
			}
		}
		thread = new Thread(this);
		thread.start();
	}

	synchronized void release()
	{
		thread = null;
		controller.release();
		player.dispose();
		opponent.dispose();
		deck.release();
	}
}
