import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertEquals(8, PMM.menu.itemCount);
        for (int item = 1; item <= 8; item++) {
            assertEquals(item, PMM.menu.items[item].id);
        }
    }

    @Test
    public void upAndDownWrapAtBothEnds() throws Exception {
        toMenu();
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
        item(3);
        waitFor(NumberInputCanvas.class);
        key(Canvas.KEY_NUM3);
        key(Canvas.KEY_POUND);
        waitFor(GameEngine.class);
        key(-6);
        waitFor(GameCanvas.class);
        item(8);
        waitFor(SplashScreen.class);
        assertFalse(ended());
        RecordStore store = RecordStore.openRecordStore("Settings", false);
        assertEquals(3, store.getNumRecords());
        assertEquals("" + GameCanvas.tileSet, new String(store.getRecord(1)));
        assertEquals("" + GameEngine.fontId, new String(store.getRecord(2)));
        assertEquals("3", new String(store.getRecord(3)));
        store.closeRecordStore();
        action(Canvas.FIRE);
        Thread.sleep(300);
        assertTrue(ended());

        GameEngine.currentStage = 0;
        toMenu();
        assertEquals(3, GameEngine.currentStage);
    }

    @Test
    public void narrowScreenUsesPlainBackground() throws Exception {
        toMenu(160);
        assertEquals(0, GameCanvas.tileSet);
        assertEquals(4, BackgroundImages.margin);
        assertEquals(GameCanvas.font.charHeight, BackgroundImages.tileWidth);
        assertEquals(BackgroundImages.colorSetting, BackgroundImages.backgroundColor & 0xFFFFFF);
    }
}
