import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the real MIDlet in MicroEmulator, headless, and presses keys on its current screen. */
public abstract class Phone {
    /** Starts PMM on a screen of that size; the record stores of an earlier start stay, as on a phone. */
    static void start(int width, int height) throws Exception {
        // Taken before Headless.main replaces it and put back after, so a restart in the same JVM
        // still sees saved settings.
        RecordStoreManager stores = PMM.instance == null ? null : MIDletBridge.getRecordStoreManager();
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "" + width, "" + height, "PMM"});
        if (stores != null) {
            ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(stores);
        }
        waitFor(SplashScreen.class);
    }

    /** Starts PMM and presses a key on the splash screens until the menu shows. */
    static void toMenu() throws Exception {
        toMenu(176);
    }

    static void toMenu(int width) throws Exception {
        start(width, 220);
        // Up to 100 tries 100 ms apart; -5 is passed straight to the splash's own handler.
        for (int i = 0; i < 100 && !(PMM.display.getCurrent() instanceof GameCanvas); i++) {
            if (PMM.display.getCurrent() instanceof SplashScreen) {
                ((SplashScreen) PMM.display.getCurrent()).keyPressed(-5);
            }
            Thread.sleep(100);
        }
        waitFor(GameCanvas.class);
    }

    static void waitFor(Class screen) throws Exception {
        // Waits up to about 5 seconds before failing.
        for (int i = 0; i < 100 && !screen.isInstance(PMM.display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        assertTrue(screen + " is not shown", screen.isInstance(PMM.display.getCurrent()));
    }

    /** Presses the key of a game action (Canvas.UP, ...) on the current screen. */
    static void action(int gameAction) throws Exception {
        // Uses the current canvas's own mapping from game action to key code.
        key(((Canvas) PMM.display.getCurrent()).getKeyCode(gameAction));
    }

    /** Calls the current screen's own keyPressed, as the phone does for a key. */
    static void key(int keyCode) throws Exception {
        Canvas screen = (Canvas) PMM.display.getCurrent();
        // Pending paints finish first, so keyPressed sees an up-to-date screen.
        screen.serviceRepaints();
        screen.getClass().getMethod("keyPressed", int.class).invoke(screen, keyCode);
    }

    /** Moves the menu's cursor to item and selects it. */
    static void item(int item) throws Exception {
        // Uses DOWN only, relying on the wrap; loops forever if the cursor never reaches item.
        while (PMM.menu.cursor != item) {
            action(Canvas.DOWN);
        }
        action(Canvas.FIRE);
    }

    static boolean ended() {
        // True once the emulator runs no MIDlet, or a different one.
        return MIDletBridge.getCurrentMIDlet() != PMM.instance;
    }
}
