/*
 * Runs a cave-hunt game on a Canvas. A menu sets the level and difficulty. The player then moves
 * through rooms with randomly shuffled numbers, each room having three exits, and shoots into a
 * neighbouring room to hit a Javus. Key callbacks only change shared fields such as state, screen,
 * column, keyCode and firing. paint draws whichever view screen names and steps the animations, so
 * a screen change made inside paint shows on the next repaint. A DemoTimer task made in the
 * constructor ticks every period milliseconds and shares its static frame counter with drawRoom
 * and drawAim.
 */
package Velrenor.Javus;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends Canvas {
	private Javus app;

	private Display display;

	private CommandListener commandListener;

	Random random = new Random();

	public final static int MENU = 1;

	public final static int PLAY = 2;

	public final static int GAMEOVER = 3;

	/**
	 * Static, so every GameScreen shares it; when screen selects no view, paint uses it to choose
	 * between the menu and the game-over check, and keyPressed uses it to route keys.
	 */
	public static int state = MENU;

	/**
	 * Set when a game starts so that the next paint first clears the whole canvas.
	 */
	private boolean firstPaint = true;

	private boolean needsReset = true;

	/**
	 * While true, paint draws nothing; any game key other than 9 clears it.
	 */
	public boolean paused = false;

	private Image spareImage;

	private Image menuImage;

	private Image roomImage;

	private TimerTask tickTask;

	private Timer timer;

	public int height, width;

	public int scratchL, scratchZ, scratchS, scratchD;

	// Per room: three exits, then contents (0 empty, 1 player, 2 Javus, 3 bat, 4 rock)
	public int[][] nodes;

	/**
	 * Holds a random permutation of 0..nodeCount-1; the player sees labels[room] + 1, so the
	 * numbers do not reveal how rooms connect.
	 */
	public int[] labels;

	public int[] slots;

	/**
	 * screen picks the view in paint: 0 help, 1 room, 2 to 9 animations, 10 demo, and any other
	 * value such as -1 falls back to state.
	 */
	public int screen, extra = 3;

	private Image helpImage;

	private Image gunImage;

	private Image fireImage;

	private Image[] digits;

	public int lives = 3;

	/**
	 * Three shots per Javus, set at game start; each shot costs one, and paint ends the game at
	 * zero while any Javus is left.
	 */
	public int ammo;

	/**
	 * KEY_NUM9 acts as the no-key value; the handlers put it back after acting so a key is not
	 * handled twice.
	 */
	public int keyCode;

	private Image gunAltImage;

	private Image batImage;

	private Image rockImage;

	private Image javusImage;

	private Image demoImage;

	/**
	 * The chosen exit, 0 to 2; it indexes nodes[current] and also places the gun 30 pixels per
	 * step.
	 */
	private int column;

	/**
	 * Set by key 6 and used up by the next drawAim, which decides the shot.
	 */
	private boolean firing;

	/**
	 * Resets to the menu: all 64 rooms get exits -1, no view is selected and the level defaults to
	 * 14.
	 */
	public void start(Javus app) {
		this.app = app;
		height = getHeight();
		width = getWidth();
		System.out.println(height + " " + width);
		for (int slot = 0; slot < 64; ++slot) {
			nodes[slot][0] = -1;
			nodes[slot][1] = -1;
			nodes[slot][2] = -1;
		}
		for (int slot = 0; slot < 8; ++slot) {
			slots[slot] = -1;
		}
		screen = -1;
		frame = 0;
		needsReset = true;
		state = MENU;
		level = 14;
		phase = 1;
		DemoTimer.reset();
		repaint();
	}

	/**
	 * Keys count in the menu only when screen is -1, and in play only on the room view or as key 0
	 * on help; other presses, such as during animations, are dropped.
	 */
	protected void keyPressed(int keyCode) {
		this.keyCode = keyCode;
		System.out.println(this.keyCode + " " + screen + " " + state);
		switch (state) {
		case MENU:
			if (screen == -1) {
				handleMenuKey();
			} else {
				this.keyCode = KEY_NUM9;
			}
			repaint();
			break;
		case PLAY:
			// the help key also leaves the help screen
			if ((screen == 1) || ((screen == 0) && (keyCode == KEY_NUM0))) {
				handleGameKey();
			} else {
				this.keyCode = KEY_NUM9;
			}
			break;
		case GAMEOVER:
			// Any key on the game-over screen returns to the menu; screen is left unchanged.
			returnToMenu();
			break;
		}
		this.keyCode = KEY_NUM9;
	}

	/**
	 * Only the menu reacts to held keys, so level and difficulty can be scrolled; unlike
	 * keyPressed this ignores screen and does not repaint.
	 */
	protected void keyRepeated(int keyCode) {
		this.keyCode = keyCode;
		if (state == MENU) {
			handleMenuKey();
		}
	}

	// Need to handle release
	protected void keyReleased(int keyCode) {
	}

	// Base default values
	public int nodeCount = 32;

	/**
	 * Javus still alive; set from difficulty at game start and lowered by one on each hit.
	 */
	public int javusCount = 1;

	public void handleMenuKey() {
		switch (keyCode) {
		case KEY_NUM4:
			keyCode = KEY_NUM9;
			// Difficulty never drops below 1.
			difficulty -= (difficulty == 1) ? 0 : 1;
			break;

		case KEY_NUM6:
			keyCode = KEY_NUM9;
			// Difficulty rises only while it is at most level*2/16 and not 4, so its ceiling is
			// level*2/16 + 1 capped at 4; at level 14, 28/16 = 1, so difficulty stops at 2.
			difficulty += (difficulty > (level * 2) / 16) ? 0 : (difficulty == 4) ? 0 : 1;
			break;
		case KEY_NUM1:
			keyCode = KEY_NUM9;
			level -= (level == 1) ? 0 : 1;
			// Reduce unobtainable difficulty
			if ((difficulty > (level * 2) / 16) && (difficulty > 1)) {
				// One step is enough because lowering level by one lowers level*2/16 by at most
				// one.
				difficulty--;
			}
			break;
		case KEY_NUM3:
			keyCode = KEY_NUM9;
			// The cap of 28 gives nodeCount 28*2+8 = 64, the size of the nodes and labels arrays.
			level += (level == 28) ? 0 : 1;
			break;
		case KEY_NUM2:
			keyCode = KEY_NUM9;
			// Level 1 gives 10 rooms and level 14 gives 36.
			nodeCount = level * 2 + 8;
			System.out.println(nodeCount);
			state = PLAY;
			javusCount = difficulty;
			ammo = javusCount * 3;
			// Play opens on the help view; key 0 switches to the room.
			screen = 0;
			newGame();
			DemoTimer.delay = 0;
			DemoTimer.animating = false;
			firstPaint = true;
			repaint();
			break;
		default:
			break;
		}
	}

	/**
	 * In the switch every branch restores KEY_NUM9, and the move, aim, help and fire branches
	 * reset frame so the next view or animation starts at its first frame.
	 */
	public void handleGameKey() {
		if ((keyCode != KEY_NUM9) && (paused)) {
			paused = false;
			DemoTimer.delay = 0;
		}
		switch (keyCode) {
		case KEY_NUM4:
			frame = 0;
			column -= (column == 0) ? 0 : 1;
			keyCode = KEY_NUM9;
			break;
		case KEY_NUM5:
			frame = 0;
			column += (column == 2) ? 0 : 1;
			keyCode = KEY_NUM9;
			break;
		case KEY_NUM3:
			screen = 2;
			frame = 0;
			// Clears the player marker before moving; playWalkAnim sets it again in the new room
			// only if that room is empty.
			nodes[current][3] = 0;
			current = nodes[current][column];
			keyCode = KEY_NUM9;
			break;
		case KEY_NUM0:
			frame = 0;
			// Zeroing DemoTimer.frame makes the next room paint redraw the whole room before the
			// gun strip.
			DemoTimer.frame = 0;
			screen = (screen == 0) ? 1 : 0;
			keyCode = KEY_NUM9;
			break;
		case KEY_NUM6:
			frame = 0;
			// The target is fixed now, but drawAim decides the outcome on the next paint.
			target = nodes[current][column];
			firing = true;
			ammo--;
			keyCode = KEY_NUM9;
			break;
		default:
			keyCode = KEY_NUM9;
			break;
		}
	}

	public void returnToMenu() {
		state = MENU;
	}

	/**
	 * Keeps its own reference as well as registering the listener with the Canvas.
	 */
	public void setCommandListener(CommandListener cl) {
		super.setCommandListener(cl);
		commandListener = cl;
	}

	/**
	 * Room n gets exits n-1, n+1 and n+2, wrapping around nodeCount; the loop covers
	 * 1..nodeCount-3 and the three edge rooms are wired by hand, so with 10 rooms room 0 leads to
	 * 9, 1, 2 and room 8 to 7, 9, 0.
	 */
	private void newGame() {
		int room;
		firing = false;
		for (int node = 1; node < nodeCount - 2; ++node) {
			nodes[node][0] = node - 1;
			nodes[node][1] = node + 1;
			nodes[node][2] = node + 2;
			nodes[node][3] = 0;
		}
		nodes[0][0] = nodeCount - 1;
		nodes[0][1] = 1;
		nodes[0][2] = 2;
		nodes[0][3] = 0;
		nodes[nodeCount - 1][0] = nodeCount - 2;
		nodes[nodeCount - 1][1] = 0;
		nodes[nodeCount - 1][2] = 1;
		nodes[nodeCount - 1][3] = 0;
		nodes[nodeCount - 2][0] = nodeCount - 3;
		nodes[nodeCount - 2][1] = nodeCount - 1;
		nodes[nodeCount - 2][2] = 0;
		nodes[nodeCount - 2][3] = 0;
		// Filling with -1 first means old labels cannot block a candidate, so the loop yields a
		// permutation of 0..nodeCount-1.
		for (int ulabel = 0; ulabel < nodeCount; ++ulabel) {
			labels[ulabel] = -1;
		}
		int label = 0;
		while (label < nodeCount) {
			int candidate;
			while (true) {
				// nextInt % nodeCount lies between -(nodeCount-1) and nodeCount-1; negating
				// negatives brings it into 0..nodeCount-1.
				candidate = random.nextInt() % nodeCount;
				candidate = (candidate > 0) ? candidate : -candidate;
				boolean unique = true;
				for (int ulabel = 0; ulabel < nodeCount; ++ulabel) {
					if (labels[ulabel] == candidate) {
						unique = false;
					}
				}
				if (unique) {
					break;
				}
			}
			labels[label] = candidate;
			++label;
		}
		// Javus go first, so the hazards and the player placed next avoid their rooms and the
		// exits beside them.
		placeJavus();
		// One rock per 20 rooms and one bat per 12, rounded down: 36 rooms give 1 rock and 3 bats,
		// and 10 rooms give none.
		int rocksNum = nodeCount / 20;
		for (int rock = 0; rock < rocksNum; ++rock) {
			int safe;
			// Contents codes are never negative, so a zero sum means the room and all three of its
			// exits are empty.
			do {
				safe = random.nextInt() % nodeCount;
				safe = (safe > 0) ? safe : -safe;
			} while ((nodes[nodes[safe][0]][3] + nodes[nodes[safe][1]][3] + nodes[nodes[safe][2]][3] + nodes[safe][3]) != 0);
			nodes[safe][3] = 4;
			System.out.println("Rock: " + (labels[safe] + 1));
		}
		int batsNum = nodeCount / 12;
		for (int bat = 0; bat < batsNum; ++bat) {
			int safe;
			do {
				safe = random.nextInt() % nodeCount;
				safe = (safe > 0) ? safe : -safe;
			} while ((nodes[nodes[safe][0]][3] + nodes[nodes[safe][1]][3] + nodes[nodes[safe][2]][3] + nodes[safe][3]) != 0);
			nodes[safe][3] = 3;
			System.out.println("Bat: " + (labels[safe] + 1));
		}
		// The player starts where the room and all exits are empty, so the first room view shows
		// no warning.
		do {
			room = random.nextInt() % nodeCount;
			room = (room > 0) ? room : -room;
		} while ((nodes[room][3] != 0) || (nodes[nodes[room][0]][3] != 0) || (nodes[nodes[room][1]][3] != 0)
				|| (nodes[nodes[room][2]][3] != 0));
		nodes[room][3] = 1;
		current = room;
		System.out.println("Done");
		DemoTimer.tick = 1;
	}

	/**
	 * Removes every Javus and places javusCount again, each in an empty room whose exits hold
	 * neither a Javus nor the player; after a miss this moves every survivor, so earlier warnings
	 * may no longer hold.
	 */
	private void placeJavus() {
		for (int node = 0; node < nodeCount; ++node) {
			if (nodes[node][3] == 2) {
				nodes[node][3] = 0;
			}
		}
		for (int javus = 0; javus < javusCount; ++javus) {
			int safe;
			do {
				safe = random.nextInt() % nodeCount;
				safe = (safe > 0) ? safe : -safe;
			} while ((nodes[safe][3] != 0) || (nodes[nodes[safe][0]][3] == 2) || (nodes[nodes[safe][1]][3] == 2)
					|| (nodes[nodes[safe][2]][3] == 2) || (nodes[nodes[safe][0]][3] == 1) || (nodes[nodes[safe][1]][3] == 1) || (nodes[nodes[safe][2]][3] == 1));
			nodes[safe][3] = 2;
			System.out.println("Javus: " + (labels[safe] + 1));
		}
	}

	/*
	 * If no lives are left
	 */
	private boolean isGameOver() {
		boolean isOver = false;
		if (lives == 0) {
			isOver = true;
		}
		return isOver;
	}

	/*
	 * Fill entire game screen with the background color.
	 */
	private void clearScreen(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
	}

	public static int backgroundColor = 0x00ffffff;

	/**
	 * The frame-count fields declared further down are already set here, because Java runs field
	 * initializers before the constructor body. Animation frames sit back to back in sequences, s2
	 * group first, so each play method adds the sizes of the earlier groups to frame.
	 */
	public GameScreen(Javus app) {
		display = Display.getDisplay(app);
		nodes = new int[64][4];
		labels = new int[64];
		slots = new int[8];
		sequences = new Image[s2Frames + s3Frames + s4Frames + s5Frames + s6Frames + s7Frames + s8Frames + s9Frames];
		digits = new Image[10];
		bigDigits = new Image[10];
		try {
			for (int digit = 0; digit < 10; ++digit) {
				digits[digit] = Image.createImage("/" + digit + ".png");
			}
			for (int digit = 0; digit < 10; ++digit) {
				bigDigits[digit] = Image.createImage("/b" + digit + ".png");
			}
			menuImage = Image.createImage("/menu.png");
			demoImage = Image.createImage("/demo.png");
			roomImage = Image.createImage("/room.png");
			helpImage = Image.createImage("/help.png");
			gunImage = Image.createImage("/gun.png");
			gunAltImage = Image.createImage("/gun1.png");
			fireImage = Image.createImage("/fire.png");
			batImage = Image.createImage("/batm.png");
			rockImage = Image.createImage("/rockm.png");
			javusImage = Image.createImage("/javusm.png");
			for (int frame = 0; frame < s2Frames; ++frame) {
				sequences[frame] = Image.createImage("/s2" + frame + ".png");
			}
			for (int frame = 0; frame < s3Frames; ++frame) {
				sequences[frame + s2Frames] = Image.createImage("/s3" + frame + ".png");
			}
			for (int frame = 0; frame < s4Frames; ++frame) {
				sequences[frame + s2Frames + s3Frames] = Image.createImage("/s4" + frame + ".png");
			}
			for (int frame = 0; frame < s5Frames; ++frame) {
				sequences[frame + s2Frames + s3Frames + s4Frames] = Image.createImage("/s5" + frame + ".png");
			}
			for (int frame = 0; frame < s6Frames; ++frame) {
				sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames] = Image.createImage("/s6" + frame + ".png");
			}
			for (int frame = 0; frame < s7Frames; ++frame) {
				sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames + s6Frames] = Image.createImage("/s7" + frame + ".png");
			}
			for (int frame = 0; frame < s8Frames; ++frame) {
				sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames + s6Frames + s7Frames] = Image.createImage("/s8" + frame + ".png");
			}
			for (int frame = 0; frame < s9Frames; ++frame) {
				sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames + s6Frames + s7Frames + s8Frames] = Image.createImage("/s9" + frame + ".png");
			}
		} catch (IOException ioe) {
			// A failed load is only logged; the affected field or array slot stays null.
			System.out.println("Major error");
		}
		tickTask = new DemoTimer(this);
		timer = new Timer();
		// First tick after 200 ms, then every period ms.
		timer.schedule(tickTask, 200L, period);
	}

	public static int phase;

	private int level = 1;

	/**
	 * The number of Javus in a game, from 1 to 4.
	 */
	private int difficulty = 1;

	private int tick = 0;

	public int period = 200;

	/**
	 * Each animation method draws one frame per paint, advances frame and sets the next screen
	 * after its last frame.
	 */
	protected void paint(Graphics g) {
		if (firstPaint) {
			clearScreen(g);
		}
		firstPaint = false;
		if (paused) {
			return;
		}
		switch (screen) {
		case 0:
			drawHelp(g);
			break;
		case 1:
			// DemoTimer.frame works as a redraw flag: at zero the full room is drawn, and drawRoom
			// increments it so the next check also draws the gun strip in the same paint.
			if (DemoTimer.frame == 0) {
				drawRoom(g);
			}
			if (DemoTimer.frame != 0) {
				drawAim(g);
			}
			// Running out of ammo while any Javus lives leads to the exit animation, which returns
			// to the menu.
			if ((ammo == 0) && (javusCount > 0)) {
				frame = 0;
				screen = 9;
			}
			break;
		case 2:
			playWalkAnim(g);
			break;
		case 3:
			playBatAnim(g);
			break;
		case 4:
			playEndAnim(g);
			break;
		case 5:
			playJavusAnim(g);
			break;
		case 6:
			playIdle(g);
			break;
		case 7:
			playResultAnim(g);
			break;
		case 8:
			playWinAnim(g);
			break;
		case 9:
			playExitAnim(g);
			break;
		case 10:
			drawDemo(g);
			break;
		default:
			switch (state) {
			case MENU:
				drawMenu(g);
				break;
			case PLAY:
				drawGameOver(g);
				break;
			}
			break;
		}
	}

	/*
	 * Draws the help screen
	 */
	protected void drawHelp(Graphics g) {
		g.drawImage(helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void playIdle(Graphics g) {
	}

	private int s2Frames = 4;

	private int s3Frames = 1;

	private int s4Frames = 1;

	private int s5Frames = 1;

	private int s6Frames = 1;

	private int s7Frames = 1;

	private int s8Frames = 1;

	private int s9Frames = 1;

	/**
	 * Index into nodes of the player's room, not its shown number.
	 */
	private int current;

	/**
	 * Index of the frame within the running animation group.
	 */
	public int frame = 0;

	private int target;

	private Image[] sequences;

	/*
	 * Draws the current room with its number, the numbers of the adjacent
	 * rooms and warnings for what is next door
	 */
	protected void drawRoom(Graphics g) {
		DemoTimer.frame++;
		g.drawImage(roomImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The current room number goes at the top, and the exits go left to right in column order
		// 30 pixels apart, lining up with the gun positions in drawAim.
		drawNumber(10, 2, labels[current] + 1, g, 1);
		drawSmallNumber(10, 14, labels[nodes[current][0]] + 1, g, 1);
		drawSmallNumber(40, 14, labels[nodes[current][1]] + 1, g, 1);
		drawSmallNumber(70, 14, labels[nodes[current][2]] + 1, g, 1);
		// Each warning shows when any exit holds that content code, without saying which exit.
		if ((nodes[nodes[current][0]][3] == 2) || (nodes[nodes[current][1]][3] == 2) || (nodes[nodes[current][2]][3] == 2)) {
			g.drawImage(javusImage, 82, 2, Graphics.TOP | Graphics.LEFT);
		}
		if ((nodes[nodes[current][0]][3] == 4) || (nodes[nodes[current][1]][3] == 4) || (nodes[nodes[current][2]][3] == 4)) {
			g.drawImage(rockImage, 68, 2, Graphics.TOP | Graphics.LEFT);
		}
		if ((nodes[nodes[current][0]][3] == 3) || (nodes[nodes[current][1]][3] == 3) || (nodes[nodes[current][2]][3] == 3)) {
			g.drawImage(batImage, 51, 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	private boolean spareFlag;

	/**
	 * Redraws only the strip at the bottom, with the gun under the chosen column; a pending shot
	 * is decided here.
	 */
	protected void drawAim(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 58, 96, 7);
		if (firing) {
			// Forces the next room paint to redraw the whole room, which erases the flash drawn
			// below.
			DemoTimer.frame = 0;
			g.drawImage(gunAltImage, column * 30 + 10, 58, Graphics.TOP | Graphics.LEFT);
			if (nodes[target][3] == 2) {
				nodes[target][3] = 0;
				javusCount--;
				// A hit removes that Javus, and screen 7 later picks between the win screen and
				// the room.
				screen = 7;
			} else {
				screen = 1;
				// A miss moves every surviving Javus.
				placeJavus();
			}
			g.drawImage(fireImage, column * 30 + 9, 31, Graphics.TOP | Graphics.LEFT);
			firing = false;
		} else {
			g.drawImage(gunImage, column * 30 + 10, 58, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static int barColor = 0x00000000;

	/**
	 * After the last s2 frame the entered room is resolved: a Javus ends the game on screen 5, a
	 * bat moves the player on screen 3, a rock ends the game on screen 4, and otherwise the player
	 * is marked there and the room view returns.
	 */
	protected void playWalkAnim(Graphics g) {
		g.drawImage(sequences[frame], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s2Frames) {
			frame = 0;
			if (nodes[current][3] == 2) {
				screen = 5;
			} else if (nodes[current][3] == 3) {
				screen = 3;
			} else if (nodes[current][3] == 4) {
				screen = 4;
			} else {
				screen = 1;
				DemoTimer.frame = 0;
				nodes[current][3] = 1;
			}
		}
	}

	/**
	 * The bat drops the player in a random empty room; unlike the start room, its exits may hold
	 * hazards or a Javus.
	 */
	protected void playBatAnim(Graphics g) {
		int room;
		g.drawImage(sequences[frame + s2Frames], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s3Frames) {
			frame = 0;
			do {
				room = random.nextInt() % nodeCount;
				room = (room > 0) ? room : -room;
			} while (nodes[room][3] != 0);
			nodes[room][3] = 1;
			current = room;
			screen = 1;
		}
	}

	/**
	 * This and the other ending animations reset screen, state, level and phase to the values
	 * start uses.
	 */
	protected void playEndAnim(Graphics g) {
		g.drawImage(sequences[frame + s2Frames + s3Frames], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s4Frames) {
			screen = -1;
			frame = 0;
			needsReset = true;
			state = MENU;
			level = 14;
			phase = 1;
		}
	}

	protected void playJavusAnim(Graphics g) {
		g.drawImage(sequences[frame + s2Frames + s3Frames + s4Frames], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s5Frames) {
			screen = -1;
			frame = 0;
			needsReset = true;
			state = MENU;
			level = 14;
			phase = 1;
		}
	}

	/**
	 * The index skips the s6 group, so this shows the s7 frames.
	 */
	protected void playResultAnim(Graphics g) {
		g.drawImage(sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames + s6Frames], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s7Frames) {
			frame = 0;
			if (javusCount == 0) {
				screen = 8;
			} else {
				screen = 1;
			}
		}
	}

	protected void playWinAnim(Graphics g) {
		g.drawImage(sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames + s6Frames + s7Frames], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s8Frames) {
			screen = -1;
			frame = 0;
			needsReset = true;
			state = MENU;
			level = 14;
			phase = 1;
		}
	}

	protected void playExitAnim(Graphics g) {
		g.drawImage(sequences[frame + s2Frames + s3Frames + s4Frames + s5Frames + s6Frames + s7Frames + s8Frames], 0, 0, Graphics.TOP | Graphics.LEFT);
		frame++;
		if (frame == s9Frames) {
			screen = -1;
			frame = 0;
			needsReset = true;
			state = MENU;
			level = 14;
			phase = 1;
		}
	}

	/**
	 * Draws the demo image and resets to menu values at once, so the next paint shows the menu.
	 */
	protected void drawDemo(Graphics g) {
		g.drawImage(demoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		screen = -1;
		frame = 0;
		needsReset = true;
		state = MENU;
		level = 14;
		phase = 1;
	}

	private Image[] bigDigits;

	public static int gameOverColor = 0x00ff0000;

	/**
	 * Draws up to four digits with the digits images and skips leading zeros; left-aligned digits
	 * step 5 pixels each, while right alignment uses fixed offsets -15, -10, -5 and 0 from x. For
	 * 27 at x 10, left-aligned, 2 goes at 10 and 7 at 15.
	 */
	private void drawNumber(int x, int y, int number, Graphics g, int alignment) {
		int offset = 0;
		int anchor = 0;
		if (alignment == 1) {
			anchor = Graphics.TOP | Graphics.LEFT;
			offset = 0;
		}
		if (alignment == -1) {
			anchor = Graphics.TOP | Graphics.RIGHT;
			offset = -15;
		}
		/*
		 * The remainder when number is divided by 10 is the one's place.
		 */
		int ones = number % 10;
		/* If the number was negative, make the one's place 0. */
		if (ones < 0) {
			ones = 0;
		}
		// Subtracting the lower places before dividing isolates each digit: for 345, tens is
		// 340/10 % 10 = 4.
		int tens = (number - ones) / 10 % 10;
		int hundreds = (number - ones - 10 * tens) / 100 % 10;
		int thousands = (number - ones - 10 * tens - 100 * hundreds) / 1000 % 10;
		if (thousands > 0) {
			g.drawImage(digits[thousands], x + offset, y, anchor);
			offset += 5;
		}
		if (alignment == -1) {
			offset = -10;
		}
		/* Draw the hundred's place if number has at least hundred's digit. */
		if (thousands > 0 || hundreds > 0) {
			g.drawImage(digits[hundreds], x + offset, y, anchor);
			offset += 5;
		}
		if (alignment == -1) {
			offset = -5;
		}
		/* Draw the ten's place if number has at least ten's digit. */
		if (thousands > 0 || hundreds > 0 || tens > 0) {
			g.drawImage(digits[tens], x + offset, y, anchor);
			offset += 5;
		}
		if (alignment == -1) {
			offset = 0;
		}
		/* Draw the one's place. */
		g.drawImage(digits[ones], x + offset, y, anchor);
	}

	/**
	 * Same layout and digit rules as drawNumber, drawn with the bigDigits images.
	 */
	private void drawSmallNumber(int x, int y, int number, Graphics g, int alignment) {
		int offset = 0;
		int anchor = 0;
		if (alignment == 1) {
			anchor = Graphics.TOP | Graphics.LEFT;
			offset = 0;
		}
		if (alignment == -1) {
			anchor = Graphics.TOP | Graphics.RIGHT;
			offset = -15;
		}
		/*
		 * The remainder when number is divided by 10 is the one's place.
		 */
		int ones = number % 10;
		/* If the number was negative, make the one's place 0. */
		if (ones < 0) {
			ones = 0;
		}
		int tens = (number - ones) / 10 % 10;
		int hundreds = (number - ones - 10 * tens) / 100 % 10;
		int thousands = (number - ones - 10 * tens - 100 * hundreds) / 1000 % 10;
		if (thousands > 0) {
			g.drawImage(bigDigits[thousands], x + offset, y, anchor);
			offset += 5;
		}
		if (alignment == -1) {
			offset = -10;
		}
		/* Draw the hundred's place if number has at least hundred's digit. */
		if (thousands > 0 || hundreds > 0) {
			g.drawImage(bigDigits[hundreds], x + offset, y, anchor);
			offset += 5;
		}
		if (alignment == -1) {
			offset = -5;
		}
		/* Draw the ten's place if number has at least ten's digit. */
		if (thousands > 0 || hundreds > 0 || tens > 0) {
			g.drawImage(bigDigits[tens], x + offset, y, anchor);
			offset += 5;
		}
		if (alignment == -1) {
			offset = 0;
		}
		/* Draw the one's place. */
		g.drawImage(bigDigits[ones], x + offset, y, anchor);
	}

	public static int blueColor = 0x000000ff;

	/*
	 * Draws the main menu of the game which includes a graphical representation
	 * of levels and difficulty
	 */
	protected void drawMenu(Graphics g) {
		g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Draw level bar
		g.setColor(barColor);
		// Level 1 gives width 1 and level 28 gives width 28.
		g.fillRect(34, 14, 27 * level / 28 + 1, 10);
		// Draw difficulty bar
		g.setColor(barColor);
		// Difficulty 1 to 4 gives widths 1, 10, 19 and 28.
		g.fillRect(34, 37, 27 * (difficulty - 1) / 3 + 1, 10);
	}

	/**
	 * Reached from paint when no view is selected during PLAY; setting state to GAMEOVER makes the
	 * next key press return to the menu.
	 */
	protected void drawGameOver(Graphics g) {
		/* If game is over, set the state to game over and print out message. */
		if (isGameOver()) {
			/* Background color */
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			/* Game over message */
			g.setColor(gameOverColor);
			g.drawString("Game Over", width / 4, height / 4, Graphics.TOP | Graphics.LEFT);
			state = GAMEOVER;
		}
	}
}
