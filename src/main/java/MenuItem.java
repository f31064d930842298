/*
 * Holds an off-screen image of a given size with its Graphics for drawing into it, plus an id
 * number.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem {
    public Image image;
    public Graphics graphics;
    public int id;

    public MenuItem(int width, int height) {
        image = Image.createImage(width, height);
        graphics = image.getGraphics();
    }
}
