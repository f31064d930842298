/*
 * Runs the program's start-up, then shows and drives the main menu. run calls initialize, which
 * shows the splash and reads the settings resource line by line. It then applies saved
 * record-store values, loads fonts and the background, and creates the stage-list screen before
 * showing the menu. The menu is a 1-based array of pre-rendered item images that scrolls around a
 * cursor. The fire key dispatches on each item's id to the engine, the stage list, the
 * number-entry or options screen, or exit, which saves settings first.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * row and index are loop cursors kept in fields and shared by buildItems and paint.
     */
    private int row = 1;
    public int itemHeight = 28;
    public int cursor = 1;
    public int firstVisible = 1;
    public int lastVisible;
    /**
     * Rows are 1-based: items[0] is unused, and cursor, firstVisible and lastVisible range over
     * 1..itemCount.
     */
    public int itemCount = 8;
    public int visibleRows;
    public MenuItem[] items;
    private int index;
    public static BitmapFont font;
    public static BackgroundImages tiles;
    public static GameEngine stageLauncher;
    public static StageSelectCanvas stageSelect;
    public static String settings;
    public static RecordStore recordStore;
    public static boolean soundEnabled;
    public static boolean fullMode;
    public static boolean extraEnabled;
    public static int screenWidth, screenHeight;
    public static int stageCount;
    public static int limit;
    public static int tileSet;
    private static Image menuIcons;
    private SplashScreen splash;

    public GameCanvas() {
        setFullScreenMode(true);
        lastVisible = 1;
    }

    public final void buildItems() {
        try {
            items = null;
            items = new MenuItem[itemCount + 1];

            for (row = 1; row <= itemCount; row++) {
                // 128 px wide to match the icon strip.
                items[row] = new MenuItem(128, itemHeight);
            }

            // Row r - 1 of the icon strip, itemHeight px tall, holds item r's picture.
            for (row = 2; row <= 8; row++) {
                items[row].graphics.drawRegion(menuIcons, 0, (row - 1) * itemHeight, 128, itemHeight, 0, 0, 0, 0);
                items[row].id = row;
            }

            // Item 1 shows strip row 0 in full mode and row 8 otherwise (y = 8 * 28 = 224),
            // matching its different action below.
            if (fullMode) {
                items[1].graphics.drawRegion(menuIcons, 0, 0, 128, itemHeight, 0, 0, 0, 0);
            } else {
                items[1].graphics.drawRegion(menuIcons, 0, 8 * itemHeight, 128, itemHeight, 0, 0, 0, 0);
            }
            items[1].id = 1;

            // Rows that fit between the two borders, e.g. (208 - 2 * 42) / 28 = 4.
            visibleRows = (screenHeight - 2 * BackgroundImages.borderHeight) / itemHeight;
        } catch (Exception ex) {}
    }

    public final void paint(Graphics g) {
        g.drawImage(BackgroundImages.frame, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Centres the cursor in the window, then moves the window up while fewer than visibleRows
        // items would lie from its top down, never above item 1. With 8 items, 4 rows and cursor
        // 8: start at 7, then 6, then 5, so items 5 to 8 show.
        firstVisible = cursor - (visibleRows - 1) / 2;

        while (itemCount - firstVisible + 1 < visibleRows) {
            firstVisible--;
        }

        if (firstVisible < 1) {
            firstVisible = 1;
        }

        row = 1;
        index = firstVisible;
        while (row <= visibleRows && index <= itemCount) {
            // Items are 128 px wide and centred, 1 px below the row top, where the highlight
            // rectangle's top edge is drawn.
            g.drawImage(items[index].image, screenWidth / 2 - 64, BackgroundImages.borderHeight + (row - 1) * itemHeight + 1, 0);
            if (index == cursor) {
                g.setColor(BackgroundImages.highlightColor);
                g.drawRect(BackgroundImages.margin, BackgroundImages.borderHeight + (row - 1) * itemHeight, getWidth() - 2 * BackgroundImages.margin, itemHeight);
                g.setColor(0x000000);
            }
            row++;
            lastVisible = index++;
        }

        // The arrows are drawn over the bottom bar: down when items remain below the window, up
        // when items are above it, 8 px higher.
        g.drawImage(BackgroundImages.bottomBar, 0, screenHeight - BackgroundImages.bottomBar.getHeight(), 0);

        if (lastVisible < itemCount) {
            g.drawImage(BackgroundImages.downArrow, (screenWidth - 9) / 2, screenHeight - BackgroundImages.tileHeight / 2, 0);
        }
        if (firstVisible > 1) {
            g.drawImage(BackgroundImages.upArrow, (screenWidth - 9) / 2, screenHeight - BackgroundImages.tileHeight / 2 - 8, 0);
        }
    }

    private void showMenu() {
        buildItems();
        repaint();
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
        // Up and down wrap at the list ends, e.g. down on item 8 goes to item 1; each repaint
        // recomputes the window.
        if (this.getGameAction(keyCode) == Canvas.DOWN) {
            if (cursor < itemCount) {
                cursor++;
            } else {
                cursor = 1;
            }
            repaint();
        }

        if (this.getGameAction(keyCode) == Canvas.UP) {
            if (cursor > 1) {
                cursor--;
            } else {
                cursor = itemCount;
            }
            repaint();
        }

        if (this.getGameAction(keyCode) == Canvas.FIRE) {
            // Dispatches on the item's id, which buildItems sets equal to its row.
            switch (items[cursor].id) {
                case 1:
                    if (fullMode) {
                        stageSelect.open(this,1);
                    } else {
                        stageLauncher.startStage(1,this);
                    }
                    break;

                case 2:
                    stageLauncher.startStage(GameEngine.currentStage,this);
                    break;

                case 3:
                    (PMM.display).setCurrent(new NumberInputCanvas(this));
                    break;

                case 4:
                    (PMM.display).setCurrent(new OptionsCanvas(this));
                    break;

                case 5:
                    // Modes 5 and 7 pass stageCount + 1 and stageCount + 2, and mode 6 passes 0.
                    stageLauncher.startMode(stageCount + 1,this);
                    break;

                case 6:
                    stageLauncher.startMode(0,this);
                    break;

                case 7:
                    stageLauncher.startMode(stageCount + 2,this);
                    break;

                case 8:
                    // Settings are saved before either way of leaving.
                    saveSettings();
                    if (extraEnabled) {
                        splash = new SplashScreen();
                        splash.showExitScreen();
                    } else {
                        (PMM.instance).destroyApp(true);
                    }
                    break;
            }
        }
    }

    public final void run() {
        try {
            initialize();
        } catch (Exception ex) {}
    }

    private void initialize() throws Exception {
        // The splash supplies the screen size that every layout below depends on.
        splash = new SplashScreen();
        splash.showAndWait();
        screenWidth = splash.getWidth();
        screenHeight = splash.getHeight();

        font = new BitmapFont();
        stageLauncher = new GameEngine();
        tileSet = 1;
        GameEngine.fontId = 2;
        stageCount = 1;
        limit = 100;
        soundEnabled = false;
        // The resource holds one value per line in a fixed order: first a text line, then five
        // numbers, and three more read further down from the same stream, so these reads must stay
        // in order. A missing or non-numeric line throws, run swallows it, and the menu is never
        // shown.
        InputStream in = this.getClass().getResourceAsStream("/setting.pbs");
        settings = StreamUtil.readLine(in);

        stageCount = Integer.parseInt(StreamUtil.readLine(in));
        limit = Integer.parseInt(StreamUtil.readLine(in));
        soundEnabled = (Integer.parseInt(StreamUtil.readLine(in)) == 1);
        tileSet = Integer.parseInt(StreamUtil.readLine(in));
        GameEngine.fontId = Integer.parseInt(StreamUtil.readLine(in));

        if (soundEnabled) {
            splash.showUntilKey();
        }

        // Saved values override the resource only when the store holds exactly three records, in
        // the order saveSettings writes them.
        recordStore = RecordStoreUtil.open("Settings");
        if (RecordStoreUtil.count(recordStore) == 3) {
            tileSet = Integer.parseInt(RecordStoreUtil.read(recordStore, 1));
            GameEngine.fontId = Integer.parseInt(RecordStoreUtil.read(recordStore, 2));
            GameEngine.savedStage = Integer.parseInt(RecordStoreUtil.read(recordStore, 3));
            GameEngine.currentStage = GameEngine.savedStage;
        }
        RecordStoreUtil.close(recordStore);

        // The engine and the menu each have their own font instance: the engine gets the saved
        // font id, the menu always font 2. The menu font must be loaded before BackgroundImages,
        // whose solid mode sizes its border from it.
        GameEngine.font.loadCurrent();

        font.load(2);

        menuIcons = Image.createImage("/m.bin");

        BackgroundImages.colorSetting = Integer.parseInt(StreamUtil.readLine(in));
        // 屏幕过窄时使用纯色背景
        if (screenWidth < 164) {
            // The engine's background set is switched to 0 too.
            tileSet = 0;
            GameEngine.backgroundSet = 0;
        }
        tiles = new BackgroundImages(tileSet);
        stageSelect = new StageSelectCanvas();
        // These two flags come last in the resource, after the colour line.
        fullMode = (Integer.parseInt(StreamUtil.readLine(in)) == 1);
        extraEnabled = (Integer.parseInt(StreamUtil.readLine(in)) == 1);
        in.close();
        splash = null;
        showMenu();
    }

    private static void saveSettings() {
        recordStore = RecordStoreUtil.open("Settings");
        // Overwrites records 1 to 3 in place when exactly three exist; otherwise appends the three
        // values in the same order.
        if (RecordStoreUtil.count(recordStore) == 3) {
            RecordStoreUtil.set(recordStore, Integer.toString(tileSet), 1);
            RecordStoreUtil.set(recordStore, Integer.toString(GameEngine.fontId), 2);
            RecordStoreUtil.set(recordStore, Integer.toString(GameEngine.savedStage), 3);
        } else {
            RecordStoreUtil.add(recordStore, Integer.toString(tileSet));
            RecordStoreUtil.add(recordStore, Integer.toString(GameEngine.fontId));
            RecordStoreUtil.add(recordStore, Integer.toString(GameEngine.savedStage));
        }
        RecordStoreUtil.close(recordStore);
    }


}
