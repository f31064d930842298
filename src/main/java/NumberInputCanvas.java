/*
 * Full-screen number entry: number keys build a decimal value kept no higher than
 * GameCanvas.stageCount, left and right pick one of two buttons, and fire triggers the picked one.
 * Confirming starts that stage through the engine with PMM.menu as the return screen; the other
 * button returns to the screen passed in. The label and captions are glyph-code arrays drawn with
 * the menu's bitmap font.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 数字编辑界面
public final class NumberInputCanvas extends Canvas {
    private int value = 0;
    /**
     * y is recomputed on each paint from the label's wrapped height; lineHeight is the system
     * font's height and sizes the value box.
     */
    private int y,lineHeight,contentWidth;
    /**
     * Holds the game action of the selected button's side: RIGHT for the confirm button and LEFT
     * for the back button, matching the target codes that keyPressed dispatches on.
     */
    private int selected = Canvas.RIGHT;
    /**
     * Set when the value was clamped, so the next digit starts a fresh number instead of
     * appending.
     */
    private boolean limitReached = false;
    private Displayable parent;
    // 输入数字的说明文字
    private static final int[] labelCodes = { 59, 108, 8, 49, 119, 151, 63, 92, 40, 120, 151, 107, 16, 49, 45, 151, 111, 76, 50, 151, 49, 7, 151, 15, 7, 49, 45, 151, 111, 108, 8, 19, 124, 46, 172 };
    private static final int[] okLabel = {27, 85, 10, 123, 85, 124, 85, 46};
    private static final int[] backLabel = {23, 8, 51, 143, 60, 26};

    public NumberInputCanvas(Displayable parent) {
        this.parent = parent;
        setFullScreenMode(true);
        lineHeight = Font.getDefaultFont().getHeight();
        contentWidth = getWidth() - 2 * BackgroundImages.margin;
    }

    public final void paint(Graphics g) {
        try {
            g.drawImage(BackgroundImages.frame, 0, 0, 0);
            
            // The value box sits 10 px below the label, whose height drawLines returns.
            y = 10 + BackgroundImages.borderHeight + GameCanvas.font.drawLines(g, labelCodes, labelCodes.length, getWidth() - BackgroundImages.margin, BackgroundImages.borderHeight, contentWidth, 0);
            
            int textWidth = g.getFont().stringWidth(" " + value);
            // 高亮边框
            g.setColor(BackgroundImages.highlightColor);
            g.setStrokeStyle(Graphics.SOLID);
            // An 80 px box centred on the screen; the leading space counts in the centred text
            // width.
            g.drawRect((getWidth() - 80) / 2, y, 80, lineHeight);
            g.setColor(0x000000);
            g.drawString(" " + value, (getWidth() - textWidth) / 2, y, 0);

            g.setColor(BackgroundImages.highlightColor);
            // Buttons are 52 px wide, centred at three quarters (confirm) and one quarter (back)
            // of the content width; with margin 18 and width 140 they start at x 97 and 27.
            GameCanvas.font.drawCentered(g, okLabel, BackgroundImages.margin + 3 * contentWidth / 4 - 26, y + lineHeight + 20, 52, GameCanvas.font.charHeight, selected == Canvas.RIGHT);
            GameCanvas.font.drawCentered(g, backLabel, BackgroundImages.margin + contentWidth / 4 - 26, y + lineHeight + 20, 52, GameCanvas.font.charHeight, selected == Canvas.LEFT);
        } catch (Exception e) {}
    }

    public final void keyPressed(int keyCode) {
        int target = -1;
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            if (limitReached) {
                value = 0;
                limitReached = false;
            }
            // Clamping after every key keeps the value at most stageCount * 10 + 9, so appending
            // cannot overflow.
            value = value * 10 + (keyCode - Canvas.KEY_NUM0);
        } else if (getGameAction(keyCode) == Canvas.RIGHT) {
            selected = Canvas.RIGHT;
        } else if (getGameAction(keyCode) == Canvas.LEFT) {
            selected = Canvas.LEFT;
        } else if (getGameAction(keyCode) == Canvas.FIRE) {
            target = selected;
        } else {
            // Any other key acts at once: the pound key confirms and every remaining key goes
            // back.
            target = (keyCode == Canvas.KEY_POUND) ? Canvas.RIGHT : Canvas.LEFT;
        }

        if (target != -1) {
            if (target == Canvas.RIGHT) {
                GameCanvas.stageLauncher.startStage(value, PMM.menu);
            } else {
                PMM.display.setCurrent(parent);
            }
        } else {
            // Clamps only after keys that stay on this screen; with 50 stages, keys 7 and 3 give
            // 73, clamped to 50, and a following 2 starts over at 2.
            if (value > GameCanvas.stageCount) {
                value = GameCanvas.stageCount;
                limitReached = true;
            }
            repaint();
        }
    }
}
