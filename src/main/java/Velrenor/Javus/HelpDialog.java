/*
 * Builds and shows a help alert on a given display, with fixed text and, on displays with more
 * than two colours, an icon.
 */
package Velrenor.Javus;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Shows the help text in an alert.
 */
public class HelpDialog {
    private Displayable displayable;

    private static String helpText = "Javus by Northfield Studio\n'4','5' for moving gun\n'3' key for moving\n'6' key for fire\n'0' key for help\n\nVisit:\nwww.northfield.example";
    
    private HelpDialog() {
    }
    
    public static void show(Display display) {
        
        Alert alert = new Alert("Help");
        // The alert stays up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        
        if (display.numColors() > 2) {
            // A failed image load is ignored, so the alert is still shown with text only.
            try {
                alert.setImage(Image.createImage("/icons/bman.png"));
            } catch (IOException e) {
            }
        }
        alert.setString(helpText);
        display.setCurrent(alert);
    }
    
}
