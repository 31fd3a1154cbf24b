package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Canvas that paints the help pages, the backfill, smiley and template pickers, and drives three
 * media players. The help screen and the options screen share inputHints, helpIcon, bulletImage
 * and listPointer, so only one of the two sets is loaded at a time.
 */
public final class MainCanvas extends Canvas implements  Runnable, CommandListener, ColorPalettes {
    private boolean menuOpen = false;
    /**
     * 2 is also the state handleKey3 sets when the help screen is left.
     */
    public int screenState = 2;
    private int backfillHeld = 0;
    private int colorHeld = 0;
    private boolean animating = false;
    private int cellColumns = 8;
    private int categoryIndex = 0;
    private int cellRows = 8;
    
    public Image upArrow = null;
    public Image downArrow = null; 
    private Image backgroundImage4 = null;
    private Image cursorImageB = null;
    private int cursorMode = 2;
    public int currentIndex = 0;
    private Image templateImage = null;
    private int editMode = 0;
    private Image bubbleImage1 = null;
    private Image arrowImage3 = null;

    public byte backfillIndex = 0;
    public byte blinkFlag = 0;
    public byte categoryIndex2 = 0;
    private Player introPlayer;
    private Player clickPlayer;
    private Player alertPlayer;
    private int previousState = 20;
    /**
     * The 51 slots match the index bound in paintSmileyGrid: six rows of 9, with only 6 cells in
     * the last row.
     */
    public Image[] smileyImages = new  Image[51];
    private Image[] backfillImages = new  Image[4];
    /**
     * The 8 frames match the 2 x 4 grid in paintTemplateBar and the indices[3] lookup in
     * paintTemplateColumns.
     */
    private Image[] objectFrames = new  Image[8];
    public MessageCodec categoryPanel;
    public int[] columnY;
    public int[] columnOffsets;
    private boolean helpLoaded = false;
    /**
     * 25 is the top of the help body. Scrolling lowers it in steps of 10 and never raises it above
     * 25.
     */
    public int scrollY = 25;
    public int currentPage = 0;
    public int contentEndY = 0;
    public Image arrowImage = null;
    public String[] bodyLines = null;
    public String[] inputHints = null;
    public Image helpIcon;
    public Image bulletImage;
    public Image listPointer;
    public int selectedItem = 0;
    private boolean helpImagesLoaded = false;

    private void loadBackfillIndex() {
        // categoryPanel must already be set, or this throws a NullPointerException.
        this.backfillIndex = this.categoryPanel.indices[4];
    }

    private void paintBackfillPicker(Graphics graphics) {
        graphics.setColor(4355573);
        // The panel is 68 px square. With width 240 it spans x 85..153 and holds two 30 px cells
        // at x 87 and 120.
        graphics.fillRect(85, 210, this.getWidth() - 172, 68);
        for (int row = 0; row < 2; ++row) {
            for (int column = 0; column < 2; ++column) {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(87 + 33 * column, 212 + 33 * row, 30, 30);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(87 + 33 * column, 212 + 33 * row, 30, 30);
                int index;
                // index runs 0..3, one per backfillImages slot. The selected cell is filled black
                // before its image is drawn over it.
                if ((index = row * 2 + column) == this.backfillIndex) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(87 + 33 * column, 212 + 33 * row, 30, 30);
                }
                graphics.drawImage(this.backfillImages[index], 87 + 33 * column + 3, 212 + 33 * row + 3, 0);
            }
        }
    }

    private void paintSmileyGrid(Graphics graphics) {
        graphics.setColor(4355573);
        graphics.fillRect(6, 201, this.getWidth() - 12, 78);
        int quotient;
        // This is the first visible row, capped at 3 so the three rows shown never run past row 5.
        // For example, blinkFlag 40 gives 40 / 9 = 4, capped to 3, which shows rows 3..5 (smileys
        // 27..50).
        int firstRow = (quotient = this.blinkFlag / 9) > 3 ? 3 : quotient;
        System.out.println(new StringBuffer().append("Actual smile start row:").append(firstRow).toString());
        for (int row = firstRow; row < 3 + firstRow; ++row) {
            // The index < 51 test cuts the last row at 6 cells.
            for (int column = 0; column < 9 && row * 9 + column < 51; ++column) {
                if (column + row * 9 == this.blinkFlag) {
                    graphics.setColor(0, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.fillRect(7 + 25 * column + 1, 202 + 25 * (row - firstRow) + 1, 23, 23);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(7 + 25 * column + 1, 202 + 25 * (row - firstRow) + 1, 23, 23);
                // Anchor 3 is HCENTER|VCENTER, so +12 places the image at the middle of the 25 px
                // cell.
                graphics.drawImage(this.smileyImages[column + row * 9], 7 + 25 * column + 12, 202 + 25 * (row - firstRow) + 12, 3);
            }
        }
    }

    private void loadColorIndex() {
        this.categoryIndex2 = this.categoryPanel.indices[3];
    }

    private void paintTemplateBar(Graphics graphics) {
        graphics.setColor(4355573);
        graphics.fillRect(42, 199, this.getWidth() - 82, 80);
        for (int row = 0; row < 2; ++row) {
            // 2 rows of 4 give exactly the 8 objectFrames, so this bound never cuts a row short.
            for (int column = 0; column < 4 && row * 4 + column < 8; ++column) {
                if (column + row * 4 == this.categoryIndex2) {
                    graphics.setColor(0, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.fillRect(43 + 39 * column + 1, 200 + 39 * row + 1, 36, 36);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(43 + 39 * column + 1, 200 + 39 * row + 1, 36, 36);
                // Anchor 3 centers the frame. The x offset of 18 centers it in the 36 px cell,
                // while the y uses 203, 3 px below the cell top of 200.
                graphics.drawImage(this.objectFrames[column + row * 4], 43 + 39 * column + 18, 203 + 39 * row + 18, 3);
            }
        }
    }

    private void paintTemplateColumns(Graphics graphics) {
        for (int index = 0; index < this.columnY.length; ++index) {
            int y = this.columnY[index];
            // The columns are width / 6 apart, so width 240 gives 40 px. columnOffsets must be at
            // least as long as columnY.
            graphics.drawImage(this.objectFrames[this.categoryPanel.indices[3]], index * (this.getWidth() / 6) + this.columnOffsets[index], y, 0);
        }
    }

    // which: 0 stops all players, 1..3 starts one player and stops the others; state 400 is STARTED
    private void controlPlayer(int which, int loops) {
        switch (which) {
            case 0: {
                try {
                    if (this.introPlayer != null && this.introPlayer.getState() == 400) {
                        this.introPlayer.stop();
                    }
                    if (this.clickPlayer != null && this.clickPlayer.getState() == 400) {
                        this.clickPlayer.stop();
                    }
                    if (this.alertPlayer != null && this.alertPlayer.getState() == 400) {
                        this.alertPlayer.stop();
                    }
                } catch (Exception ex) {
                    Exception error = ex;
                    ex.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    // A player that is already started is left running and not restarted. The
                    // others are stopped first so only one plays.
                    if (this.introPlayer == null || this.introPlayer.getState() == 400) break;
                    if (this.clickPlayer != null && this.clickPlayer.getState() == 400) {
                        this.clickPlayer.stop();
                    }
                    if (this.alertPlayer != null && this.alertPlayer.getState() == 400) {
                        this.alertPlayer.stop();
                    }
                    // realize and prefetch run before setLoopCount because MMAPI rejects
                    // setLoopCount on a started player. loops must not be 0, and -1 loops forever.
                    this.introPlayer.realize();
                    this.introPlayer.prefetch();
                    this.introPlayer.setLoopCount(loops);
                    this.introPlayer.start();
                } catch (Exception ex) {
                    Exception error = ex;
                    ex.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    if (this.clickPlayer == null || this.clickPlayer.getState() == 400) break;
                    if (this.introPlayer != null && this.introPlayer.getState() == 400) {
                        this.introPlayer.stop();
                    }
                    if (this.alertPlayer != null && this.alertPlayer.getState() == 400) {
                        this.alertPlayer.stop();
                    }
                    this.clickPlayer.realize();
                    this.clickPlayer.prefetch();
                    this.clickPlayer.setLoopCount(loops);
                    this.clickPlayer.start();
                } catch (Exception ex) {
                    Exception error = ex;
                    ex.printStackTrace();
                }
                break;
            }
            case 3: {
                try {
                    if (this.alertPlayer == null || this.alertPlayer.getState() == 400) break;
                    if (this.introPlayer != null && this.introPlayer.getState() == 400) {
                        this.introPlayer.stop();
                    }
                    if (this.clickPlayer != null && this.clickPlayer.getState() == 400) {
                        this.clickPlayer.stop();
                    }
                    this.alertPlayer.realize();
                    this.alertPlayer.prefetch();
                    this.alertPlayer.setLoopCount(loops);
                    this.alertPlayer.start();
                } catch (Exception ex) {
                    Exception error = ex;
                    ex.printStackTrace();
                }
            }
        }
    }

    private void resetScrollState() {
        this.scrollY = 25;
        this.contentEndY = 0;
    }

    private void loadHelpResources() {
        // There is one title per help page. paintHelp indexes this with currentPage, which must
        // stay in 0..7.
        this.inputHints = new String[8];
        this.inputHints[0] = "Introduction";
        this.inputHints[1] = "Main Menu";
        this.inputHints[2] = "Write New";
        this.inputHints[3] = "Inbox";
        this.inputHints[4] = "Draft";
        this.inputHints[5] = "Sent Message";
        this.inputHints[6] = "Saved Message";
        this.inputHints[7] = "Buddy List";
        try {
            this.helpIcon = Image.createImage("/images/help_icon.png");
            this.arrowImage = Image.createImage("/images/arrow.png");
            this.bulletImage = Image.createImage("/images/bullet.png");
            this.listPointer = Image.createImage("/images/list_pointer.png");
        } catch (IOException ex) {
            IOException error = ex;
            ex.printStackTrace();
        }
        // The flag is set even when an image fails to load, so paintHelp will not retry and will
        // draw with whatever loaded.
        this.helpLoaded = true;
    }

    private void releaseHelpResources() {
        // Clearing helpLoaded makes paintHelp reload everything on the next visit.
        this.inputHints = null;
        this.helpIcon = null;
        this.arrowImage = null;
        this.bulletImage = null;
        this.listPointer = null;
        this.helpLoaded = false;
        System.gc();
    }

    private void paintHelp(Graphics graphics) {
        if (!this.helpLoaded) {
            this.loadHelpResources();
        }
        // Body text starts at scrollY, so scrolling shifts every line while the title and footer
        // stay fixed.
        int y = this.scrollY;
        Utils.fillGradientRgb(graphics, 16777215, 16776960, 0, 0, this.getWidth(), this.getHeight(), true);
        // Anchor 17 is TOP|HCENTER, which centers the icon on x = 27.
        graphics.drawImage(this.helpIcon, 27, 0, 17);
        this.drawWrappedText(this.inputHints[this.currentPage], 50, 0, 20, graphics, 25, false);
        int[] startColors = new int[]{251, 248, 195};
        int[] endColors = new int[]{250, 119, 2};
        graphics.setColor(255, 120, 0);
        graphics.fillRect(0, this.getHeight() - 22, this.getWidth(), 22);
        Utils.fillGradient(graphics, startColors, endColors, 2, this.getHeight() - 20, this.getWidth() - 5, 19, false);
        // The clip limits body text to the band between the 25 px title and the bottom 40 px, so
        // scrolled lines do not cover either. With height 320 the band is y 25..280.
        graphics.setClip(0, 25, this.getWidth(), this.getHeight() - 25 - 40);
        // Pages outside 0..7 draw only the title and footer. Each text page below rebuilds
        // bodyLines on every paint.
        switch (this.currentPage) {
            case 0: {
                this.bodyLines = new String[2];
                this.bodyLines[0] = "3sms makes your boring sms colorful, animated and musical by adding templates, smileys and tones etc to it.";
                this.bodyLines[1] = "3sms application should be available at both sender's and receiver's mobile.";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    // The next line starts 35 px after the value drawWrappedText returns. Page 0
                    // uses 35, and the other pages use 25.
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 35;
                }
                // contentEndY drives both the down arrow and whether handleKey3 allows scrolling
                // down.
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                // Anchor 32|8 is BOTTOM|RIGHT, which pins the arrow 5 px in from the lower-right
                // corner.
                graphics.drawImage(this.arrowImage, this.getWidth() - 5, this.getHeight() - 5, 32|8);
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                break;
            }
            case 1: {
                String[] items = new String[]{"Write new", "Inbox", "Draft", "Sent Message", "Saved Message", "Buddy List"};
                // This matches the item rows at 40 + 40 * index. For example, item 2 gives 120,
                // and the underline falls 20 px lower.
                int highlightY = 40 + 40 * this.selectedItem;
                for (int index = 0; index < items.length; ++index) {
                    this.drawWrappedText(items[index], 30, 40 + 40 * index, 20, graphics, 25, false);
                }
                graphics.setColor(0);
                graphics.drawImage(this.listPointer, 16, highlightY + 3, 0);
                graphics.drawLine(18, highlightY + 20, 135, highlightY + 20);
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Select", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 2: {
                this.bodyLines = new String[5];
                this.bodyLines[0] = "Select Template Category";
                this.bodyLines[1] = "Browse Templates of a category:\"LEFT\" & \"RIGHT\" arrow/navigation keys.";
                this.bodyLines[2] = "Choose Backfill Color of a template:\"UP\" and \"DOWN\" arrow/navigation keys.";
                this.bodyLines[3] = "Back To Template Category:\"RIGHT_SOFT_KEY\"";
                this.bodyLines[4] = "Select Template and Backfill:\"CENTER_SELECT\" or \"RIGHT_SOFT_KEY\".";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 3: {
                this.bodyLines = new String[4];
                this.bodyLines[0] = "Stores up to 40 received messages.";
                this.bodyLines[1] = "Inbox Full: Messages remain pending.";
                this.bodyLines[2] = "Stores up to 64 pending messages.";
                this.bodyLines[3] = "Save message to \"Saved Messages\" Option Menu: Select \"Save\"";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 4: {
                this.bodyLines = new String[2];
                this.bodyLines[0] = "Stores composed and saved messages which are not sent.";
                this.bodyLines[1] = "Stores up to 40 Drafts.";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 5: {
                this.bodyLines = new String[3];
                this.bodyLines[0] = "Stores up to 40 Sent Messages.";
                this.bodyLines[1] = "Sent Messages Full: oldest message replaced by latest message.";
                this.bodyLines[2] = "Save message to \"Saved Messages\"   Option Menu : Select \u201cSave\u201d.";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 6: {
                this.bodyLines = new String[1];
                this.bodyLines[0] = "Stores all saved messages (except saved at time of composing message).";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 7: {
                this.bodyLines = new String[3];
                this.bodyLines[0] = "Create and store contacts of frequently used numbers.";
                this.bodyLines[1] = "Stores up to 50 buddies.";
                this.bodyLines[2] = "Select contact from Buddy List on sending the message";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
        }
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        // This is the same test handleKey3 uses to allow scrolling down. The two must stay in
        // step.
        if (this.contentEndY > this.getHeight() - 20) {
            // BOTTOM|LEFT at width / 2 here and BOTTOM|RIGHT below place the two arrows side by
            // side at bottom center.
            graphics.drawImage(this.downArrow, this.getWidth() / 2, this.getHeight(), 32|4);
        }
        if (this.scrollY < 25) {
            graphics.drawImage(this.upArrow, this.getWidth() / 2, this.getHeight(), 32|8);
        }
    }

    /**
     * Handles keys on the help screen. Each key is accepted under both its negative and positive
     * code. Every page change resets scrollY to 25, so the new page starts at its top.
     */
    private void handleKey3(int keyCode) {
        l1 : switch (keyCode) {
            default: {
                break;
            }
            case -7:
            case 7: {
                this.scrollY = 25;
                switch (this.currentPage) {
                    case 0: {
                        this.currentPage = 1;
                        break l1;
                    }
                    case 1: {
                        this.currentPage = 0;
                        this.selectedItem = 0;
                        break l1;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        this.currentPage = 1;
                        break;
                    }
                }
                break;
            }
            case -6:
            case 6: {
                this.scrollY = 25;
                switch (this.currentPage) {
                    case 0: {
                        this.currentPage = 0;
                        this.releaseHelpResources();
                        // The help resources are released before the menu images are loaded, and
                        // screenState 2 returns to the menu.
                        this.resetVisibleRows();
                        this.loadMenuImages();
                        this.screenState = 2;
                        break l1;
                    }
                    case 1: {
                        // From page 1 this gives page selectedItem + 2. For example, item 3 opens
                        // page 5, "Sent Message", matching the order of inputHints.
                        this.currentPage += this.selectedItem + 1;
                        break;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        this.currentPage = 0;
                        this.selectedItem = 0;
                        this.releaseHelpResources();
                        this.resetVisibleRows();
                        this.loadMenuImages();
                        this.screenState = 2;
                        break l1;
                    }
                }
                break;
            }
            case -5:
            case 5: {
                switch (this.currentPage) {
                    default: {
                        break;
                    }
                    case 1: {
                        this.currentPage += this.selectedItem + 1;
                        break;
                    }
                }
                break;
            }
            case -2:
            case 2: {
                switch (this.currentPage) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        // Scrolling down is allowed only while content extends past height - 20.
                        // Each press moves it up 10 px.
                        if (this.contentEndY <= this.getHeight() - 20) break;
                        this.scrollY -= 10;
                        break l1;
                    }
                    case 1: {
                        int newIndex;
                        // selectedItem stays within 0..5, one per item on page 1.
                        if (this.selectedItem < 5) {
                            this.selectedItem = newIndex = this.selectedItem + 1;
                        } else {
                            newIndex = this.selectedItem;
                        }
                        this.selectedItem = newIndex;
                        break;
                    }
                }
                break;
            }
            case -1:
            case 1: {
                switch (this.currentPage) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        // Because scrollY moves in steps of 10 from 25, it returns exactly to 25.
                        // For example, 25 → 15 → 5 going down and 5 → 15 → 25 going up.
                        if (this.scrollY >= 25) break;
                        this.scrollY += 10;
                        break l1;
                    }
                    case 1: {
                        int newIndex;
                        if (this.selectedItem > 0) {
                            this.selectedItem = newIndex = this.selectedItem - 1;
                        } else {
                            newIndex = this.selectedItem;
                        }
                        this.selectedItem = newIndex;
                        break;
                    }
                }
            }
        }
    }

    private void resetOptionsScroll() {
        this.scrollY = 25;
        this.contentEndY = 0;
    }

    /**
     * This overwrites the same fields the help screen uses, with 4 titles instead of 8. arrowImage
     * is not loaded here.
     */
    private void loadOptionsResources() {
        this.inputHints = new String[4];
        this.inputHints[0] = "Options";
        this.inputHints[1] = "Write New";
        this.inputHints[2] = "Toolbar";
        this.inputHints[3] = "Options Menu";
        try {
            this.helpIcon = Image.createImage("/images/help_icon.png");
            this.bulletImage = Image.createImage("/images/bullet.png");
            this.listPointer = Image.createImage("/images/list_pointer.png");
        } catch (IOException ex) {
            IOException error = ex;
            ex.printStackTrace();
        }
        // The flag is set even if an image failed to load.
        this.helpImagesLoaded = true;
    }

    /**
     * arrowImage and helpLoaded are left untouched here. Only the fields that loadOptionsResources
     * fills are cleared.
     */
    private void releaseOptionsResources() {
        this.inputHints = null;
        this.helpImagesLoaded = false;
        this.helpIcon = null;
        this.bulletImage = null;
        this.listPointer = null;
        System.gc();
    }

}
