/*
 * Opens the stage list from menu item 1 and checks its navigation. The selection wraps across
 * entries 1 to entryCount, and an entry with a nonzero subList opens a nested list that soft key
 * -6 closes back to the top list. A second -6 returns to the menu, and a stage entry opens the
 * reader on its stage and makes that stage current.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StageListTest extends Phone {
    static StageSelectCanvas list() throws Exception {
        toMenu();
        item(1);
        waitFor(StageSelectCanvas.class);
        return GameCanvas.stageSelect;
    }

    @Test
    public void downAndUpWrapAtBothEnds() throws Exception {
        StageSelectCanvas list = list();
        assertTrue(list.entryCount > 2);
        for (int entry = 2; entry <= list.entryCount; entry++) {
            action(Canvas.DOWN);
            assertEquals(entry, list.selectedIndex);
        }
        action(Canvas.DOWN);
        assertEquals(1, list.selectedIndex);
        action(Canvas.UP);
        assertEquals(list.entryCount, list.selectedIndex);
    }

    @Test
    public void subListOpensAndSoftKeysGoBack() throws Exception {
        StageSelectCanvas list = list();
        // Relies on at least one top-level entry having a nonzero subList; stops on the first one
        // found.
        while (list.entries[list.selectedIndex].subList == 0) {
            action(Canvas.DOWN);
        }
        int top = list.entryCount;
        action(Canvas.FIRE);
        assertEquals(1, list.parentList);
        key(-6);
        assertEquals(0, list.parentList);
        // Going back must restore the top list with the same entry count it had before the
        // sub-list opened.
        assertEquals(top, list.entryCount);
        key(-6);
        waitFor(GameCanvas.class);
    }

    @Test
    public void stageEntryOpensItsStage() throws Exception {
        StageSelectCanvas list = list();
        action(Canvas.DOWN);
        // The list starts at entry 1, so one DOWN selects entry 2.
        int stage = list.entries[2].stage;
        action(Canvas.FIRE);
        assertEquals(stage, ReaderTest.reader().page);
        assertEquals(stage, GameEngine.currentStage);
    }
}
