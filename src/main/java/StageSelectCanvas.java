/*
 * Shows a nested stage list read from binary resources and lets the player enter sub-lists, back
 * out, or start a stage. Each list resource gives its entries and its parent list. loadStages
 * replaces the current entries and resets the selection. drawList renders everything into a static
 * off-screen buffer, which paint only copies to the screen. Layout comes from the menu font and
 * BackgroundImages, so computeLayout runs on every load and on BackgroundImages.reload.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelectCanvas extends Canvas {
    public Displayable returnScreen;
    /**
     * Screen-sized, created once in the constructor and shared with its Graphics.
     */
    private static Image buffer;
    private static Graphics bufferGraphics;
    private static Image lockedIcon;
    private static Image unlockedIcon;
    public int rowHeight;
    public int listWidth;
    public int selectedIndex = 1;
    public int topIndex = 1;
    public int lastDrawn;
    public int entryCount;
    /**
     * Read from the loaded list's resource; the back key uses it to choose between leaving the
     * screen and loading that list.
     */
    public int parentList;
    public int visibleRows;
    public StageEntry[] entries;
    private int rowIndex = 1;
    private int entryIndex;

    public StageSelectCanvas() {
        setFullScreenMode(true);
        lastDrawn = 1;
        parentList = 0;
        buffer = Image.createImage(getWidth(), getHeight());
        bufferGraphics = buffer.getGraphics();
        try {
            lockedIcon = Image.createImage("/if.bin");
            unlockedIcon = Image.createImage("/ii.bin");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawList() throws Exception {
        bufferGraphics.drawImage(BackgroundImages.frame, 0, 0, 0);
        // The selected entry is wrapped into its own image of at most three rows, filled with the
        // highlight colour, and then copied into the list.
        int maxRows = 3;
        Image itemImage = Image.createImage(listWidth, maxRows * rowHeight);
        Graphics itemGraphics = itemImage.getGraphics();
        itemGraphics.setColor(BackgroundImages.highlightColor);
        itemGraphics.fillRect(0, 0, listWidth, itemImage.getHeight());
        int selectedRows;

        // 选中项最多占3行
        if ((selectedRows = GameCanvas.font.drawLines(itemGraphics, //graphics
                                                   entries[selectedIndex].text, //text
                                                   entries[selectedIndex].text.length, //length
                                                   itemImage.getWidth(), //right
                                                   0, //y
                                                   itemImage.getWidth(), //width
                                                   24) //右侧留给图标
                / rowHeight) > maxRows) {
            // rowHeight equals charHeight, so dividing the pixel height from drawLines gives the
            // rows used, capped at 3.
            selectedRows = maxRows;
        }
        // The icon depends on whether the entry has a sub-list and fills the 24 px kept free at
        // the right of the first row.
        itemGraphics.drawImage(entries[selectedIndex].subList == 0 ? unlockedIcon : lockedIcon,
                itemImage.getWidth() - 24, //绘制图标的坐标
                0,
                0);

        // Centres the selected block, then moves the window up while the rows from topIndex down
        // would not fill it, counting selectedRows for the selection. With 10 entries, 6 rows,
        // entry 10 selected and using 2 rows: start at 8, then 7, then 6, so entries 6 to 10 show.
        topIndex = selectedIndex - (visibleRows - selectedRows) / 2;
        while (entryCount - topIndex + selectedRows < visibleRows) {
            topIndex--;
        }
        if (topIndex < 1) {
            topIndex = 1;
        }

        entryIndex = topIndex;
        rowIndex = 1;
        while (rowIndex <= visibleRows && entryIndex <= entryCount) {
            if (entryIndex == selectedIndex) 
            {
                // Right-aligned to the margin; the entries after it move down by its extra rows.
                bufferGraphics.drawRegion(itemImage, 0, 0,
                        listWidth, selectedRows * rowHeight,
                        0,
                        GameCanvas.screenWidth - BackgroundImages.margin,
                        BackgroundImages.borderHeight + (rowIndex - 1) * rowHeight + 1,
                        Graphics.TOP | Graphics.RIGHT);
                rowIndex += selectedRows - 1;//占多行，多+（行数-1）
            }
            else 
            {
                bufferGraphics.drawImage(entries[entryIndex].subList == 0 ? unlockedIcon : lockedIcon,
                        GameCanvas.screenWidth - BackgroundImages.margin - 24, //绘制图标的坐标
                        BackgroundImages.borderHeight + (rowIndex - 1) * rowHeight + 1,
                        0);
                // Other entries get one row, clipped at listWidth - 24 so the text stays left of
                // the icon.
                GameCanvas.font.drawWrapped(bufferGraphics,
                         entries[entryIndex].text,
                         entries[entryIndex].text.length - 1,
                         GameCanvas.screenWidth - BackgroundImages.margin - 24,
                         BackgroundImages.borderHeight + (rowIndex - 1) * rowHeight + 1,
                         listWidth - 24);
            }
            rowIndex++;
            lastDrawn = entryIndex++;
        }
        
        bufferGraphics.drawImage(BackgroundImages.bottomBar,
                              0,
                              getHeight() - BackgroundImages.bottomBar.getHeight(),
                              0);

        if (lastDrawn < entryCount) {
            bufferGraphics.drawImage(BackgroundImages.downArrow,
                                  (GameCanvas.screenWidth - 9) / 2,
                                  getHeight() - BackgroundImages.tileHeight / 2,
                                  0);
        }

        if (topIndex > 1) {
            bufferGraphics.drawImage(BackgroundImages.upArrow
                                  ,(GameCanvas.screenWidth - 9) / 2,//箭头绘制左上角位置
                                  getHeight() - BackgroundImages.tileHeight / 2 - 8,
                                  0);
        }

        // serviceRepaints waits for the paint, so the new buffer is on screen before this returns.
        repaint();
        serviceRepaints();
    }

    public final void open(Displayable screen,int type) throws Exception {
        returnScreen = screen;
        // The finally draws the list even if loading fails; the exception still reaches the
        // caller, and the screen is then not made current.
        try {
            // 读取关卡列表
            loadStages(type);
        } finally {
            drawList();
        }
        (PMM.display).setCurrent(this);
    }

    public final void keyPressed(int keyCode) {
        try {
            handleKey(keyCode);
        } catch (Exception ex) {}
    }

    public final void keyRepeated(int keyCode) {
        try {
            handleKey(keyCode);
        } catch (Exception ex) {}
    }

    private void handleKey(int keyCode) throws Exception {
        if (this.getGameAction(keyCode) == Canvas.DOWN) {
            if (selectedIndex < entryCount) {
                selectedIndex++;
            } else {
                selectedIndex = 1;
            }
            drawList();
        } else if (this.getGameAction(keyCode) == Canvas.UP) {
            if (selectedIndex > 1) {
                selectedIndex--;
            } else {
                selectedIndex = entryCount;
            }
            drawList();
        } else if (this.getGameAction(keyCode) == Canvas.FIRE) {
            // Entries without a sub-list start their stage with this screen to return to; the
            // others replace the list with their sub-list.
            if (entries[selectedIndex].subList == 0) {
                GameCanvas.stageLauncher.startStage(entries[selectedIndex].stage, this);
            } else {
                loadStages(entries[selectedIndex].subList);
                drawList();
            }
        } else if (keyCode < -5) {
            if (parentList == 0) {
                (PMM.display).setCurrent(this.returnScreen);// 顶层列表，返回上一个界面
            } else {
                loadStages(parentList);// 返回上一级列表
                drawList();
            }
        }
    }

    public final void computeLayout() {
        rowHeight = GameCanvas.font.charHeight;//每行的高度等于字高
        listWidth = GameCanvas.screenWidth - 2 * BackgroundImages.margin;//字行的宽度
        visibleRows = (getHeight() - 2 * BackgroundImages.borderHeight) / rowHeight;//字行能显示的行数
    }

    // 解析idx的二进制文件，填充菜单项
    private void loadStages(int listId) throws Exception {
        // Recomputed on every load, so font or background changes take effect when a list is
        // opened.
        computeLayout();//计算列表参数
        selectedIndex = 1;
        topIndex = 1;
        entries = null;
        int i = 0;
        int[] buffer = new int[255];
        // Resource layout: an entry-count byte and a parent byte, then for each entry one skipped
        // byte, glyph codes up to and including 182, a big-endian 2-byte stage number and a
        // sub-list byte.
        InputStream in = this.getClass().getResourceAsStream("idx" + listId);
        DataInputStream dis = new DataInputStream(in);

        entryCount = dis.read();//条目数
        parentList = dis.read();//上一级列表编号，0表示顶层

        entries = new StageEntry[entryCount + 1];
        do {
            i++;
            int c = 0;
            dis.read();
            int x;
            do {
                x = dis.read();
                // At most 255 codes are kept, though reading continues to the terminator.
                if (c < 255) {
                    buffer[c++] = x;
                }
            } while (x != 182);//182为文字结束标记
            // c counts the terminator, and the copy leaves it out by taking c - 1 codes.
            entries[i] = new StageEntry(c);
            System.arraycopy(buffer, 0, entries[i].text, 0, c - 1);
            entries[i].stage = dis.readUnsignedShort(); 
            entries[i].subList = dis.readUnsignedByte();
            
        } while (i < entryCount);
        in.close();
    }
}
