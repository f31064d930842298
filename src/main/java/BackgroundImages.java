/*
 * Builds the shared full-screen backdrop that the menu, number-entry and stage-list screens draw
 * first, and keeps it and its parts in static fields. The constructor and reload both call
 * buildImages. It assembles a nine-part border from a tile sheet, or from a one-colour sheet, into
 * a temporary screen-sized buffer, then copies out the whole frame and the bottom strip. It also
 * sets the margin, border height and colours that the other screens use for layout, so those
 * screens rebuild their layout after reload.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundImages {
    /**
     * buildImages overwrites all three on every build; the screens here use tileHeight only to
     * place the scroll arrows above the bottom edge.
     */
    public static int borderHeight,tileHeight,margin;
    public static Image frame,bottomBar,upArrow,downArrow;
    public static int backgroundColor,highlightColor,colorSetting;
    /**
     * Screen-sized scratch image that exists only while buildImages runs and is cleared at its
     * end.
     */
    private Image canvasBuffer;

    static {
        borderHeight = 42;
        margin = 18;
        tileHeight = 42;
    }

    // 构造函数：按tileSet生成背景图，并加载上下箭头图片
    public BackgroundImages(int tileSet) {
        try {
            // The arrows are loaded only here, so reload keeps the same arrow images; any failure
            // is swallowed and leaves whatever was assigned before it.
            buildImages(tileSet);
            upArrow = Image.createImage("/au.bin");
            downArrow = Image.createImage("/ad.bin");
        } catch (Exception ex) {}
    }

    public final void reload(int tileSet) {
        try {
            // Rebuilds the frame, then rebuilds the menu items through PMM.menu; the stage list
            // recomputes rowHeight, listWidth and visibleRows from the new border before redrawing
            // its buffer.
            buildImages(tileSet);
            (PMM.menu).buildItems();
            if (GameCanvas.fullMode) {
                GameCanvas.stageSelect.computeLayout();//重新计算关卡界面所用绘制值与坐标值
                GameCanvas.stageSelect.drawList();
            }
        } catch (Exception ex) {}
    }

    private void buildImages(int tileSet) throws Exception {
        // 加载实际的图片tileSet
        Image Tiles = null;
        // Cleared first, so if loading fails these stay null rather than holding the previous
        // build.
        bottomBar = null;
        frame = null;
        // The tile image is 102 px wide: 42 px corners at x 0 and x 60, an 18 px repeating piece
        // at x 42, and 18 px sides at x 0 and x 84. Its rows are the top (borderHeight), the middle
        // (36) and the bottom (borderHeight).
        if (tileSet > 0) {
            // 加载拼接好的bin文件
            Tiles = Image.createImage("/t" + tileSet + ".bin");
            // Tiled sheets always use 18 px sides and 42 px borders.
            margin = 18;
            borderHeight = 42;
        } else {
            // 纯色背景：用colorSetting填充整张图
            Tiles = Image.createImage(102, 120);
            Graphics g = Tiles.getGraphics();
            g.setColor(colorSetting);
            g.fillRect(0, 0, 102, 120);
            margin = 4;
            borderHeight = GameCanvas.font.charHeight;
        }
        // Tile set 2 replaces this with 26 after drawing.
        tileHeight = borderHeight;
        int[] rgb = new int[1];
        // 取边框内侧的一个像素作为背景色
        Tiles.getRGB(rgb, 0, 1, margin + 1, borderHeight + 1, 1, 1);
        backgroundColor = rgb[0];
        // getRGB yields ARGB, and subtracting 0x222222 darkens each channel by 0x22 when none is
        // below that, e.g. 0xFFCCCCCC becomes 0xFFAAAAAA.
        highlightColor = backgroundColor - 0x222222;
        
        canvasBuffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        Graphics graphics = canvasBuffer.getGraphics();
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        // 上边框：左角、中间平铺、右角
        graphics.drawRegion(Tiles, 0, 0, 42, borderHeight, 0, 0, 0, 0);
        int i = 0;
        // The do-while draws at least one piece and continues while the next would start at or
        // left of the right edge; on a 176 px screen pieces land at x 42, 60 … 168, and the right
        // corner drawn next at x 134 covers the overrun.
        do {
            graphics.drawRegion(Tiles, //image
                               42,0, //x_src,y_src
                               18, //width
                               borderHeight, //height
                               0, //transform
                                42 + i * 18, //x_dest
                                0, //y_dest
                                0); //anchor
            i++;
        }
        while (42 + i * 18 <= GameCanvas.screenWidth);
       
        graphics.drawRegion(Tiles, 60, 0, 42, borderHeight, 0, GameCanvas.screenWidth - 42, 0, 0);
        // Left and right side pieces for one 36 px band directly under the top border; that band
        // is captured as a strip just below.
        graphics.drawRegion(Tiles, 0, borderHeight, 18, 36, 0, 0, borderHeight, 0);
        graphics.drawRegion(Tiles, 84 //x_src
                                 , borderHeight, //y_src
                                 18, //width
                                 36, //height
                                 0, //transform
                                 GameCanvas.screenWidth - 18, //x_dest
                                 borderHeight, //y_dest
                                 0);//anchor
        // frame briefly holds the full-width strip of that band and is reassigned to the finished
        // picture further down.
        frame = Image.createImage(GameCanvas.screenWidth, 36);
        Graphics stripGraphics = frame.getGraphics();
        stripGraphics.drawRegion(canvasBuffer, 0 //x_src
                                     ,borderHeight, //y_src
                                     GameCanvas.screenWidth, //width
                                     36, //height
                                     0, //transform
                                     0, //x_dest
                                     0, //y_dest
                                     0); //anchor

        // 将中间一段竖向平铺到整个屏幕高度
        for (i = 0; GameCanvas.screenHeight > i * 36; ++i) {
            // Bands start at borderHeight and continue while i*36 is below the screen height, so
            // the last ones run past the bottom and are covered by the bottom border.
            graphics.drawImage(frame, 0, borderHeight + i * 36, Graphics.LEFT | Graphics.TOP);
        }

        // The bottom border comes from the sheet's third row at y borderHeight + 36 and sits flush
        // with the screen bottom; its repeating pieces follow the same rule as the top.
        graphics.drawRegion(Tiles, 0, borderHeight + 36, 42, borderHeight, 0, 0, GameCanvas.screenHeight - borderHeight, 0);
        i = 0;
        do {
            graphics.drawRegion(Tiles, 42, borderHeight + 36, 18, borderHeight, 0, 42 + i * 18, GameCanvas.screenHeight - borderHeight, 0);
            i++;
        }
        while (42 + i * 18 <= GameCanvas.screenWidth);
        graphics.drawRegion(Tiles, 60, borderHeight + 36, 42, borderHeight, 0, GameCanvas.screenWidth - 42, GameCanvas.screenHeight - borderHeight, 0);
        // bottomBar keeps only the bottom border so screens can redraw it over their content;
        // frame becomes the full composed screen.
        bottomBar = Image.createImage(GameCanvas.screenWidth, borderHeight);
        bottomBar.getGraphics().drawRegion(canvasBuffer, 0, GameCanvas.screenHeight - borderHeight, GameCanvas.screenWidth, borderHeight, 0, 0, 0, 0);
        frame = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        frame.getGraphics().drawRegion(canvasBuffer, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0, 0, 0);
        // Set after drawing, so it moves only the arrows and leaves the built images unchanged.
        if (tileSet == 2) {
            tileHeight = 26;
        }
        canvasBuffer = null;
    }
}
