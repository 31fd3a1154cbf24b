package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Full-screen canvas that draws the menus, dialogs and bitmap-font text, and runs a refresh thread
 * that repaints about every 150 ms while the canvas is shown.
 */
public final class MainCanvas extends Canvas implements Runnable, CommandListener, ColorPalettes {

    public MMSViaSMSMidlet midlet = null;
    private Thread thread = null;

    public MessageStore store = null;
    /** Current screen state. */
    public int screenState = 2;
    public int blinkTick = 1;

    private int pageIndex = 0;
    private int listLimit = 6;

    public String[] menuItems = new String[]{"Write New", "Inbox", "Drafts", "Sent Messages", "Saved Messages", "Buddy List"};
    public Image[] menuIcons = null;
    public boolean hasUnread = false;

    public Image iconImage = null;
    public Image headerIcon = null;


    private Image pointerImage = null;
    // --- Inbox screen state
    private int inboxScroll = 0;
    private String[] labels = null;
    private Image backgroundImage3;
    private Image bannerImage2;


    private int cellColumns = 8;


    public String address;
    public String dateText;
    public byte[] content;
    private Image backgroundImage4 = null;
    public int currentIndex = 0;
    private int blinkCounter = DEFAULT_SCROLL;
    private int frameIndex = 0;
    public MessageCodec categoryPanel;
    public String[] menuItems2;
    public static int[] buddyIds = null;
    private int buddyIndex = 0;

    private boolean dialogOpen2;
    private TextField nameField = null;
    private TextField bodyField = null;
    private Command okCommand = null;

    private Command backCommand = null;

    /**
     * Whether the main menu images are loaded.
     */
    public boolean aboutShown = false;
    /**
     * The order must match the cases 0, 1 and 2 in handleKeyPress, which send the short-code SMS,
     * open the URL and dial customer care.
     */
    public String[] mainMenu = new String[]{"Send SMS", "GPRS", "Customer Care"};
    /**
     * Index of the selected main menu item.
     */
    public int selectedItem2 = 0;
    private int nextMode = 2;
    private int defaultMode = 2;
    public byte[] payloadBytes;
    private String draftSubject = null;
    private String draftRecipient = null;
    private String dateText2 = null;
    public int emptyId = -200;
    /**
     * Store name passed to the confirmed action.
     */
    private static String EMPTY_TEXT = "";
    private int cursorBlink = 0;
    /**
     * Text shown in the confirmation dialog.
     */
    private String dialogText;
    private int deleteId = -2;

    private Image bubbleA = null;
    private Image bubbleB = null;
    private Image bubbleC = null;
    private Image bubbleD = null;
    /**
     * Horizontal advance width used for uppercase glyphs.
     */
    private int capsWidth = 12;

    private int capsHeight = 18;

    private int charWidth = 9;
    private int rowHeight = 21;
    private int paddingSmall = 10;
    private int paddingMedium = 14;
    private int paddingTiny = 8;
    private int labelOffset = 14;
    private Vector messageQueue = new Vector();
    public boolean queueNotEmpty = false;

    public boolean showStatus = false;
    public int frameStartTime = 0;
    public int frameEndTime = 0;
    public int frameDelay = 0;


    private void loadImages() {
        try {
            pointerImage = Image.createImage("/images/" + "pointer.png");
            iconImage = Image.createImage("/images/" + "icon.png");
            headerIcon = Image.createImage("/images/" + "3sms.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        aboutShown = true;
    }

    /**
     * Clears aboutShown so the next drawMainMenu reloads the images, and puts the pointer back on
     * the first item.
     */
    private void releaseImages() {

        pointerImage = null;
        iconImage = null;
        selectedItem2 = 0;
        System.gc();

        aboutShown = false;
    }

    /**
     * Draws the main menu with its pointer and soft keys.
     *
     * @param graphics The graphics context used for rendering.
     */
    private void drawMainMenu(Graphics graphics) {
        // Images are loaded lazily on the first draw after releaseImages; a failed load only
        // prints the trace and leaves the image null.
        if (aboutShown == false) {
            loadImages();
        }
        int n = mainMenu.length;

        graphics.drawImage(iconImage, getWidth() / 2 + 20, 18, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(headerIcon, getWidth() / 2, 3, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0x0000);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));


        // Rows are 70 px apart from y = 65, so item 2 sits at y = 205; the pointer uses the same
        // formula so it lines up with the selected row.
        graphics.drawImage(pointerImage, 10, 65 + 70 * selectedItem2, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < n; ++i) {

            this.drawText(mainMenu[i], 10, 65 + 70 * i, false, graphics);


        }

        menuItems2 = new String[]{"Select", "Back"};
        this.drawSoftMenu(false, menuItems2, graphics);
    }

    /**
     * Handles input while the main menu is active.
     *
     * @param keyCode The input key pressed by the user.
     */
    private void handleKeyPress(int keyCode) {
        // Key groups: -6/-5/5/6 select, -1/1 move up, -2/2 move down, -7/7 go back. Movement stops
        // at the first and last item and does not wrap.
        switch (keyCode) {
            case -6:
            case -5:
            case 5:
            case 6:
                switch (selectedItem2) {
                    case 0:
                        String[] numbs = {midlet.shortCode};
                        midlet.messageListener.send(midlet.shortCodeMessage, numbs, this);
                        break;
                    case 1:
                        this.callNumber(midlet.url, false);
                        break;
                    case 2:
                        this.callNumber(midlet.customerCare, true);
                        break;
                }
                break;
            case -1:
            case 1:
                selectedItem2 = selectedItem2 > 0 ? selectedItem2 - 1 : selectedItem2;
                break;
            case -2:
            case 2:
                int last = mainMenu.length - 1;
                selectedItem2 = selectedItem2 < last ? selectedItem2 + 1 : selectedItem2;
                break;
            case -7:
            case 7:
                this.releaseImages();
                screenState = 2;
                break;

        }
    }

    /**
     * Called when a message is received; on the list screens it asks whether to read it.
     *
     * @param msgBody  raw message body bytes
     * @param address  sender address
     * @param date     time the message arrived
     */
    public final void onMessageReceived(byte[] msgBody, String address, Date date) {
        try {

            // Only screens 2, 20, 30 and 50 cache the message and prompt. In any other state this
            // method stores nothing and the message is dropped.
            switch (screenState) {
                case 2:
                case 20:
                case 30:
                case 50:
                    // Must run before the prompt is built, because the prompt text reads
                    // draftSubject, which this call sets.
                    storeReceivedMessage(msgBody, address, date);
                    // Type 600 makes the confirm path open and store the message. Yes goes to
                    // screen 7; No returns to the screen that was showing.
                    showConfirmDialog("INFO", "Message from " + draftSubject + " read?", null, 600, 7, screenState);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Displays a confirmation dialog.
     *
     * @param caption     not used
     * @param body        main text shown to the user; ignored when {@code null}
     * @param companyName store name used by the confirmed action; ignored when {@code null}
     * @param dialogType  dialog code used to select the action performed on confirm
     * @param targetMode  screen state assigned when the user confirms
     * @param returnMode  screen state used when the dialog is cancelled
     */
    private void showConfirmDialog(String caption, String body, String companyName, int dialogType, int targetMode, int returnMode) {
        // A null body or companyName keeps the previous dialogText or EMPTY_TEXT, so a dialog can
        // reuse an older store name.
        nextMode = targetMode;
        defaultMode = returnMode;
        if (body != null) {
            dialogText = body;
        }
        if (companyName != null) {
            EMPTY_TEXT = companyName;
        }

        // cursorBlink holds the dialog type that handleConfirmKey passes to runPendingAction.
        cursorBlink = dialogType;
        // confirmation dialog screen
        screenState = 80;
    }

    /**
     * Stores an incoming message payload and caches its metadata for later display or persistence.
     *
     * @param msgBody  Raw message body bytes.
     * @param address  Sender address.
     * @param date     Time the message arrived.
     */
    private void storeReceivedMessage(byte[] msgBody, String address, Date date) {
        // Field names do not match their contents: dateText2 holds the sender address,
        // draftSubject the buddy name, and draftRecipient the formatted date.
        payloadBytes = msgBody;
        dateText2 = address;
        draftSubject = resolveBuddyName(address);
        draftRecipient = Utils.formatDate(date);
    }

    /**
     * Draws the confirmation dialog over the current screen.
     *
     * @param graphics The graphics context used for rendering.
     */
    private void drawConfirmDialog(Graphics graphics) {
        // Draws the underlying screen first by briefly switching to the return state, then
        // switches back to 80 so the dialog stays active.
        screenState = defaultMode;
        this.paint(graphics);
        screenState = 80;
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(255, 120, 0);
        // The box height grows by 40 px for every 18 characters, started or not. For example, 30
        // characters gives 30 / 18 + 1 = 2 rows, so the box top is at height - 20 - 80 - 20.
        graphics.fillRect(3, getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) - 20 - 2, getWidth() - 10 + 4, getHeight() + 4);
        int[] beginColor4 = new int[]{251, 248, 195};
        int[] endColor4 = new int[]{250, 119, 2};
        Utils.fillGradient(graphics, beginColor4, endColor4, 5, getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) - 20, getWidth() - 10, getHeight() - 20 - (getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) - 20), true);
        graphics.setColor(0, 0, 0);
        drawWrappedText(dialogText, 25, getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) + 5 - 20, 18, graphics, 20, true);
        graphics.setColor(255, 120, 0);
        graphics.fillRect(0, getHeight() - 27, getWidth(), 27);
        Utils.fillGradient(graphics, beginColor4, endColor4, 2, getHeight() - 25, getWidth() - 6, 22, false);

        drawText("Yes", 2, getHeight() - 20, true, graphics);
        drawText("No", getWidth() - 20, getHeight() - 20, true, graphics);

    }

    /**
     * Wraps text that exceeds a maximum number of characters per line.
     *
     * @param text the text to wrap and draw
     * @param lX the x-coordinate to draw at
     * @param centerY the y-coordinate to draw at
     * @param maxLength the maximum number of characters per line
     * @param gc the Graphics object to draw on
     * @param extraY the extra vertical space between lines
     * @param useAlternate whether to use the small glyph set
     * @return the y-coordinate of the last line drawn
     */
    public final int drawWrappedText(String text, int lX, int centerY, int maxLength, Graphics gc, int extraY, boolean useAlternate) {

        // Text that fits is drawn in one line; empty text also takes this path.
        if (text.length() <= maxLength) {
            drawText(text, lX, centerY, useAlternate, gc);
        } else {

            int strLength = text.length();
            int previousIndex = 0;

            while ((strLength) > maxLength) {
                try {
                    String subString = text.substring(previousIndex, previousIndex + maxLength);
                    int lastIndex = subString.lastIndexOf(' ');
                    // Breaks at the last space in the window unless that space is the first or
                    // last character; then it cuts hard at maxLength. With "hello world foo" and
                    // maxLength 8, the lines are "hello", "world" and "foo", and the spaces are
                    // consumed.
                    if ((lastIndex < (subString.length() - 1)) && lastIndex > 0) {
                        drawText(subString.substring(0, lastIndex), lX, centerY, useAlternate, gc);
                        centerY = centerY + extraY;
                        previousIndex += lastIndex + 1;
                        strLength -= lastIndex + 1;
                    } else {
                        drawText(subString, lX, centerY, useAlternate, gc);
                        centerY += extraY;
                        previousIndex += subString.length();
                        strLength -= subString.length();
                    }
                } catch (Exception ignore) {
                }

            }
            try {
                drawText(text.substring(previousIndex, text.length()), lX, centerY, useAlternate, gc);
            } catch (Exception ignore) {
            }
        }
        // Returns the y of the last line drawn, not the y below it.
        return centerY;
    }

    /**
     * Handles input while a confirmation dialog is displayed.
     *
     * @param keyCode The input key pressed by the user.
     */
    private void handleConfirmKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
            case 5:
            case 6:
                // The target state is set before the action runs, so an action that sets
                // screenState itself (type 200) overrides it.
                screenState = nextMode;
                runPendingAction(cursorBlink);
                break;
            case -7:
            case 7:
                screenState = defaultMode;
                break;
        }
    }

    /**
     * Executes the queued action associated with a confirmation dialog.
     *
     * @param actionType the action code chosen when the dialog was shown
     */
    private void runPendingAction(int actionType) {
        // Success paths return straight after their alert, and failures fall through to a failure
        // alert. Unknown codes do nothing.
        switch (actionType) {
            case 300:
                // Removes the buddy at buddyIndex, then steps the index back one so it stays in
                // range of the shorter list.
                if (store.deleteFriend(buddyIds[buddyIndex])) {
                    buddyIndex = buddyIndex > 0 ? buddyIndex - 1 : buddyIndex;
                    sendMessage("Info", "Buddy removed");
                    return;
                }
                sendMessage("Info", "Could not delete record");
                break;
            case 400:
                if (store.deleteFriendStore()) {
                    sendMessage("Info", "Buddies deleted");
                    return;
                }
                sendMessage("Info", "Could not delete buddies");
                break;
            case 600:
                // cellColumns receives the return screen state here.
                cellColumns = defaultMode;
                openMessage(payloadBytes, draftSubject, draftRecipient);
                byte[] conv = MessageCodec.convert(payloadBytes, true);
                content = conv;
                address = dateText2;
                dateText = draftRecipient;
                // Saves the converted payload under "HANDY_INBOX" with emptyId, and the date is
                // round-tripped through its formatted text.
                store.updateMessage(dateText2, Utils.parseDate(draftRecipient), conv, "HANDY_INBOX", emptyId);
                hasUnread = false;
                break;
            case 100:
                // Deletes deleteId from the store named by EMPTY_TEXT, then sets deleteId to -10
                // so the same id is not deleted twice.
                if (store.deleteMessage(deleteId, EMPTY_TEXT)) {
                    inboxScroll = (inboxScroll - 1) < 0 ? 0 : inboxScroll - 1;
                    deleteId = -10;
                    sendMessage("INfO", "message deleted");
                    return;
                }
                sendMessage("INfO", "Could not delete Message");
                break;
            case 200:
                if (store.deleteMessageStore(EMPTY_TEXT)) {
                    inboxScroll = 0;
                    sendMessage("Info", "Messages deleted");
                    this.unloadInbox();
                    screenState = 2;
                    return;
                }
                sendMessage("Info", "Could not delete Messages");
                break;
            case 500:

                // Saves the currently open message, with its content converted back by
                // MessageCodec.convert(.., false), as a draft.
                if (store.saveMessage(address, Utils.parseDate(dateText), MessageCodec.convert(content, false), EMPTY_TEXT)) {
                    sendMessage("Info", "Message saved in drafts");
                    this.releaseResources();
                    return;
                }
                sendMessage("Info", "Could not save message");
        }
    }

    /**
     * Resets both glyph metrics sets: the large set uses 12x18 upper-case and 9x21 lower-case
     * cells, and the small set uses 10x14 and 8x14.
     */
    private void loadGlyphImages() {
        capsWidth = 12;
        capsHeight = 18;
        charWidth = 9;
        rowHeight = 21;
        paddingSmall = 10;
        paddingMedium = 14;
        paddingTiny = 8;
        labelOffset = 14;
        try {
            bubbleA = Image.createImage("/images/" + "caps.png");
            bubbleB = Image.createImage("/images/" + "small.png");
            bubbleC = Image.createImage("/images/" + "small_caps.png");
            bubbleD = Image.createImage("/images/" + "small_small.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws a string using character glyphs taken from glyph strip images.
     *
     * @param text         the text to render
     * @param ax           left-hand x coordinate where the first glyph is placed
     * @param ay           top y coordinate for the glyphs
     * @param useAlternate whether to use the small glyph set
     * @param graphics     graphics context used for drawing
     */
    public final void drawText(String text, int ax, int ay, boolean useAlternate, Graphics graphics) {
        int w;
        int h;
        int x;
        int y;
        Image bannerWorked;
        Image bannerFlag;
        // Glyphs are drawn 4 px below the requested y.
        ay += 4;

        if (!useAlternate) {
            w = capsWidth;
            h = capsHeight;
            x = charWidth;
            y = rowHeight;
            bannerWorked = bubbleA;
            bannerFlag = bubbleB;
        } else {
            w = paddingSmall;
            h = paddingMedium;
            x = paddingTiny;
            y = labelOffset;
            bannerWorked = bubbleC;
            bannerFlag = bubbleD;
        }
        int pcx = graphics.getClipX();
        int pcy = graphics.getClipY();
        int pcw = graphics.getClipWidth();
        int pch = graphics.getClipHeight();
        // Draws only when the shifted y lies strictly inside the current clip vertically;
        // otherwise nothing is drawn, but the clip is still restored.
        if (ay < pcy + pch && ay > pcy) {
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            int length = text.length();
            for (int s = 0; s < length; ++s) {
                if (text.charAt(s) >= '0' && text.charAt(s) <= '9') {
                    // Each strip image holds glyphs side by side in equal cells. Clipping to one
                    // cell and shifting the strip left by cell index times width shows only that
                    // glyph. For example, '3' in the large set is cell 43, so the strip is drawn
                    // at ax - 516.
                    graphics.setClip(ax, ay, w, h);
                    graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 40 - '0'), ay, Graphics.TOP | Graphics.LEFT);
                    if (text.charAt(s) != '1') {
                        ax += w;
                    } else {
                        // '1', 'I', 'i', 'l' and '.' use fixed narrower advances (9, 12, 5, 5 and
                        // 4 px) instead of the cell width.
                        ax += 9;
                    }
                } else if (text.charAt(s) >= 'A' && text.charAt(s) <= 'Z') {
                    graphics.setClip(ax, ay, w, h);
                    graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) - 'A'), ay, Graphics.TOP | Graphics.LEFT);
                    if (text.charAt(s) != 'I') {
                        ax += w;
                    } else {
                        ax = ax + 12;
                    }
                } else if (text.charAt(s) >= 'a' && text.charAt(s) <= 'z') {
                    graphics.setClip(ax, ay, x, y);
                    // Lower-case letters come from the second strip and use its own cell size (x
                    // by y).
                    graphics.drawImage(bannerFlag, ax - x * (text.charAt(s) - 'a'), ay, Graphics.TOP | Graphics.LEFT);
                    if (text.charAt(s) != 'i' && text.charAt(s) != 'l') {
                        ax += x;
                    } else {
                        ax += 5;
                    }
                } else {
                    switch (text.charAt(s)) {

                        case ',':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 27 - ','), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '.':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 26 - '.'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += 4;
                            break;
                        case '/':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 36 - '/'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case ':':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 34 - ':'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case ';':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 35 - ';'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '_':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 39 - '_'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '@':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 33 - '@'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 33:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 30 - '!'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '&':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 50 - '&'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 34:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 32 - '"'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 35:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 52 - '#'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 40:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 37 - '('), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 41:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 38 - ')'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '?':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 29 - '?'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '*':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 51 - '*'), ay, Graphics.TOP | Graphics.LEFT);

                            ax += w;
                            break;
                        case '-':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 28 - '-'), ay, Graphics.TOP | Graphics.LEFT);

                            ax += w;
                            break;
                        case '\'':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(bannerWorked, ax - w * (text.charAt(s) + 31 - '\''), ay, Graphics.TOP | Graphics.LEFT);

                            ax += w;
                            break;
                        default:
                            // Characters without a glyph, such as space, draw nothing and advance
                            // w - 2 px.
                            ax += (w - 2);
                            break;
                    }

                }

            }

        }
        // Restores the caller's clip, which each glyph draw replaced.
        graphics.setClip(pcx, pcy, pcw, pch);
    }

    public final void enqueue(Object[] item) {
        // New items are refused only when the size is over 64, so the queue can hold up to 65
        // items. Items over the limit, or sent while the queue is null, are dropped silently.
        if (messageQueue == null || messageQueue.size() > 64) {

        } else {
            queueNotEmpty = true;
            messageQueue.addElement(item);
        }
    }

    /**
     * FIFO: returns the oldest item, or null when the queue is empty or null, and clears
     * queueNotEmpty once the queue is drained.
     */
    public final Object[] dequeue() {
        Object[] val = null;
        if (messageQueue == null || messageQueue.size() <= 0) {

        } else {
            val = (Object[]) messageQueue.firstElement();
            messageQueue.removeElementAt(0);
        }
        if (messageQueue == null || messageQueue.size() <= 0) {
            queueNotEmpty = false;
        }
        return val;
    }

    public final void loadQueue() {
        // Replaces the in-memory queue with the stored buffer. If this yields null, later enqueue
        // calls drop every item.
        messageQueue = MessageStore.loadBuffer();
        if (messageQueue == null || messageQueue.size() <= 0) {

        } else {
            queueNotEmpty = true;
        }
    }

    public final void saveQueue() {
        MessageStore.saveBuffer(messageQueue);
    }

    public final void sendMessage(String title, String mesg) {
        AlertScreen screen = new AlertScreen(title, mesg, this);
        screen.startAlert(AlertScreen.unsetValue);
        midlet.showDisplayable(screen);
    }

    public final boolean saveMessage(String mAddress, Date dt, byte[] data, String name) {
        return store.saveMessage(mAddress, dt, data, name);
    }

    /**
     * The refresh thread runs only while the canvas is visible.
     */
    public final void showNotify() {
        startRefreshThread();
    }

    public final void hideNotify() {
        stopRefreshThread();
    }

    private void tickAnimation() {
        if (categoryPanel != null) {
            categoryPanel.blinking = !categoryPanel.blinking;
        }
        blinkCounter = blinkCounter > 0 ? blinkCounter - 1 : blinkCounter;
        // frameIndex cycles through 0 to 5.
        frameIndex = ++frameIndex % 6;
        repaint();
        // Forces the paint to finish before returning, so run() measures drawing time in the frame
        // budget.
        serviceRepaints();
    }

    private void stopRefreshThread() {
        if (thread != null) {
            // Signals the loop to stop without joining it. The 200 ms wait is longer than one 150
            // ms frame, which gives the loop time to see the flag.
            showStatus = true;
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            thread = null;
        }
    }

    private void startRefreshThread() {
        // At most one refresh thread; the flag is cleared before start so the new loop runs.
        if (thread == null) {
            thread = new Thread(this);
            showStatus = false;
            thread.start();
        }
    }

    public final void run() {
        while (showStatus == false) {
            frameStartTime = (int) System.currentTimeMillis();
            tickAnimation();
            frameEndTime = (int) System.currentTimeMillis();
            try {
                // Pads each frame to 150 ms: a 40 ms tick sleeps 110 ms. If a tick takes 150 ms or
                // more, another tick runs at once without sleeping. The int-truncated times still
                // subtract correctly across wraparound.
                frameDelay = (frameEndTime - frameStartTime) >= 150 ? 0 : (150 - (frameEndTime - frameStartTime));
                if (frameDelay == 0) {
                    tickAnimation();
                } else {
                    Thread.sleep(frameDelay);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void callNumber(String type, boolean num) {

        // With num true the value is dialled as a tel: URL; otherwise it is passed to the platform
        // as given.
        String url = num ? "tel:" + type : type;

        try {
            // Note that the following call is BROWSER dependent.
            // it *may* or may not work depending on the browser capabilities
            boolean requestStatus = midlet.platformRequest(url);
            if (requestStatus) {
                // The platforms gives the orders to quit the current midlet.
                // Exits current midlet...
                midlet.exitApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors give other classes access to this canvas's private form fields and actions.
     */
    public static Command getSendCommand(MainCanvas canvas) {
        return canvas.okCommand;
    }

    public static TextField getNumberField(MainCanvas canvas) {
        return canvas.nameField;
    }

    public static TextField getBodyField(MainCanvas canvas) {
        return canvas.bodyField;
    }

    public static boolean isDialogOpen(MainCanvas canvas) {
        return canvas.dialogOpen2;
    }

    public static void resetSelection(MainCanvas canvas) {
        canvas.clearBuddyForm();
    }

    public static Command getBackCommand(MainCanvas canvas) {
        return canvas.backCommand;
    }

    public static void triggerReset(MainCanvas canvas) {
        canvas.resetScroll2();
    }

    public static void triggerSync(MainCanvas canvas) {
        canvas.loadPointerImage();
    }

}
