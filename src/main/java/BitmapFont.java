/*
 * Draws text from a bitmap glyph sheet, with each code's x offset and widths read by load from a
 * companion metrics resource. Every drawing method lays glyphs out right to left: the cursor
 * starts at the right edge and each glyph's advance is subtracted before the glyph is drawn there.
 * drawCentered draws a framed button label, drawWrapped draws one clipped row, and drawLines
 * breaks text into segments, wraps them over rows and returns the height used.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Indexed by glyph code; charWidth is the advance used for layout, charSourceWidth the width
     * cut from the sheet.
     */
    public int[] charX = new int[256];
    public short[] charWidth = new short[256];
    public short[] charSourceWidth = new short[256];
    public int charHeight;
    private Image image;

    public final void load(int fontId) throws Exception {
        image = null;
        image = Image.createImage("/font" + fontId + ".fnt");
        InputStream in = this.getClass().getResourceAsStream("/font" + fontId + ".bin");
        // Metrics layout: a height byte, two skipped bytes, then three bytes per code from 1 to
        // 247.
        charHeight = in.read();
        in.read();
        in.read();
        try {
            short c = 1;
            do {
                // The offset is stored as two base-100 digits, so bytes 3 and 17 give x = 317.
                charX[c] = 100 * in.read();
                charX[c] += in.read();
                charWidth[c] = (short)in.read();
                charSourceWidth[c] = charWidth[c];
                // Codes 125 to 132 keep their sheet width but advance by 0, so each is drawn at
                // the preceding glyph's left edge and overlaps it.
                if (c > 124 && c < 133) {
                    charWidth[c] = 0;
                }
                c++;
            } while (c <= 247);
        } catch (Exception e) {
        }

        in.close();
        // Codes 0, 254 and 255 are forced to 1 px whatever the file held.
        charWidth[0] = charSourceWidth[0] = 1;
        charWidth[254] = charSourceWidth[254] = 1;
        charWidth[255] = charSourceWidth[255] = 1;
    }

    public final void loadCurrent() throws Exception {
        load(GameEngine.fontId);
        // Also sets the engine's line count for a full screen, e.g. 208 / 16 = 13.
        GameEngine.linesPerScreen = GameCanvas.screenHeight / charHeight;
    }

    public final void drawChar(Graphics g, int ch, int x, int y) {
        g.drawRegion(image, charX[ch], 0, charSourceWidth[ch], charHeight, 0, x, y, 0);
    }

    public final void drawCentered(Graphics g, int[] text, int x, int y, int width, int height, boolean selected) {
        int totalWidth = 0;
        int last = text.length - 1;
        for (int i = 0; i <= last; i++) {
            totalWidth += charWidth[text[i]];
        }

        // Starts at the right end of the centred run: x 10, width 52 and text 30 px wide give 10 +
        // 52 - 11 = 51, so glyphs fill 21 to 51.
        int cursorX = x + width - (width - totalWidth) / 2;
        int baseY = y + (height - charHeight) / 2;
        for (int i = 0; i <= last; i++) {
            cursorX -= charWidth[text[i]];
            // Stops once a glyph would start left of x, so text wider than the box loses its later
            // glyphs.
            if (x - cursorX > 0) {
                break;
            }
            drawChar(g, text[i], cursorX, baseY);
        }
        
        // 绘制边框
        g.setStrokeStyle(Graphics.SOLID);
        // The outer frame sits 2 px outside the box, and the dotted inner frame marks the
        // selection; the stroke style is left dotted afterwards.
        g.drawRect(x - 2, y - 2, width + 4, height + 4);
        if (selected) {
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(x, y, width, height);
        }
    }

    /**
     * Drops the glyphs from the point where the used width would exceed width, and returns true
     * only when that happened.
     */
    public final boolean drawWrapped(Graphics g, int[] text, int last,int right, int y, int width) {
        int x = right;
        for (int i = 0; i <= last; i++) {
            x -= charWidth[text[i]];
            if (right - x > width) {
                break;
            }
            drawChar(g, text[i], x, y);
        }
        return (right - x > width);
    }

    public final int drawLines(Graphics g, int[] text, int length, int right, int y, int width, int reserved) {
        int index = 0;
        // line[0] is never written, so each segment is drawn starting with code 0, which load
        // fixes at 1 px.
        int[] line = new int[length + 1];
        // The first row starts reserved px left of right, leaving that much free at its right end;
        // wrapped rows start at right.
        int x = right - reserved;
        int rowY = y;
        do {
            int lineLen = 0;
            int segWidth = 0;
            int ch;
            // 151为分词标记
            do {
                ch = text[index++];
                line[++lineLen] = ch;
                segWidth += charWidth[ch];
            } while (ch != 151 && index < length);
            // Wraps when the segment is wider than what remains of the row; a segment wider than a
            // whole row is still drawn whole on its own row.
            if (width - (right - x) < segWidth) {
                x = right;
                rowY += charHeight;
            }
            for (int i = 0; lineLen >= i; i++) {
                x -= charWidth[line[i]];
                drawChar(g, line[i], x, rowY);
            }
        } while (index < length);
        // Height covered, e.g. two rows of 16 px return 32.
        return rowY + charHeight - y;
    }
}
