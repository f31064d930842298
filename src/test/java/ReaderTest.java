/*
 * Exercises GameEngine, the paged text reader, as it is reached from the menu. Continue opens
 * currentStage, and number entry clamps to stageCount and can be backed out of. Items 5 to 7 open
 * pages outside the stage range without changing currentStage. DOWN and UP move by one screen of
 * lines and stop at the last screen, and a twenty-code run measures one row high.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReaderTest extends Phone {
    static GameEngine reader() throws Exception {
        waitFor(GameEngine.class);
        // GameCanvas keeps the reader instance, which is fetched once it is the current screen.
        return GameCanvas.stageLauncher;
    }

    @Test
    public void continueOpensCurrentStageAndSoftKeyReturns() throws Exception {
        toMenu();
        GameEngine.currentStage = 4;
        item(2);
        assertEquals(4, reader().page);
        key(-6);
        waitFor(GameCanvas.class);
    }

    @Test
    public void numberInputClampsGoesBackAndOpensStage() throws Exception {
        toMenu();
        item(3);
        waitFor(NumberInputCanvas.class);
        // LEFT then FIRE leaves number entry for the menu, and FIRE on the menu reopens entry
        // because the cursor still rests on item 3.
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        waitFor(GameCanvas.class);
        action(Canvas.FIRE);
        waitFor(NumberInputCanvas.class);
        key(Canvas.KEY_NUM1);
        key(Canvas.KEY_NUM2);
        // 12 is above stageCount, so the reader must open the last stage and make it current.
        key(Canvas.KEY_POUND);
        assertEquals(GameCanvas.stageCount, reader().page);
        assertEquals(GameCanvas.stageCount, GameEngine.currentStage);
    }

    @Test
    public void specialPagesLeaveCurrentStage() throws Exception {
        toMenu();
        GameEngine.currentStage = 2;
        // Each pair is a menu item and the page it must open: item 5 opens stageCount + 1, item 6
        // opens page 0, and item 7 opens stageCount + 2.
        int[][] pages = {{5, GameCanvas.stageCount + 1}, {6, 0}, {7, GameCanvas.stageCount + 2}};
        for (int[] page : pages) {
            item(page[0]);
            assertEquals(page[1], reader().page);
            assertEquals(2, GameEngine.currentStage);
            key(-6);
            waitFor(GameCanvas.class);
        }
    }

    @Test
    public void downAndUpPageWithinTheStage() throws Exception {
        toMenu();
        item(3);
        waitFor(NumberInputCanvas.class);
        key(Canvas.KEY_NUM1);
        key(Canvas.KEY_POUND);
        GameEngine reader = reader();
        assertTrue(reader.lineCount > GameEngine.linesPerScreen);
        action(Canvas.DOWN);
        assertEquals(GameEngine.linesPerScreen, reader.firstLine);
        // Pages on to the last screen, where firstLine + linesPerScreen reaches lineCount and DOWN
        // no longer moves.
        while (reader.firstLine + GameEngine.linesPerScreen < reader.lineCount) {
            action(Canvas.DOWN);
        }
        int last = reader.firstLine;
        action(Canvas.DOWN);
        assertEquals(last, reader.firstLine);
        action(Canvas.UP);
        assertEquals(last - GameEngine.linesPerScreen, reader.firstLine);
    }

    @Test
    public void wordOfTwentyCodesFillsOneRow() throws Exception {
        toMenu();
        int[] word = new int[20];
        java.util.Arrays.fill(word, 1);
        // A width of 1000 leaves room for all twenty codes, so a height of one charHeight shows
        // the word was not split across rows.
        int height = GameEngine.font.drawLines(Image.createImage(176, 220).getGraphics(), word, word.length, 1000, 0, 1000, 0);
        assertEquals(GameEngine.font.charHeight, height);
    }
}
