/*
 * Runs the MIDlet in the headless emulator through Phone and checks the path from startup to the
 * main menu. The tests cover the two splash screens and the sound flag before the menu's eight
 * items, splash image decoding when the resource stream returns short reads, wrap-around of the
 * menu cursor, the three settings records written on exit and the stage read back on the next
 * start, and the plain background chosen for a 160-pixel-wide screen.
 */
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MenuTest extends Phone {
    @Test
    public void startShowsSplashThenSoundScreenThenMenu() throws Exception {
        start(176, 220);
        Thread.sleep(500);
        // l.bin decoded: a failed splash would have ended the MIDlet.
        assertFalse(ended());
        assertTrue(PMM.display.getCurrent() instanceof SplashScreen);
        action(Canvas.FIRE);
        Thread.sleep(500);
        assertTrue(GameCanvas.soundEnabled);
        assertTrue(PMM.display.getCurrent() instanceof SplashScreen);
        action(Canvas.FIRE);
        waitFor(GameCanvas.class);
        // Items are indexed from 1, so item k must carry id k for all eight.
        assertEquals(8, PMM.menu.itemCount);
        for (int item = 1; item <= 8; item++) {
            assertEquals(item, PMM.menu.items[item].id);
        }
    }

    /** A phone's resource stream may give fewer bytes a read than asked; here at most 100. */
    @Test
    public void splashDecodesFromAStreamThatGivesFewBytesARead() throws Exception {
        toMenu();
        URL classes = SplashScreen.class.getProtectionDomain().getCodeSource().getLocation();
        // A child loader that defines SplashScreen itself instead of delegating, so the resource
        // reads of that copy can go through the limiting stream below.
        ClassLoader phone = new URLClassLoader(new URL[] {classes}, PMM.class.getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals("SplashScreen") ? findClass(name) : super.loadClass(name, resolve);
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Caps each bulk read at 100 bytes, so img is only set if
                        // loadEmbeddedImage copes with short reads.
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        Object splash = phone.loadClass("SplashScreen").newInstance();
        // The loader is private, so it is reached by reflection on the separately loaded copy.
        Method load = splash.getClass().getDeclaredMethod("loadEmbeddedImage");
        load.setAccessible(true);
        load.invoke(splash);
        Field image = splash.getClass().getDeclaredField("img");
        image.setAccessible(true);
        assertNotNull(image.get(splash));
        assertFalse(ended());
    }

    @Test
    public void upAndDownWrapAtBothEnds() throws Exception {
        toMenu();
        // The cursor starts at 1; seven DOWNs reach 8, the eighth wraps to 1, and UP then wraps
        // back to 8.
        for (int item = 2; item <= 8; item++) {
            action(Canvas.DOWN);
            assertEquals(item, PMM.menu.cursor);
        }
        action(Canvas.DOWN);
        assertEquals(1, PMM.menu.cursor);
        action(Canvas.UP);
        assertEquals(8, PMM.menu.cursor);
        action(Canvas.UP);
        assertEquals(7, PMM.menu.cursor);
    }

    @Test
    public void exitSavesSettingsAndNextStartReadsThemBack() throws Exception {
        toMenu();
        // Item 3 opens number entry, where 3 then # opens stage 3 in the reader; soft key -6
        // returns to the menu.
        item(3);
        waitFor(NumberInputCanvas.class);
        key(Canvas.KEY_NUM3);
        key(Canvas.KEY_POUND);
        waitFor(GameEngine.class);
        key(-6);
        waitFor(GameCanvas.class);
        // Item 8 leads to a splash screen; the records are already written there, but the MIDlet
        // keeps running until FIRE.
        item(8);
        waitFor(SplashScreen.class);
        assertFalse(ended());
        RecordStore store = RecordStore.openRecordStore("Settings", false);
        // Records 1 to 3 hold the tile set, the font id and the saved stage, each as a decimal
        // string.
        assertEquals(3, store.getNumRecords());
        assertEquals("" + GameCanvas.tileSet, new String(store.getRecord(1)));
        assertEquals("" + GameEngine.fontId, new String(store.getRecord(2)));
        assertEquals("3", new String(store.getRecord(3)));
        store.closeRecordStore();
        action(Canvas.FIRE);
        Thread.sleep(300);
        assertTrue(ended());

        // Cleared so the next assertion can pass only if the new start reads record 3 back.
        GameEngine.currentStage = 0;
        toMenu();
        assertEquals(3, GameEngine.currentStage);
    }

    @Test
    public void narrowScreenUsesPlainBackground() throws Exception {
        toMenu(160);
        assertEquals(0, GameCanvas.tileSet);
        assertEquals(4, BackgroundImages.margin);
        assertEquals(GameCanvas.font.charHeight, BackgroundImages.borderHeight);
        // The mask drops the top byte of backgroundColor, so only its RGB part is compared with
        // colorSetting.
        assertEquals(BackgroundImages.colorSetting, BackgroundImages.backgroundColor & 0xFFFFFF);
    }
}
