/*
 * Lets the user change two settings on one screen: the tile set kept in GameCanvas.tileSet and the
 * font number kept in GameEngine.fontId. paint draws the frame image, then each value centered on
 * its own row, boxing the selected row. UP or DOWN moves the selection to the other row, and LEFT
 * or RIGHT steps the selected value with wrap-around and reloads the tiles or the font. A key code
 * below -5 returns to the parent screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Options: row 1 is the background tile set, row 2 the reader's font.
public final class OptionsCanvas extends Canvas {
    // Tile sets 0..2: 0 is plain colorSetting, 1 and 2 are t1.bin and t2.bin.
    private static final int TILE_SETS = 3;
    // The fonts that ship, font1 and font2.
    private static final int FONTS = 2;
    /**
     * Row under the cursor, 1 or 2; it starts on the tile set row.
     */
    private int selected = 1;
    private int lineHeight;
    private Displayable parent;

    public OptionsCanvas(Displayable parent) {
        this.parent = parent;
        setFullScreenMode(true);
        lineHeight = Font.getDefaultFont().getHeight();
    }

    public final void paint(Graphics g) {
        g.drawImage(BackgroundImages.frame, 0, 0, 0);
        drawRow(g, 1, GameCanvas.tileSet);
        drawRow(g, 2, GameEngine.fontId);
    }

    private void drawRow(Graphics g, int row, int value) {
        // Rows are two line heights apart below the border: row 1 at borderHeight, row 2 at
        // borderHeight + 2 * lineHeight.
        int y = BackgroundImages.borderHeight + (row - 1) * 2 * lineHeight;
        if (row == selected) {
            g.setColor(BackgroundImages.highlightColor);
            g.drawRect(BackgroundImages.margin, y, getWidth() - 2 * BackgroundImages.margin, lineHeight);
        }
        g.setColor(0x000000);
        g.drawString(" " + value, (getWidth() - g.getFont().stringWidth(" " + value)) / 2, y, 0);
    }

    public final void keyPressed(int keyCode) {
        try {
            int step = 0;
            if (keyCode < -5) {
                (PMM.display).setCurrent(parent);
            } else if (getGameAction(keyCode) == Canvas.UP || getGameAction(keyCode) == Canvas.DOWN) {
                // Swaps 1 and 2, so UP and DOWN both move to the other row.
                selected = 3 - selected;
            } else if (getGameAction(keyCode) == Canvas.LEFT) {
                step = -1;
            } else if (getGameAction(keyCode) == Canvas.RIGHT) {
                step = 1;
            }
            // LEFT and RIGHT wrap at both ends, as the menu's cursor does.
            if (step != 0 && selected == 1) {
                // Adding TILE_SETS keeps the sum non-negative before the remainder: from set 0
                // with step -1, (0 - 1 + 3) % 3 = 2.
                GameCanvas.tileSet = (GameCanvas.tileSet + step + TILE_SETS) % TILE_SETS;
                GameCanvas.tiles.reload(GameCanvas.tileSet);
            } else if (step != 0) {
                // fontId counts from 1, so it is shifted to count from 0, stepped, wrapped and
                // shifted back: from font 2 with step 1, (2 - 1 + 1 + 2) % 2 + 1 = 1.
                GameEngine.fontId = (GameEngine.fontId - 1 + step + FONTS) % FONTS + 1;
                GameEngine.font.loadCurrent();
            }
            repaint();
        } catch (Exception ex) {}
    }
}
