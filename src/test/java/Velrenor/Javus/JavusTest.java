/*
 * Plays the Javus MIDlet end to end inside a headless MicroEmulator. It is booted once, and then
 * every test sends MIDP keypad codes ('0' is 48 through '7' is 55) and soft-key commands through
 * the host's display access and checks the game's fields. All tests share that one running MIDlet,
 * its GameScreen and the captured console, so menu settings chosen in one test carry into later
 * rounds. Helpers settle queued events, poll for asynchronous changes, and read or plant room
 * contents in `nodes`, where column 3 holds a room's content and 1 marks the player.
 */
package Velrenor.Javus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Boots Javus in MicroEmulator once and plays it through the keypad and the soft keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JavusTest {
    /**
     * Holds everything printed to System.out since boot, so tests can search the output for error
     * or demo messages, either whole or from a saved size onward.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Set once in boot() and reused by every test; no test starts a second MIDlet.
     */
    static Javus midlet;
    static GameScreen game;

    @BeforeClass
    public static void boot() throws Exception {
        final PrintStream out = System.out;
        // The write is synchronized because the emulator's threads and the test can print at the
        // same time; each byte goes to both the real console and the log in the same order.
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        // The system class loader option is what lets the casts to Javus and GameScreen, and the
        // reads of their static fields, refer to the same classes this test was compiled against.
        Headless.main(new String[] {"--usesystemclassloader", "Velrenor.Javus.Javus"});
        // Startup is asynchronous, so the test waits until both the MIDlet exists and its first
        // screen is the GameScreen before capturing them.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Javus
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen);
        midlet = (Javus) MIDletBridge.getCurrentMIDlet();
        game = (GameScreen) Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Tests run in name order because they share one game. test1 must see the fresh menu and test9
     * exits the MIDlet, so it must be last; a test10 would sort between test1 and test2.
     */
    @Test
    public void test1StartShowsThePaintedMenu() throws Exception {
        // firstPaint goes false once the screen has been painted, which is why polling on it waits
        // for the first frame.
        waitFor(() -> !(Boolean) field("firstPaint"));
        assertEquals(GameScreen.MENU, GameScreen.state);
        assertEquals(-1, game.screen);
        assertFalse(log.toString().contains("Major error"));
    }

    @Test
    public void test2MenuKeysSetLevelAndDifficultyWithinTheirCaps() throws Exception {
        // level 28 at most, difficulty 4 at most there; one level down drops it to 3
        newRound(52, 52, 52, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 54, 54, 54, 54, 54, 49);
        assertEquals(62, game.nodeCount);
        assertEquals(3, game.javusCount);
        assertEquals(9, game.ammo);
        // level 1 at least, difficulty 1 at least, and level 1 allows no more than 1
        newRound(49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 52, 54);
        assertEquals(10, game.nodeCount);
        assertEquals(1, game.javusCount);
        assertEquals(3, game.ammo);
    }

    @Test
    public void test3NewGameLaysOutTheCave() throws Exception {
        menu();
        // Three '4' presses bring difficulty to 1 and '6' raises it to 2; '2' starts the round.
        // The result is 36 rooms and, as asserted below, 2 rooms holding content 2.
        press(52, 52, 52, 54, 50);
        assertEquals(GameScreen.PLAY, GameScreen.state);
        assertEquals(0, game.screen);
        int n = game.nodeCount;
        assertEquals(36, n);
        int[] sorted = new int[n];
        for (int room = 0; room < n; ++room) {
            for (int exit = 0; exit < 3; ++exit) {
                assertTrue(game.nodes[room][exit] >= 0 && game.nodes[room][exit] < n);
            }
            sorted[room] = room;
        }
        // The labels must be a permutation of 0..n-1: sorted, they equal the identity array built
        // above.
        int[] labels = Arrays.copyOf(game.labels, n);
        Arrays.sort(labels);
        assertArrayEquals(sorted, labels);
        assertEquals(2, count(2));
        // With n = 36 this expects 36/20 = 1 room of content 4 and 36/12 = 3 rooms of content 3.
        assertEquals(n / 20, count(4));
        assertEquals(n / 12, count(3));
        assertEquals(1, count(1));
        waitFor(() -> game.screen == 1);
    }

    @Test
    public void test4WalkingIntoEachKindOfRoom() throws Exception {
        newRound();
        final int from = player();
        // Emptying every other room makes the next step land on a known content, whatever the
        // random layout was.
        clear();
        press(52, 52, 52);
        final int empty = game.nodes[from][0];
        press(51);
        waitFor(() -> game.screen == 1 && game.nodes[empty][3] == 1);
        assertEquals(0, game.nodes[from][3]);

        int bat = game.nodes[empty][0];
        // A planted 3 must still be there after the step, so the player was carried elsewhere and
        // the round stays in PLAY.
        game.nodes[bat][3] = 3;
        press(51);
        waitFor(() -> game.screen == 1 && count(1) == 1);
        assertEquals(GameScreen.PLAY, GameScreen.state);
        assertEquals(3, game.nodes[bat][3]);

        clear();
        game.nodes[game.nodes[player()][0]][3] = 4;
        press(51);
        waitForMenu();

        newRound();
        clear();
        game.nodes[game.nodes[player()][0]][3] = 2;
        press(51);
        waitForMenu();
    }

    @Test
    public void test5AimingAndShooting() throws Exception {
        // a miss costs an arrow and moves the Javus; the last arrow with a Javus alive ends the round
        newRound(52, 52, 52);
        int from = player();
        clear();
        final int beside = game.nodes[from][1];
        game.nodes[beside][3] = 2;
        // The shot is expected to miss the Javus planted at exit 1; that Javus leaves its room,
        // and one arrow remains spent.
        press(52, 52, 52, 52, 54);
        assertEquals(2, game.ammo);
        waitFor(() -> game.nodes[beside][3] == 0 && count(2) == 1);
        press(54, 54);
        waitForMenu();
        assertEquals(0, game.ammo);
        assertEquals(1, game.javusCount);

        // a hit kills that Javus and costs an arrow; killing the last one ends the round
        newRound(54);
        from = player();
        clear();
        int first = game.nodes[from][1];
        int last = game.nodes[from][2];
        game.nodes[first][3] = 2;
        game.nodes[last][3] = 2;
        press(53, 54);
        waitFor(() -> game.javusCount == 1 && game.screen == 1);
        assertEquals(5, game.ammo);
        assertEquals(0, game.nodes[first][3]);
        assertEquals(2, game.nodes[last][3]);
        press(53, 53, 54);
        waitForMenu();
        assertEquals(0, game.javusCount);
        assertEquals(4, game.ammo);
    }

    @Test
    public void test6HelpInTheCaveGoesBackToTheRoom() throws Exception {
        newRound();
        // '0' first shows the help screen (screen 0); it returns to the room by itself after its
        // time.
        press(48);
        assertEquals(0, game.screen);
        waitFor(() -> game.screen == 1);
        assertEquals(GameScreen.PLAY, GameScreen.state);
        // the help key leaves the help screen before its time is up, and the room is drawn again
        press(48);
        // The help screen is left mid-animation, frame 3 or later, and the room redraw restarts
        // the frame count at 1.
        waitFor(() -> DemoTimer.frame >= 3);
        press(48);
        assertEquals(1, game.screen);
        waitFor(() -> DemoTimer.frame == 1);
    }

    @Test
    public void test7DemoRoundEndsAtTheMenu() throws Exception {
        newRound();
        int logged = log.size();
        // Jumping the timer's tick counter to 450 makes the idle round end at once instead of
        // after waiting.
        DemoTimer.tick = 450;
        waitForMenu();
        assertTrue(log.toString().substring(logged).contains("Demo"));
    }

    @Test
    public void test8UnusedKeyChangesNothing() throws Exception {
        // '7' is pressed in the menu as well; the unchanged 36 rooms and 1 Javus show it altered
        // no setting there either.
        newRound(52, 52, 52, 55);
        assertEquals(36, game.nodeCount);
        assertEquals(1, game.javusCount);
        // A deep snapshot of every room row, compared after the press together with the aim
        // column.
        int[][] before = contents();
        Object column = field("column");
        press(55);
        assertEquals(GameScreen.PLAY, GameScreen.state);
        assertEquals(1, game.screen);
        assertEquals(3, game.ammo);
        assertEquals(column, field("column"));
        assertArrayEquals(before, contents());
    }

    @Test
    public void test9SoftKeyCommands() throws Exception {
        newRound();
        command(game, "Help");
        // The Help command swaps in an Alert; settling first ensures it is current before it is
        // read.
        settle();
        Alert alert = (Alert) display().getCurrent();
        assertTrue(alert.getString().contains("'6' key for fire"));
        assertNotNull(alert.getImage());
        host().commandAction(Alert.DISMISS_COMMAND, alert);
        settle();
        assertSame(game, display().getCurrent());
        command(game, "Start Game");
        assertEquals(GameScreen.MENU, GameScreen.state);
        assertEquals(-1, game.screen);
        command(game, "Exit");
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    static Display display() {
        return Display.getDisplay(midlet);
    }

    static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses the keys on the keypad, then waits until the host has handled them. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            // Each key goes through the host as a real press would.
            host().keyPressed(key);
        }
        settle();
    }

    static void settle() throws Exception {
        // callSerially runs the countdown only after the events queued before it, so a released
        // latch means the presses have been handled; ten seconds without it fails the test.
        CountDownLatch done = new CountDownLatch(1);
        display().callSerially(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Picks the soft key with that label, as the host does. */
    static void command(Displayable on, String label) throws Exception {
        // The displayable's command list is reached through reflection and searched by label.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(on)) {
            if (((Command) command).getLabel().equals(label)) {
                host().commandAction((Command) command, on);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    static void menu() throws Exception {
        // "Start Game" always returns to the menu, even mid-round, as test9 checks.
        command(game, "Start Game");
        waitForMenu();
    }

    static void newRound(int... menuKeys) throws Exception {
        menu();
        press(menuKeys);
        // '2' starts the round from the menu. Screen 0 shows first, and the wait for screen 1
        // means the room is on screen.
        press(50);
        waitFor(() -> game.screen == 1);
    }

    static void waitForMenu() throws Exception {
        waitFor(() -> GameScreen.state == GameScreen.MENU && game.screen == -1);
    }

    static void waitFor(BooleanSupplier state) throws Exception {
        // Polls every 20 ms for up to a minute, long enough for timer-driven screens and the demo
        // ending.
        long end = System.currentTimeMillis() + 60000;
        while (!state.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Object field(String name) {
        // Reflection failures become AssertionErrors, so callers, including lambdas passed to
        // waitFor, need no checked exception.
        try {
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int player() {
        // Returns the first room whose content is 1; a round with no player fails the test.
        for (int room = 0; room < game.nodeCount; ++room) {
            if (game.nodes[room][3] == 1) {
                return room;
            }
        }
        throw new AssertionError("no player");
    }

    /** Empties every room but the player's. */
    static void clear() {
        // Only room contents change; javusCount is left as it was, so the tests plant their own
        // Javus afterwards.
        for (int room = 0; room < game.nodeCount; ++room) {
            if (game.nodes[room][3] != 1) {
                game.nodes[room][3] = 0;
            }
        }
    }

    /**
     * Counts rooms holding exactly that content code.
     */
    static int count(int content) {
        int found = 0;
        for (int room = 0; room < game.nodeCount; ++room) {
            found += (game.nodes[room][3] == content) ? 1 : 0;
        }
        return found;
    }

    static int[][] contents() {
        int[][] copy = new int[game.nodeCount][];
        for (int room = 0; room < game.nodeCount; ++room) {
            // Each row is cloned so later moves in the game cannot alter the snapshot.
            copy[room] = game.nodes[room].clone();
        }
        return copy;
    }
}
