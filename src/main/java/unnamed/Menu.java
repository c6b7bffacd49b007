/*
 * Builds and drives a vertical text menu on a phone screen, with scroll arrows and soft-key
 * labels. allocate creates eight row slots, a shared pool of eight items and the requested number
 * of groups. setGroup then loads one group's labels into that pool, and setItems gives the shown
 * rows their screen positions. selectNext and selectPrevious move the selection and scroll
 * rowIndex, which maps each on-screen slot to an item index, while paint and paintGroup draw the
 * rows at the stored rowPos coordinates. Layout results are also published through static fields
 * of MainCanvas, GameSession and LayoutConstants, so the call order allocate, setGroup, setItems,
 * then paint matters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class Menu {

    /**
     * Number of on-screen row slots; allocate fixes it at 8, and it sizes rowIndex and rowPos.
     */
    public int visibleRows;
    /**
     * Only value 0 has layout and scrolling code in setItems, selectNext and selectPrevious; any
     * other value skips those branches.
     */
    public int mode;
    /**
     * One group per menu screen, indexed by the screen number that most methods take; sized by
     * allocate.
     */
    public MenuGroup[] groups;
    /**
     * Item pool shared by whichever group setGroup loaded last; a labelId of -1 marks a skipped
     * entry and -2 marks an empty list.
     */
    public MenuItem[] items;

    /**
     * For each visible slot, the index of the item it shows, or -1 when the slot is empty.
     */
    private int[] rowIndex;

    private GameSession canvas;

    private int groupCount;
    private int itemCount;
    /**
     * Screen coordinates of each slot. setItems fills them and both paint methods read them; the
     * scroll arrows are anchored on slot 0.
     */
    private Position[] rowPos;
    /**
     * Number of slots laid out by setItems. The scroll code reads rowIndex[shownCount - 1], so
     * this must be at least 1 before selectNext runs.
     */
    private int shownCount;
    /**
     * Box sized by computeLayout; allocate creates it, so allocate must run before computeLayout
     * or either paint method.
     */
    private TextBox layout;

    private boolean wrap;

    /**
     * 1 on screens taller than 220 pixels, otherwise 2; computeLayout shifts 16 right by it,
     * giving a row gap of 8 or 4.
     */
    private int sizeClass;

    /**
     * Vertical step between laid-out rows, three item heights, set by setItems; the arrows are
     * placed at multiples of it from row 0.
     */
    private int arrowOffset = 0;
    /**
     * Set together with hasMoreBelow by setItems when the group holds more than 8 items, and read
     * by both paint methods to draw the arrows.
     */
    private boolean hasMoreAbove;
    private boolean hasMoreBelow;

    public Image background;
    public MenuResources pageCache;

    private MainCanvas assets;

    /**
     * Panel geometry shared by every menu; the text panels in paint and paintGroup are drawn from
     * these values.
     */
    public static int panelY;
    public static int panelHeight;
    public static int panelPadding;

    public byte animFrame;
    public byte animState;
    public byte animLoops;

    /**
     * paintGroup adds one per call and caps it at 20, and shows the cheat message only while it is
     * below 20. Setting it to 0 therefore shows the message for 19 paints; the starting value of
     * 20 shows nothing.
     */
    public int cheatFrames = 20;

    /**
     * Returns every slot, item and group to its blank state. Before allocate all three arrays are
     * null, so only shownCount changes.
     */
    private void reset()
    {
        // clearRows also writes rowPos, which allocate always creates together with rowIndex.
        if (rowIndex != null)
        {
            clearRows();
        }
        shownCount = 0;
        if (items != null)
        {
            // Counts down from itemCount - 1 to 0; with itemCount 0 the loop ends at once.
            int i = itemCount;
            do
            {
                i--;
                if (i < 0)
                {
                    break;
                }
                items[i].reset();
            } while (true);
        }
        if (groups != null)
        {
            int j = groupCount;
            do
            {
                j--;
                if (j < 0)
                {
                    break;
                }
                groups[j].reset();
            } while (true);
        }
    }

    /**
     * Marks every slot as empty (index -1, position -1,-1) and sets the shown count to zero, so
     * paint draws no rows until setItems runs again.
     */
    private void clearRows()
    {
        int i = visibleRows;
        do
        {
            i--;
            if (i < 0)
            {
                break;
            }
            rowIndex[i] = -1;
            Position position = rowPos[i];
            int j = -1;
            int k = -1;
            Position position1 = position;
            position.x = -1;
            position1.y = -1;
        } while (true);
        shownCount = 0;
    }

    /**
     * Only records references and defaults; arrays come from allocate, so the menu cannot be
     * painted or navigated until allocate has been called.
     */
    public Menu(GameSession gamecanvas)
    {
        assets = MainCanvas.instance;
        canvas = gamecanvas;
        rowIndex = null;
        rowPos = null;
        items = null;
        groups = null;
        mode = 0;
        visibleRows = 8;
        wrap = true;
        // Row spacing depends on this class: taller screens get the wider gap, because 16 >> 1 = 8
        // against 16 >> 2 = 4.
        if (GameSession.screenHeight > 220)
        {
            sizeClass = 1;
        } else
        {
            sizeClass = 2;
        }
        reset();
        // Static, so constructing any Menu resets the panel padding for all of them.
        panelPadding = 5;

    }

    /**
     * Sizes a centred box for i rows. Each row is 16 pixels tall, and there is a 16-pixel base
     * plus a gap between rows. The height is capped to the screen minus twice the even-rounded
     * font height, and it is kept even so that the centring divides exactly.
     */
    public final void computeLayout(int i)
    {
        layout.height = (layout.width = (layout.y = 0) + 0) + 0;
        if (i > visibleRows)
        {
            i = visibleRows;
        }
        // Example: sizeClass 1 gives space 8, so four rows need 16 + 64 + 3 * 8 = 104 pixels.
        int space = 16>> sizeClass;
        int k = (GameSession.menuFontHeight);
        if (k % 2 != 0)
        {
            k--;
        }
		 int verticalMargin = (k<<1);
		 if(verticalMargin % 2 != 0)
		 {
		 	verticalMargin--;
		 }
        layout.width = 0 + GameSession.screenWidth;
        layout.height = (16 + i * 16) + (i - 1) * space;
        if (layout.height > GameSession.screenHeight - (verticalMargin))
        {
            layout.height = GameSession.screenHeight - (verticalMargin);
        }
        if (layout.height % 2 != 0)
        {
            layout.height--;
        }
        // Subtraction binds tighter than shift, so this is half the leftover height: a 320-pixel
        // screen and a 104-pixel box give y = 108.
        layout.y = GameSession.screenHeight - layout.height >> 1;
    }

    /**
     * Loads the menu resource block once, kept in pageCache, and the two menu fonts if they are
     * absent. A second call does nothing while the cache and fonts are still held.
     */
    public final void loadResources()
    {
        if (pageCache == null)
        {
            pageCache = new MenuResources();
            MenuResources page = pageCache;
            int j = 24577;
            MenuResources page1 = page;
            {
                page.items = new Page[1];
                for (int k = 0; k < page1.items.length; k++)
                {
                    page1.items[k] = new Page();
                }
                Page page2 = page1.items[0];
                int l = j;
                Page page4 = page2;
                {
                    Page page6 = page2;
                    page2.image = null;
                    // The resource bytes are decoded into the single page image and then dropped;
                    // the width and height calls do not change any state.
                    byte data[] = ResourceLoader.readData(l);
                    page4.image = ResourceLoader.decodeImage(data, 0, data.length);
                    if (page4.image != null)
                    {
                        page4.image.getWidth();
                        page4.image.getHeight();
                    }
                    data = null;
                }
            }
            j = 24576;
            MenuResources page5 = pageCache;
            int j2 = 24576;
            // The reads below take values one after another in a fixed order, so their sequence
            // must match the layout of resource 0x6000 exactly; adding or removing a read shifts
            // every later value.
            ResourceLoader.open(24576/*0x6000*/);
            {
                MenuResources page10 = page5;
                ShortReader datastream = page5.settings;
                page5.kind = BaseCanvas.readInt();
                page5.grid = new ShortRect[page5.kind][];
                for (int j3 = 0; j3 < page5.kind; j3++)
                {
                    ShortReader datastream1 = page5.settings;
                    short rectCount = ShortReader.readShort();
                    page5.grid[j3] = new ShortRect[rectCount];
                    short coords[] = new short[4];
                    // Reads rectCount >> 3 rectangles of four shorts each into the start of the
                    // row; for example, rectCount 16 reads two rectangles.
                    for (int k3 = 0; k3 < rectCount >> 3; k3++)
                    {
                        for (int l3 = 0; l3 < 4; l3++)
                        {
                            ShortReader datastream2 = page5.settings;
                            coords[l3] = ShortReader.readShort();
                        }

                        page5.grid[j3][k3] = new ShortRect(coords[0], coords[1], coords[2], coords[3]);
                    }

                    coords = null;
                }

                ShortReader datastream3 = page5.settings;
                short levelCount = ShortReader.readShort();
                page5.count = levelCount;
               page5. levels = new Section[levelCount];
                // Each section header is a frame count followed by two more shorts that are read
                // and discarded.
                for (int i4 = 0; i4 < levelCount; i4++)
                {
                    ShortReader datastream4 = page5.settings;
                    short frameCount = ShortReader.readShort();
                    ShortReader datastream5 = page5.settings;
                    ShortReader.readShort();
                    ShortReader datastream6 = page5.settings;
                    ShortReader.readShort();
                    page5.levels[i4] = new Section();
                    page5.levels[i4].frameCount = frameCount;
                    Section page12 = page5.levels[i4];
                    Section sections[] = page5.levels;
                    Frame frames[] = new Frame[frameCount];
                    page5.levels[i4].frames = frames;
                    // Each frame header is a part count followed by four more shorts that are read
                    // and discarded.
                    for (int j4 = 0; j4 < frameCount; j4++)
                    {
                        ShortReader datastream7 = page5.settings;
                        short partCount = ShortReader.readShort();
                        ShortReader datastream8 = page5.settings;
                        ShortReader.readShort();
                        ShortReader datastream9 = page5.settings;
                        ShortReader.readShort();
                        ShortReader datastream10 = page5.settings;
                        ShortReader.readShort();
                        ShortReader.readShort();
                        page5.levels[i4].frames[j4] = new Frame();
                        Frame page13 = page5.levels[i4].frames[j4];
                        Part parts[] = new Part[partCount];
                        page5.levels[i4].frames[j4].parts = parts;
                        // Each part record consumes three shorts, a byte and an int, none of which
                        // are stored; the Part is kept with its defaults.
                        for (int k4 = 0; k4 < partCount; k4++)
                        {
                            Frame frame = page5.levels[i4].frames[j4];
                            Part part = new Part();
                            ShortReader datastream11 = page5.settings;
                            ShortReader.readShort();
                            ShortReader datastream12 = page5.settings;
                            ShortReader.readShort();
                            ShortReader datastream13 = page5.settings;
                            ShortReader.readShort();
                            ShortReader datastream14 = page5.settings;
                            BaseCanvas.readByte();
                            ShortReader datastream15 = page5.settings;
                            BaseCanvas.readInt();
                            frame.parts[k4] = part;
                        }

                    }
                }
            }
            page5 = null;
        }
        // The normal and highlighted fonts load independently, so the highlighted one survives
        // unloadResources and is reused.
        if (MainCanvas.menuFont == null)
        {
            MainCanvas.menuFont = ResourceLoader.loadEffectBank(2048/*0x0800*/);
        }
        if (MainCanvas.selectedMenuFont == null)
        {
            MainCanvas.selectedMenuFont =  ResourceLoader.loadEffectBank(2049/*0x0801*/);
        }
    }

    /**
     * Drops the cached page images, the section, frame and part arrays and the rectangle grid,
     * then the cache itself, so the next loadResources reads everything again. Only the normal
     * menu font is cleared here.
     */
    public final void unloadResources()
    {
        if (pageCache != null)
        {
            MenuResources page = pageCache;
            MenuResources page2 = page;
            MenuResources page1 = page;
            {
                for (int n = 0; n < page.items.length; n++)
                {
                    if (page.items[n] != null)
                    {
                        Page page3;
                        (page3 = page.items[n]).image = null;
                        page.items[n] = null;
                    }
                }
                if (page.items != null)
                {
                    page.items = null;
                }
            }
            page = null;
            // The section count is read before the sections are released; the loop below walks
            // exactly that many entries.
            int i = page1.count;
            int l;
          	if (page2.levels != null)
            {
                for (int j = 0; j < i; j++)
                {
                    int k = page2.levels[j].frameCount;
                    for (l = 0; l < k; l++)
                    {
                        if (page2.levels[j].frames[l].parts != null)
                        {
                            page2.levels[j].frames[l].parts = null;
                        }
                    }
					page2.levels[j].frameCount = 0;
                    if (page2.levels[j].frames != null)
                    {
                        page2.levels[j].frames = null;
                    }
                }
                page2.levels = null;
            }
            if (page2.grid != null)
            {
                for (l = 0; l < page2.grid.length; l++)
                {
                    if (page2.grid[l] != null)
                    {
                        page2.grid[l] = null;
                    }
                }

                page2.grid = null;
            }
            page2.count = 0;
			pageCache = null;
        }
        if (MainCanvas.menuFont != null)
        {
			MainCanvas.menuFont=null;
        }

      
    }
    /**
     * Drops the background image and the normal menu font; after this, loadResources must run
     * again before the font is needed.
     */
    public final void releaseImage()
    {
        if (background != null)
        {
            background = null;
        }
        MainCanvas.menuFont = null;
    }

    /**
     * Lays out the visible rows of group i for j entries, labelIds included, and positions the
     * list buttons. It also sets the arrow flags and the selected-slot index shared with
     * MainCanvas.
     */
    public final void setItems(int i, int labelIds[], int j)
    {
    	hasMoreBelow = false;
        hasMoreAbove = false;
        if (groups[i].firstVisible == 0)
        {
            // Only when no scroll position is stored, this places the selection in the last of
            // eight rows: selected 10 gives first row 3, showing items 3 to 10.
            groups[i].firstVisible = groups[i].selected - 7;
        }
        if (groups[i].firstVisible < 0)
        {
            groups[i].firstVisible = 0;
        }
        if (groups[i].count > 8)
        {
            hasMoreBelow = true;
            hasMoreAbove = true;
        }
        // Slots are filled before the argument check below, so rowIndex is updated even when the
        // call then returns early.
        for (int k = 0; k < visibleRows; k++)
        {
            if (k < itemCount)
            {
                rowIndex[k] = groups[i].firstVisible + k;
            }
        }

        if (i < 0 || i >= groupCount || j <= 0 || j > itemCount)
        {
            return;
        }
        int itemHeight;
        // The row height depends on whether a catalog object is present in the MIDlet. Odd heights
        // are rounded up, so 7 becomes 8 and 12 stays 12.
        if (GameMIDlet.unityCatalog != null)
        {
            System.out.println("FONT HT if10");
            itemHeight = 7;
        }
        else
        {
            System.out.println("FONT HT else10");
            itemHeight = 12;
        }
        if (itemHeight % 2 != 0)
        {
            itemHeight++;
        }
        int j1 = 0;
        int menuTop = 0;
        // Entries of -1 in the first j labels are not drawn, so they are subtracted from the row
        // count, which is then capped at visibleRows.
        if (labelIds != null)
        {
            for (int i2 = 0; i2 < j; i2++)
            {
                if (labelIds[i2] == -1)
                {
                    j1++;
                }
            }
        }
        else
        {
            j1 = 0;
        }
        int k2 = j - j1;
		if (k2 > visibleRows)
        {
            k2 = visibleRows;
        }
        switch (mode)
        {
        case 0:
            shownCount = k2;
            int menuCenterX = GameSession.screenWidth >> 1;
            if(GameSession.screenHeight>348 && GameSession.screenHeight<401)
            {
            	LayoutConstants.menuY=130;
            }
            // centre the rows vertically when they fit
            int j2;
            // Shift binds after subtraction, so this is half of 110 minus the rows' height.
            // Example: three rows with font height 14 and itemHeight 12 give (110 - (42 + 18)) >>
            // 1 = 25, so the list starts 25 pixels below menuY; a result of 0 or less starts the
            // list at menuY.
            if ((j2 = 110 - (k2 * GameSession.menuFontHeight + (itemHeight>>1) * k2) >> 1) > 0)
            {
                menuTop = j2 + LayoutConstants.menuY;
            }
            else
            {
                menuTop = LayoutConstants.menuY;
            }
            MainCanvas.slotY = null;
            MainCanvas.slotY = new int[k2];
            // Laid-out rows are taken from items 0 to k2 - 1, and their positions go into slots of
            // the same number, so paint's slot k uses these coordinates whatever item rowIndex
            // maps there.
            for (int l2 = 0; l2 < k2; l2++)
            {
                items[l2].itemX = menuCenterX;
                items[l2].itemY = menuTop;
                MainCanvas.slotX = GameSession.screenWidth >> 2;
                if (GameSession.currentScene == 1)
                {
                    // In scene 1 the touch slot is 50 pixels below the text, except on screens at
                    // least 640 pixels tall.
                    MainCanvas.slotY[l2] = items[l2].itemY + 50;
                    if (GameSession.screenHeight >= 640)
                    {
                        MainCanvas.slotY[l2] = items[l2].itemY;
                    }
                } else
                {
                    MainCanvas.slotY[l2] = items[l2].itemY;
                }
                // The list-button positions are the same on every pass; paint later moves them
                // next to the arrows when they are shown.
                MainCanvas.posY[MainCanvas.BTN_LIST_DOWN] = GameSession.screenHeight - GameSession.menuFontHeight;
                MainCanvas.posX[MainCanvas.BTN_LIST_DOWN] = GameSession.screenWidth >> 1;
                MainCanvas.posY[MainCanvas.BTN_LIST_UP] = GameSession.menuFontHeight >> 1;
                MainCanvas.posX[MainCanvas.BTN_LIST_UP] = GameSession.screenWidth >> 1;
                rowPos[l2].x = items[l2].itemX;
                rowPos[l2].y = items[l2].itemY;
                // Rows step by three item heights, e.g. 36 pixels for itemHeight 12; arrowOffset
                // keeps that step for the arrow placement.
                menuTop += (itemHeight<<1)+itemHeight;
                arrowOffset = (itemHeight<<1)+itemHeight;
            }

            break;
        }
        MainCanvas.selectedSlot = groups[i].selected;
    }

    /**
     * Loads group j's title, soft-key labels, back screen and items from parallel arrays. Entries
     * of -1 in labelIds are dropped and the rest are packed into the shared item pool. A null
     * labelIds leaves the group empty. size and capacity are not read.
     */
    public final void setGroup(int j, int labelIds[], int nextScreens[], int titleId, int size, int count, int capacity, int backScreen,
            int leftLabelId, int rightLabelId)
    {
        if (j < 0 || j >= groupCount)
        {
            return;
        }
        // Every slot and item is cleared first, so labels and next screens from a previously
        // loaded group cannot remain.
        clearRows();
        int i = 0;
        do
        {
            if (i >= itemCount)
            {
                break;
            }
            items[i].reset();
            i++;
        } while (true);
        groups[j].titleId = titleId;
        groups[j].leftLabelId = leftLabelId;
        groups[j].rightLabelId = rightLabelId;
        // A stored selection outside the new range falls back to the first entry; a valid one is
        // kept, so returning to a menu keeps its cursor.
        if (groups[j].selected < 0 || groups[j].selected >= count)
        {
            groups[j].selected = 0;
        }
        int skipped = 0;
        if (labelIds != null)
        {
            int k = 0;
            for (int n = 0; n < count; n++)
            {
                // Example: labels {5, -1, 7} give items 5 and 7 and a group count of 2. Next
                // screens use the original index, so nextScreens[2] goes to item 1.
                if (labelIds[n] != -1)
                {
                    items[k].labelId = labelIds[n];
                    if (nextScreens != null && n < nextScreens.length)
                    {
                        items[k].nextScreen = nextScreens[n];
                    }
                    k++;
                    // The pool has eight items; once it is full, every further label overwrites
                    // the last item rather than growing the array.
                    if (k >= items.length)
                    {
                        k = items.length - 1;
                    }
                } else
                {
                    skipped++;
                }
            }

        } else
        {
            for (int n = itemCount - 1; n >= 0; n--)
            {
                // -2 is the empty-list marker; both paint methods draw no rows when item 0 carries
                // it.
                items[n].labelId = -2;
            }
        }
        if (labelIds != null)
        {
            groups[j].count = count - skipped;
        } else
        {
            groups[j].count = 0;
        }
        // The group default is cleared each time, so an item's own nextScreen is the only forward
        // target unless something sets the default later.
        groups[j].defaultNextScreen = -1;
        groups[j].backScreen = backScreen;
    }

    /**
     * Moves group i's selection down one entry. When it passes the last shown item, the window
     * scrolls so that the selection sits in the last shown slot; at the end it wraps to the top if
     * wrap is set.
     */
    public final void selectNext(int i)
    {
        if (mode == 0)
        {
            if (groups[i].selected < groups[i].count - 1)
            {
                groups[i].selected++;
                if (groups[i].selected > rowIndex[shownCount - 1])
                {
                    // Example: with eight shown rows, moving from 7 to 8 gives a first row of 8 -
                    // 7 = 1, so the slots show items 1 to 8.
                    int j = groups[i].selected - (shownCount - 1);
                    groups[i].firstVisible = j;
                    for (int l = 0; l < visibleRows; l++)
                    {
                        if (j + l < groups[i].count)
                        {
                            rowIndex[l] = j + l;
                        } else
                        {
                            rowIndex[l] = -1;
                        }
                    }

                }
            } else if (groups[i].count > 0 && wrap)
            {
                groups[i].selected = 0;
                groups[i].firstVisible = 0;
                for (int k = 0; k < visibleRows && k < itemCount; k++)
                {
                    rowIndex[k] = k;
                }

            }
        }
        MainCanvas.selectedSlot = groups[i].selected;
    }

    /**
     * Moves group i's selection up one entry, scrolling so that it becomes the first shown slot
     * when it leaves the window. At the top it wraps to the last entry when the group has more
     * than one.
     */
    public final void selectPrevious(int i)
    {
        if (mode == 0)
        {
            if (groups[i].selected > 0)
            {
                groups[i].selected--;
                if (groups[i].selected < rowIndex[0])
                {
                    int j = groups[i].selected;
                    groups[i].firstVisible = j;
                    for (int l = 0; l < visibleRows; l++)
                    {
                        if (j + l < groups[i].count)
                        {
                            rowIndex[l] = j + l;
                        } else
                        {
                            rowIndex[l] = -1;
                        }
                    }

                }
            } else if (groups[i].count > 1 && wrap)
            {
                groups[i].selected = groups[i].count - 1;
                // The window moves only when the last entry lies beyond the shown slots. Slots are
                // then filled backwards from it: 12 entries give a selection of 11 and slots
                // showing items 4 to 11.
                if (groups[i].selected > shownCount - 1)
                {
                    int k = groups[i].selected;
                    groups[i].firstVisible = groups[i].selected - 7;
                    if (groups[i].firstVisible < 0)
                    {
                        groups[i].firstVisible = 0;
                    }
                    for (int i1 = visibleRows - 1; i1 >= 0; i1--)
                    {
                        rowIndex[i1] = k--;
                    }

                }
            }
        }
        MainCanvas.selectedSlot = groups[i].selected;
    }

    /**
     * True when either the selected item or the group has a forward target; getNextScreen resolves
     * which one is used.
     */
    public final boolean hasNextScreen(int i)
    {
        if (items[groups[i].selected].nextScreen == -1 && groups[i].defaultNextScreen == -1)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public final boolean hasBackScreen(int i)
    {
        if (groups[i].backScreen == -1)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * The item's own target takes priority over the group default; -1 means there is nowhere to
     * go.
     */
    public final int getNextScreen(int i)
    {
        if (items[groups[i].selected].nextScreen != -1)
        {
            return items[groups[i].selected].nextScreen;
        }
        if (groups[i].defaultNextScreen != -1)
        {
            return groups[i].defaultNextScreen;
        } else
        {
            return -1;
        }
    }

    public final int getBackScreen(int i)
    {
        if (groups[i].backScreen != -1)
        {
            return groups[i].backScreen;
        } else
        {
            return -1;
        }
    }

	 /**
	  * Draws screen j. Screens 2 and 3 are text panels and every other screen is the row list; the
	  * scroll arrows follow. With j of -1 only the arrows are drawn, from the last stored
	  * positions.
	  */
	 public final void paint(Graphics g, int j)
    {
        // Overrides any y from computeLayout; the text panel is always drawn 60 pixels down.
        layout.y = 60;
        if (j != -1)
        {
            g.setColor(0);
            g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
            g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
			 if (j == 2)
            {
                if (groups[j].titleId != -1)
                {
                    MainCanvas.renderer.setFont(MainCanvas.menuFont);
                    MainCanvas.renderer.drawString(g, MainCanvas.textTable.getText(groups[j].titleId), GameSession.screenWidth>>1, 8, 17);
                }
                assets.textPanel.paint(g, layout.y, true);
                g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
            } else  if (j == 3)
            {
            	// Text 45 is wrapped to the screen width minus four paddings (20 pixels for
            	// padding 5) and drawn inside the panel.
            	MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(45), GameSession.screenWidth - (panelPadding<<2));
                g.setColor(0);
                g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                MainCanvas.renderer.setFont(MainCanvas.textFont);
                GameSession.drawPanel(g, 0, panelY - panelPadding, GameSession.screenWidth, panelHeight );
				// The shift applies to the whole difference, so the text starts a quarter of the
				// panel's spare height below panelY: panelHeight 200 with five 14-pixel lines
				// gives an offset of 32.
				MainCanvas.paragraph.draw(g, panelPadding, panelY + (panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2), 17);
            }
            else
            {
                MainCanvas.renderer.setFont(MainCanvas.textFont);
                g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
				GameScene.activeIndex = groups[j].selected;
                int i = shownCount;
                if (items[0].labelId == -2)
                {
                    i = 0;
                }
				// Drawing stops at the first empty slot or the first skipped label. Anchor 17 is
				// horizontal centre plus top, so each label is centred on the screen.
				for (int k = 0; k < i && rowIndex[k] != -1 && items[rowIndex[k]].labelId != -1; k++)
                {
                    int l = rowIndex[k];
					
                    MainCanvas.renderer.setFont(MainCanvas.menuFont);
					if (items[l].labelId == -1 || items[l].labelId == -2)
                    {
                       continue;
                    }
                    String s = MainCanvas.textTable.getText(items[l].labelId) .toUpperCase();
                    MainCanvas.renderer.setFont(MainCanvas.menuFont);
                    if (groups[j].selected == l)
                    {
                        MainCanvas.renderer.setFont(MainCanvas.selectedMenuFont);
						MainCanvas.renderer.drawString(g, s, GameSession.screenWidth>>1,rowPos[k].y, 17);
                    }
                    else
                    {
                   		MainCanvas.renderer.drawString(g, s, GameSession.screenWidth>>1, rowPos[k].y, 17);
                    }
                }
            }
			if(j==2)
				{
					canvas.drawSoftKeyLabels(groups[j].leftLabelId, groups[j].rightLabelId, g);
				}
			else if(j==3)
				{
					canvas.drawSoftKeyLabels(groups[j].leftLabelId, groups[j].rightLabelId, g);
				}
            else
            {
            // List screens always show no left label and label 1 on the right, whatever the group
            // holds.
            canvas.drawSoftKeyLabels(-1, 1, g);
            }
            g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
        }
        if (hasMoreAbove)
        {
            // The up arrow sits half a row step plus its own height above row 0. Its clip is half
            // the arrow's width, starting half a width left of row 0's x.
            int j1 = rowPos[0].y - (arrowOffset>>1) - GameSession.arrowImage.getHeight();
            g.setClip(rowPos[0].x - (GameSession.arrowImage.getWidth() >> 1), j1, GameSession.arrowImage.getWidth() >> 1, GameSession.arrowImage.getHeight());
            BaseCanvas.drawImage(g, GameSession.arrowImage, rowPos[0].x, j1, 17);
           		if (j != 2 && j != 3)
            	{
		            MainCanvas.posX[MainCanvas.BTN_LIST_UP] = rowPos[0].x - GameSession.arrowImage.getWidth();
		            MainCanvas.posY[MainCanvas.BTN_LIST_UP] = rowPos[0].y - GameSession.arrowImage.getHeight();
	            }
        }
        if (hasMoreBelow)
        {
            // The down arrow is eight row steps below row 0, one step past the eighth row, because
            // rows are spaced by arrowOffset.
            int k1 = rowPos[0].y + (arrowOffset<<3);
            g.setClip(rowPos[0].x - (GameSession.arrowImage.getWidth() >> 1), k1, GameSession.arrowImage.getWidth() >> 1, GameSession.arrowImage.getHeight());
            BaseCanvas.drawImage(g, GameSession.arrowImage, rowPos[0].x - (GameSession.arrowImage.getWidth() >> 1), k1, 17);
				// The text-panel screens 2 and 3 keep the touch buttons where setItems placed
				// them; list screens move them beside the arrows.
				if (j != 2 && j != 3)
               {
		            MainCanvas.posX[MainCanvas.BTN_LIST_DOWN] = rowPos[0].x - GameSession.arrowImage.getWidth();
		            MainCanvas.posY[MainCanvas.BTN_LIST_DOWN] = k1 + GameSession.arrowImage.getHeight();
	            }
        }
    }

     /**
      * Like paint, but draws a title at y 15 above every screen. It adds the cheat message on
      * screen 2, treats 9, 4 and 10 as text panels, and draws the list over the background image
      * with rows 47 pixels lower. With j of -1 nothing is drawn.
      */
     public final void paintGroup(Graphics g, int j)
    {
        layout.y = 60;
		 if(j != -1 && groups[j].titleId != -1)
		 {
			g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
		 	MainCanvas.renderer.setFont(MainCanvas.menuFont);
			MainCanvas.renderer.drawString(g, MainCanvas.textTable.getText(groups[j].titleId), GameSession.screenWidth>>1, 15, 17);
	
		 }
        if (j != -1)
        {

           if (j == 2 || j==3)
           {
	            assets.textPanel.paint(g, layout.y, true);
    	        g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
      		 	cheatFrames++;
				if (cheatFrames >= 20)
				{
					cheatFrames = 20;
				}
				// While the counter is below 20, the message covers the whole screen and replaces
				// the text panel drawn just above.
				if (j == 2 && cheatFrames < 20)
				{
					String s = "";
					if (GameSession.cheatActive)
					{
						s += "Cheat Activated.";
					} else
					{
						s += "Cheat Deactivated.";
					}
						g.setColor(0);
            			g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
        				MainCanvas.renderer.setFont(MainCanvas.textFont);
				        MainCanvas.renderer.drawString(g, s, GameSession.screenWidth>>1, (GameSession.screenHeight>>1) - (GameSession.textFontHeight >> 1), 17);
				}
	        }
            else if (j == 9 || j == 4 || j==10)
			{
                MainCanvas.renderer.setFont(MainCanvas.textFont);
                GameSession.drawPanel(g, 0, panelY - panelPadding, GameSession.screenWidth, panelHeight );
				MainCanvas.paragraph.draw(g, panelPadding, panelY + (panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2), 17);
			}
            else
            {
                BaseCanvas.drawImage(g, background, GameSession.screenWidth>>1, 0, 17);
                g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                BaseCanvas.drawImage(g, background, GameSession.screenWidth>>1, 0, 17);


                // Same row rules as paint. Labels here are drawn at each slot's own x rather than
                // at the screen centre.
                int i = shownCount;
                if (items[0].labelId == -2)
                {
                    i = 0;
                }
                for (int k = 0; k < i && rowIndex[k] != -1 && items[rowIndex[k]].labelId != -1; k++)
                {
                    int l = rowIndex[k];

                    MainCanvas.renderer.setFont(MainCanvas.menuFont);
                    if (items[l].labelId == -1 || items[l].labelId == -2)
                    {
                        continue;
                    }
                        String s = MainCanvas.textTable.getText(items[l].labelId);
                        String s1 = s;
                        if (groups[j].selected == l)
                        {
                            MainCanvas.renderer.setFont(MainCanvas.selectedMenuFont);
                            MainCanvas.renderer.drawString(g,s1.toUpperCase() ,rowPos[k].x, rowPos[k].y + 47, 17);
                             g.setColor(0xffffff);
                        } else
                        {
                            MainCanvas.renderer.drawString(g, s1.toUpperCase(), rowPos[k].x, rowPos[k].y + 47, 17);
                        }
                }

				if (hasMoreAbove)
				{
					int j1 = rowPos[0].y - (arrowOffset >> 1) - GameSession.arrowImage.getHeight();
					g.setClip(rowPos[0].x - (GameSession.arrowImage.getWidth() >> 1), j1, GameSession.arrowImage.getWidth() >> 1, GameSession.arrowImage.getHeight());
					BaseCanvas.drawImage(g, GameSession.arrowImage, rowPos[0].x, j1, 17);
					if (j != 2 && j != 3)
					{
						MainCanvas.posX[MainCanvas.BTN_LIST_UP] = rowPos[0].x - GameSession.arrowImage.getWidth();
						MainCanvas.posY[MainCanvas.BTN_LIST_UP] = rowPos[0].y - GameSession.arrowImage.getHeight();
					}
				}
				if (hasMoreBelow)
				{
					int k1 = rowPos[0].y + (arrowOffset << 3);
					g.setClip(rowPos[0].x - (GameSession.arrowImage.getWidth() >> 1), k1, GameSession.arrowImage.getWidth() >> 1, GameSession.arrowImage.getHeight());
					BaseCanvas.drawImage(g, GameSession.arrowImage, rowPos[0].x - (GameSession.arrowImage.getWidth() >> 1), k1, 17);
					if (j != 2 && j != 3)
					{
						MainCanvas.posX[MainCanvas.BTN_LIST_DOWN] = rowPos[0].x - GameSession.arrowImage.getWidth();
						MainCanvas.posY[MainCanvas.BTN_LIST_DOWN] = k1 + GameSession.arrowImage.getHeight();
					}
				}
            }
			// Unlike paint, list screens here use the group's own soft-key labels.
			canvas.drawSoftKeyLabels(groups[j].leftLabelId, groups[j].rightLabelId, g);
        }

    }
         /**
          * Discards all slot, item and group arrays and builds fresh ones: eight slots and eight
          * items, plus j groups. A j of 0 returns at once and keeps the existing arrays; i is not
          * read. This must run before any other method that touches rows, items, groups or layout.
          */
         public final void allocate(int i, int j)
    {
        if (j == 0)
        {
            return;
        }
        if (rowIndex != null)
        {
            rowIndex = null;
        }
        if (rowPos != null)
        {
            for (int j1 = visibleRows - 1; j1 >= 0; j1--)
            {
                rowPos[j1] = null;
            }

            rowPos = null;
        }
        if (items != null)
        {
            for (int l = itemCount - 1; l >= 0; l--)
            {
                if (items[l] == null)
                {
                    continue;
                }
                items[l] = null;
            }

            items = null;
        }
        if (groups != null)
        {
            for (int i1 = groupCount - 1; i1 >= 0; i1--)
            {
                if (groups[i1] == null)
                {
                    continue;
                }
                groups[i1] = null;
            }

            groups = null;
        }
        layout = new TextBox();
        visibleRows = 8;
        
		rowIndex = new int[visibleRows];
        rowPos = new Position[visibleRows];
        for (int i1 = visibleRows - 1; i1 >= 0; i1--)
        {
            rowPos[i1] = new Position();
        }

        
     	for (int j2 = 0; j2 < 1; j2++)
       {
            itemCount = 8;
             items = new MenuItem[8];
             for (int k2 = 7; k2 >= 0; k2--)
             {
                items[k2] = new MenuItem(this);
			}
       }

        groupCount = j;
        groups = new MenuGroup[j];
        for (j = j - 1; j >= 0; j--)
        {
            groups[j] = new MenuGroup(this);
        }

        // reset then marks every new slot as empty and returns the new items and groups to their
        // blank state.
        reset();
    }   
}
