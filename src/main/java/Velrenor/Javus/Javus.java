package Velrenor.Javus;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**  The MIDlet: creates the game screen, adds the menu commands
 *   and reacts on them
 */
public class Javus extends MIDlet implements CommandListener {

    Display display;
    private GameScreen canvas;

    /**
     * Lower priority values mark more important commands, so Help ranks ahead of Start Game and
     * both Exit commands.
     */
    private Command helpCommand = new Command("Help", Command.HELP, 10);
    private Command startCommand = new Command("Start Game", Command.OK, 20);
    private Command exitCommand = new Command("Exit", Command.EXIT, 60);
    private Command quitCommand = new Command("Exit", Command.OK, 30);

    /**  The constructor of the Javus class: it simply
     *   creates the instance of the GameScreen class
     */
    public Javus() {
        display = Display.getDisplay(this);
        canvas = new GameScreen(this);
    }

    /**  The implementation of the startApp method from the MIDlet class
     *   is quite straightforward - it adds the menu to the canvas
     *   and loads it onto the display
     */
    public void startApp() {

        // The same canvas from the constructor is restarted here; adding commands already on it
        // has no effect in MIDP.
        canvas.start(this);

        canvas.addCommand(helpCommand);
        canvas.addCommand(startCommand);
        canvas.addCommand(quitCommand);
        canvas.addCommand(exitCommand);

        canvas.setCommandListener(this);
        display.setCurrent(canvas);

    }

    public void pauseApp() {
    }

    /**  The implementation of the commandAction( Command c, Displayable d)
     *   method reacts on the menu commands of the canvas
     */
    public void commandAction(Command c, Displayable d) {
        // Both Exit commands end the MIDlet alike; only their types differ, which changes where
        // the device places them.
        if (c == exitCommand) {
            destroyApp(true);
        }
        if (c == quitCommand) {
            destroyApp(true);
        }
        if (c == startCommand) {
            // Restarting also brings the canvas back in front of the help alert.
            canvas.start(this);
            display.setCurrent(canvas);
        }
        if (c == helpCommand) {
            HelpDialog.show(display);

        }

    }

    /**  The quit() method destroys the current midlet
     */
    public void quit() {
        // The flag is not read, so this ends the MIDlet just as the Exit commands do.
        destroyApp(false);
    }

    /**   destroyApp simply sets the display to null and notifies the
     *    midlet that it is no more used
     */
    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        notifyDestroyed();

    }
}
