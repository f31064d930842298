/*
 * Stream and image helpers: readLine pulls one text line from a byte stream, and cropImage copies
 * an image region into a new image.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class StreamUtil {
    public static String readLine(InputStream in) {
        StringBuffer line = new StringBuffer();
        try {
            boolean started = false;
            byte[] b2 = new byte[2];
            while (true) {
                // 到达流末尾时结束
                if (in.read(b2, 0, 1) < 0) {
                    break;
                }
                // CR and LF before any text are skipped, so blank lines are never returned; the
                // first break after text ends the line, and end of stream returns what was read,
                // possibly empty.
                if (b2[0] == 10 || b2[0] == 13) {
                    if (started) {
                        break;
                    }
                } else {
                    started = true;
                    line.append((char)b2[0]);
                }
            }
        } catch (Exception e) {}
        return line.toString();
    }

    public static Image cropImage(Image source,int x, int y, int width, int height) {
        try {
            Image cropped = Image.createImage(width, height);
            cropped.getGraphics().drawRegion(source, x, y, width, height, 0, 0, 0, 0);
            return cropped;
        } catch (Exception ex) {
            // On failure returns a 1 by 1 image rather than null.
            return Image.createImage(1, 1);
        }
    }
}
