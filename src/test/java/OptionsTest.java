/*
 * Checks that both options take effect at once and survive an exit and restart. From the default
 * tile set 1 and font 2, LEFT on row 1 wraps to tile set 0 and rebuilds the frame image, and DOWN
 * then RIGHT wraps the font to 1. After an exit through item 8, a fresh start must restore both
 * values and the sizes that follow from them.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class OptionsTest extends Phone {
    @Test
    public void changedTileSetAndFontHoldAfterExitAndRestart() throws Exception {
        toMenu();
        assertEquals(1, GameCanvas.tileSet);
        assertEquals(2, GameEngine.fontId);
        item(4);
        waitFor(OptionsCanvas.class);
        Object frame = BackgroundImages.frame;
        action(Canvas.LEFT);
        assertEquals(0, GameCanvas.tileSet);
        assertNotSame(frame, BackgroundImages.frame);
        action(Canvas.DOWN);
        action(Canvas.RIGHT);
        assertEquals(1, GameEngine.fontId);
        key(-6);
        waitFor(GameCanvas.class);
        item(8);
        waitFor(SplashScreen.class);
        action(Canvas.FIRE);

        toMenu();
        BitmapFont chosen = new BitmapFont();
        chosen.load(1);
        assertEquals(0, GameCanvas.tileSet);
        assertEquals(1, GameEngine.fontId);
        // The frame is built from tile set 0, whose border is as high as the menu font.
        assertEquals(GameCanvas.font.charHeight, BackgroundImages.borderHeight);
        assertEquals(chosen.charHeight, GameEngine.font.charHeight);
        // Lines per screen are the screen height divided by the loaded font's glyph height,
        // rounded down.
        assertEquals(GameCanvas.screenHeight / chosen.charHeight, GameEngine.linesPerScreen);
    }
}
