/*
 * Shows full-screen images centred on a white background, one image at a time, through three entry
 * points. Each entry point loads its image into the shared img field, repaints, and makes this
 * canvas current. Two of them then poll every 100 ms until keyPressed sets closed. After
 * showExitScreen, the next key press ends the application through PMM instead of setting closed.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {

    // PNG signature and header chunk; the rest of the image is read from "l.bin"
    private static final byte[] pngData = {
        (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 
        0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52, 
        0x00, 0x00, 0x00, (byte) 0x8C, 0x00, 0x00, 0x00, (byte) 0xB3, 
        0x08, 0x03, 0x00, 0x00, 0x00, 0x6C, 0x32, 0x04, 
        0x74, 0x00, 0x00, 0x00, (byte) 0xF9, 0x50, 0x4C, 0x54, 
        0x45, (byte) 0x97, (byte) 0x8C, (byte) 0x87, (byte) 0xD3, (byte) 0xC8, (byte) 0xBC, (byte) 0xEF, 
        (byte) 0xE4, (byte) 0xAE
    };

    private Image img;
    private boolean closed = false;
    private boolean exitMode = false;

    public SplashScreen() {
        setFullScreenMode(true);
    }

    private void loadEmbeddedImage() {
        img = null;
        
        InputStream in = getClass().getResourceAsStream("l.bin");
        if (in == null) {
            PMM.instance.destroyApp(true);
        }
        
        // The first 50 bytes come from pngData, so reading starts at index 50 and asks for up to
        // 6694 more bytes.
        byte[] data = new byte[6744];
        System.arraycopy(pngData, 0, data, 0, pngData.length);
        
        try {
            // A read may give fewer bytes than asked, so it reads on to the end of l.bin.
            int n = pngData.length;
            int r;
            // Reading stops once the buffer is full or read returns 0 or -1. If l.bin is short,
            // the tail stays zero, and createImage still receives all 6744 bytes.
            while (n < 6744 && (r = in.read(data, n, 6744 - n)) > 0) {
                n += r;
            }
            in.close();
            img = Image.createImage(data, 0, 6744);
        } catch (Exception ex) {
            PMM.instance.destroyApp(true);
        }
    }

    private void loadBackgroundImage() {
        img = null;
        // If the resource fails to load, img stays null.
        try {
            img = Image.createImage("/c.bin");
        } catch (Exception ex) {
            // ignore
        }
    }

    private void loadExitImage() {
        img = null;
        try {
            img = Image.createImage("/e.bin");
        } catch (Exception ex) {
            // ignore
        }
    }

    public final void paint(Graphics g) {
        // Resetting closed on each paint means a key press from an earlier screen does not end the
        // next wait loop.
        closed = false;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(img, getWidth() / 2, getHeight() / 2, 
            Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showAndWait() throws InterruptedException {
        loadEmbeddedImage();
        repaint();
        PMM.display.setCurrent(this);
        do {
            Thread.sleep(100L);
        } while (!closed);
        // Drops the reference so the image can be collected after the screen is dismissed.
        img = null;
    }

    public final void showUntilKey() throws InterruptedException {
        loadBackgroundImage();
        repaint();
        PMM.display.setCurrent(this);
        do {
            Thread.sleep(100L);
        } while (!closed);
    }

    public final void showExitScreen() throws InterruptedException {
        loadExitImage();
        repaint();
        PMM.display.setCurrent(this);
        // This returns at once without waiting, and only the flag decides what the next key does.
        exitMode = true;
    }

    public final void keyPressed(int keyCode) {
        if (exitMode) {
            PMM.instance.destroyApp(true);
            return;
        }
        closed = true;
    }
}
