/*
 * Acts as the MIDlet entry point: the constructor puts the instance, its Display and a GameCanvas
 * in static fields that the screens use, and startApp runs that canvas on its own thread;
 * destroyApp only calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class PMM extends MIDlet {
    public static PMM instance;
    public static Display display;
    public static GameCanvas menu;
    private boolean started = false;

    public PMM() {
        instance = this;
        display = Display.getDisplay(this);
        menu = new GameCanvas();
    }

    public final void startApp() {
        // startApp runs again after pauseApp; the menu thread is started only once.
        if (!started) {
            started = true;
            new Thread(menu).start();
        }
    }

    public final void pauseApp() {}

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
