import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shows the page of a stage or mode number, linesPerScreen lines at a time.
public final class GameEngine extends Canvas {
    /**
     * Shared by every reader; OptionsCanvas reloads it in place when the font changes, so its
     * charHeight can differ between pages.
     */
    public static BitmapFont font = new BitmapFont();
    public static int fontId;
    public static int linesPerScreen;
    public static int currentStage;
    public static int savedStage;
    public static int backgroundSet;
    public int page;
    public int firstLine;
    public int lineCount;
    private int[] text;
    private Displayable back;
    private Image buffer;

    public GameEngine() {
        setFullScreenMode(true);
        // Like StageSelectCanvas, the page is drawn into this buffer, and paint only copies it.
        buffer = Image.createImage(getWidth(), getHeight());
    }

    public final void startStage(int stage, Displayable back) {
        // Item 2 continues at currentStage, and the exit saves savedStage.
        currentStage = stage;
        savedStage = stage;
        startMode(stage, back);
    }

    /**
     * Any failure, such as a missing resource making in null, is swallowed before setCurrent, so
     * the previous screen stays shown.
     */
    public final void startMode(int mode, Displayable back) {
        try {
            this.back = back;
            page = mode;
            // A page is glyph codes ending with 182, as an idx entry's text.
            InputStream in = this.getClass().getResourceAsStream("/page" + mode);
            ByteArrayOutputStream codes = new ByteArrayOutputStream();
            int x;
            // Reading stops at 182 or at end of stream; the 182 itself is not kept.
            while ((x = in.read()) >= 0 && x != 182) {
                codes.write(x);
            }
            in.close();
            byte[] data = codes.toByteArray();
            text = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes code 255.
                text[i] = data[i] & 0xFF;
            }
            // Each newly opened page starts at its top.
            firstLine = 0;
            drawPage();
            (PMM.display).setCurrent(this);
        } catch (Exception ex) {}
    }

    private void drawPage() {
        Graphics g = buffer.getGraphics();
        g.setColor(BackgroundImages.backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The whole page is laid out from firstLine's row up; drawLines returns its full height.
        lineCount = font.drawLines(g, text, text.length, getWidth(), -firstLine * font.charHeight, getWidth(), 0) / font.charHeight;
        repaint();
    }

    public final void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    public final void keyPressed(int keyCode) {
        // Soft keys, such as the -6 the tests press, return to the screen that opened this page.
        if (keyCode < -5) {
            (PMM.display).setCurrent(back);
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            // Moves one screen on, unless this screen shows the page's last line.
            if (firstLine + linesPerScreen < lineCount) {
                firstLine += linesPerScreen;
                drawPage();
            }
        } else if (getGameAction(keyCode) == Canvas.UP) {
            // firstLine moves in whole screens from 0, so while linesPerScreen stays the same it
            // never goes below 0.
            if (firstLine > 0) {
                firstLine -= linesPerScreen;
                drawPage();
            }
        }
    }
}
