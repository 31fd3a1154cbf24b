package unnamed;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ==============================
// Main App Canvas
// ==============================

public final class MainCanvas extends Canvas implements Runnable, CommandListener, ColorPalettes 
{
	private boolean menuOpen =false;
	public MessageStore store= null;
	public int screenState =2;           
	private int pageIndex =0;
	private int menuScroll =0;
	private Image pointerImage =null;
	private int inboxScroll =0;
	private int visibleRows =5;
	private int backfillHeld =0;
	private int colorHeld =0;
	private String[] labels =null;
	private Image barImage =null;
	private Image backgroundImage2=null;
	private Image backgroundImage3, bannerImage2;
	private int cellColumns =8;

	public String address;
	public String dateText;
	public  byte[] content;
	private int cursorMode=2;
	public int summaryText =0;
	private int rowOffset =0;	
	public byte  fontStyle =0;
	public byte textColor =0;
	public byte backfillIndex=0;
	public byte  blinkingOn =0;
	public byte blinkFlag =0;
	public byte categoryIndex2 =0;
	public byte backFillIndex =0;
	private byte backFillCount =16;
	private byte backFillScroll =0;
	public byte colorBandStart=8;	
	public byte defaultTextColor=0;
	public byte defaultTextStyle  =0;
	public byte defaultBlinking =0;
	
	private Image pendingImage =null;
	private Image[][] imageTable =null;
	private String[] settingsLabels ={"  Hide", "Back Fill", "Text Color", "Text Style", "  Smiley", " Blinking", " Template"," Object","  Music"," Preview"};
	private static int DEFAULT_SCROLL=30;
	private int blinkCounter =DEFAULT_SCROLL;
	private int animFrame =0;
	public MessageCodec categoryPanel;
	private boolean dialogOpen =false;
	private int fadeOffset =0;
	public int animPhase=0;
	public int colorTop;
	public int colorBottom;
	public int buddyIndex=0;
	private int optionIndex=0;
	private int focusIndex=0;
	private int composeReturnState=8;
	private boolean busy2 =false;
	public int listReturnState = 2;
	
//Handles key presses while a message is being edited
private void handleEditorKey(int keyCode) {		
		// Every key code is handled in both its positive and negative form.
		if (dialogOpen) {
			switch (keyCode) {
			case 4:
			case -4:
				if (animPhase == 0) {
					// Left/right wrap the selection over all settingsLabels entries; resetting
					// blinkCounter makes the tooltip show again for the newly selected item.
					fadeOffset = (++fadeOffset < settingsLabels.length) ? fadeOffset : 0;
					blinkCounter = DEFAULT_SCROLL;
				} else {
					switch (animPhase) {
					case 13:
						// Each option cycles in its own range: blinkingOn 0..1, blinkFlag 0..50,
						// fontStyle, textColor and backfillIndex 0..3, categoryIndex2 0..7.
						blinkingOn = (blinkingOn < 1) ?  ++blinkingOn : 0;
						break;
					case 14:
						blinkFlag = (blinkFlag < 50) ?  ++blinkFlag : 0;
						break;
					case 15:
						fontStyle = (fontStyle < 3) ?  ++fontStyle : 0;
						break;
					case 16:
						textColor = (textColor < 3) ?  ++textColor : 0;
						break;
					case 17:
						backfillIndex = (backfillIndex < 3) ?  ++backfillIndex : 0;
						controlPlayer(backfillIndex, 1);
						break;
					case 11:
						categoryIndex2 =  (categoryIndex2 < 7) ?  ++categoryIndex2 : 0;
						break;
					}
				}
				return;
			case 3:
			case -3:
				if (animPhase == 0) {
					fadeOffset = (--fadeOffset >= 0) ? fadeOffset : settingsLabels.length - 1;
					blinkCounter = DEFAULT_SCROLL;
				} else {
					switch (animPhase) {
					case 13:
						blinkingOn = (blinkingOn > 0) ?  --blinkingOn : 1;
						break;
					case 14:
						blinkFlag = (blinkFlag > 0) ?   --blinkFlag : 50;
						break;
					case 15:
						fontStyle = (fontStyle > 0) ?   --fontStyle : 3;
						break;
					case 16:
						textColor = (textColor > 0) ?   --textColor : 3;
						break;
					case 17:
						backfillIndex = (backfillIndex > 0) ?   --backfillIndex : 3;
						controlPlayer(backfillIndex, 1);
						break;
					case 11:
						categoryIndex2 =  (categoryIndex2 > 0) ?  --categoryIndex2 : 7;
						break;
					}
				}
				return;
			case 1:
			case -1:
				switch (animPhase) {
				case 12:
					// The list shows 16 rows starting at backFillScroll, so moving above that
					// pulls the window up by one to keep the selection visible.
					backFillIndex = (backFillIndex > 0) ? --backFillIndex : backFillIndex;
					backFillScroll = (backFillIndex < backFillScroll) ? --backFillScroll : backFillScroll;
					break;
				case 11:
					// Java's % keeps the dividend's sign, so a negative result is shifted back by
					// 8; this moves by 4 within 0..7, e.g. 2-4 = -2 becomes 6.
					categoryIndex2 = (byte) ((categoryIndex2 - 4) % 8);
					categoryIndex2 = (categoryIndex2 < 0) ? (byte) (categoryIndex2 + 8) : categoryIndex2;
					break;
				case 14:
					// Steps by 9 only when the result stays within 0..50; otherwise the value is
					// left unchanged rather than wrapped.
					blinkFlag = (blinkFlag >= 9) ?  (byte) (blinkFlag-9) : blinkFlag;
					break;
				case 15:
					// fontStyle indexes a 2x2 grid laid out as row*2+column in drawColorPalette,
					// so a step of 2 changes row; e.g. 1-2 = -1 wraps to 3.
					fontStyle = (byte) ((fontStyle - 2) % 4);
					fontStyle = (fontStyle < 0) ? (byte) (fontStyle + 4) : fontStyle;
					break;
				case 16:
					textColor = (byte) ((textColor - 2) % 4);
					textColor = (textColor < 0) ? (byte) (textColor + 4) : textColor;
					break;
				case 17:
					backfillIndex = (byte) ((backfillIndex - 2) % 4);
					backfillIndex = (backfillIndex < 0) ? (byte) (backfillIndex + 4) : backfillIndex;
					controlPlayer(backfillIndex, 1);
					break;
				}
				return;
			case 2:
			case -2:
				switch (animPhase) {
				case 12:
					// The index stops at backFillCount - 1; the window scrolls down once the index
					// reaches backFillScroll + 16.
					backFillIndex = (backFillIndex < (byte) (backFillCount - 1)) ? ++backFillIndex : backFillIndex;
					backFillScroll = (backFillIndex >= backFillScroll + 16) ? ++backFillScroll : backFillScroll;
					break;
				case 11:
					categoryIndex2 = (byte) ((categoryIndex2 + 4) % 8);
					break;
				case 14:
					// 41+9 = 50 is the largest value allowed, so anything above 41 stays put.
					blinkFlag = (blinkFlag <= 41) ?  (byte) (blinkFlag+9) : blinkFlag;
					break;
				case 15:
					fontStyle = (byte) ((fontStyle + 2) % 4);
					break;
				case 16:
					textColor = (byte) ((textColor + 2) % 4);
					break;
				case 17:
					backfillIndex = (byte) ((backfillIndex + 2) % 4);
					controlPlayer(backfillIndex, 1);
				}
				return;
			case 6:
			case -6:
				// Cancel first leaves an open sub-editor; only from the top level does it close
				// the toolbar. Both paths return, so control never falls into the next case.
				if (animPhase != 0) {
					animPhase = 0;
					return;
				} else if (animPhase == 0){
					dialogOpen = false;
					return;
				}
			case 5:
			case -5:
				switch (animPhase) {
				case 0:
					switch (fadeOffset) {
					case 0:
						dialogOpen = false;
						break;
					case 1:
						animPhase = 12;
						break;
					case 2:
						loadTextColor();
						animPhase = 15;
						break;
					case 3:
						loadTextStyle();
						animPhase = 16;
						break;
					case 4:
						animPhase = 14;
						break;
					case 5:
						loadBlinking();
						animPhase = 13;
						break;
					case 6:
						dialogOpen = false;
						menuOpen = false;
						screenState = 20;
						break;
					case 7:
						loadColorIndex();
						animPhase = 11;
						break;
					case 8:
						loadBackfillIndex();
						animPhase = 17;
						break;
					case 9:
						dialogOpen = false;
						animPhase = 0;
						cellColumns = 8;
						screenState = 7;
						break;
					}
					break;
				case 11:
					categoryPanel.settings[3] = categoryIndex2;
					animPhase = 0;
					break;
				case 12:
					categoryPanel.settings[2] = backFillIndex;
					animPhase = 0;
					break;
				case 13:
					// A segmentIndex of -1 means no segment is selected, so the choice becomes the
					// default instead.
					if (categoryPanel.segmentIndex > -1) {
						categoryPanel.blinkFlags[categoryPanel.segmentIndex] = blinkingOn;
					} else {
						defaultBlinking = blinkingOn;
					}
					animPhase = 0;
					break;
				case 14:
					int prevStyle = 0, prevColor = 0, prevBlink = 0;
					// The new segment goes right after the current one and takes its text color,
					// style and blinking from the segment before it, or from the defaults when it
					// becomes the first.
					categoryPanel.segmentIndex++;
					if (categoryPanel.segmentIndex > 0) {
						prevStyle = categoryPanel.textColors[categoryPanel.segmentIndex - 1];
						prevColor = categoryPanel.textStyles[categoryPanel.segmentIndex - 1];
						prevBlink = categoryPanel.blinkFlags[categoryPanel.segmentIndex - 1];
					} else {
						prevStyle = defaultTextColor;
						prevColor = defaultTextStyle;
						prevBlink = defaultBlinking;
					}
					categoryPanel.insertSegment(categoryPanel.segmentIndex, (byte) (blinkFlag + 77),(byte)  prevBlink,(byte)  prevStyle,(byte)  prevColor);
					animPhase = 0;
					break;
				case 15:
					if (categoryPanel.segmentIndex > -1) {
						categoryPanel.textColors[categoryPanel.segmentIndex] = fontStyle;
					} else {
						defaultTextColor = fontStyle;
					}
					animPhase = 0;
					break;
				case 16:
					if (categoryPanel.segmentIndex > -1) {
						categoryPanel.textStyles[categoryPanel.segmentIndex] = textColor;
					} else {
						defaultTextStyle = textColor;
					}
					animPhase = 0;
					break;
				case 17:
					categoryPanel.settings[4] = backfillIndex;
					animPhase = 0;
					break;
				}
				return;
			default:
				if (animPhase == 0) {
					// While the toolbar is at its top level, any other key only shows a hint.
					sendMessage("Info", "To edit msg plz hide ToolBar");
				}
				break;
			}
		} else {
			// With the toolbar hidden, one key opens it, another opens the menu, and all other
			// keys go to categoryPanel.
			if (!menuOpen) {
				switch (keyCode) {
				case 7:
				case -7:
					dialogOpen = true;
					blinkCounter = DEFAULT_SCROLL;
					return;
				case 6:
				case -6:
					resetPage();
					menuOpen = true;
					return;
				default:
					categoryPanel.handleKey(keyCode);
					return;
				}
			} else {
				switch (keyCode) {
				case 7:
				case -7:
					 {
						menuOpen = false;
						buddyIndex = 0;
						return;
					}
				case 5:
				case 6:
				case -5:
				case -6:
					menuOpen = false;
					switch (buddyIndex) {
					case 0:
						MainCanvas.this.controlPlayer(0, 0);
						MainCanvas.this.content = MainCanvas.this.categoryPanel.toBytes();
						composeReturnState = screenState;
						screenState = 40;
						break;

					case 1:
						content = MessageCodec.encode(categoryPanel.toBytes(), false);
						// A missing address is saved as an empty string and a missing date as the
						// current time.
						if (address == null || address.equals("")) {
							address = "";
						}
						if (dateText == null || dateText.equals("")) {
							dateText = Utils.formatDate(new Date());
						}					
						if (store.saveMessage(address, Utils.parseDate(dateText), content, "HANDY_DRAFTS")) {
						
							sendMessage("Info", "Message saved in drafts ");
							// The editor is dropped and the menu screen restored only after a
							// successful save; on failure the editor stays as it was.
							categoryPanel = null;
							releaseResources();
							resetVisibleRows();
							loadMenuImages();
							screenState = 2;
						}else
						sendMessage("Info", "Could not save message");
						
								
						break;
					case 2:
						if (busy2)
						{
							releaseResources();
							loadMenuImages();
							screenState = 2;
						}
						else{
						// The body and date are taken before categoryPanel is set to null, since
						// it cannot be read after that.
						content = categoryPanel.toBytes();
						dateText = Utils.formatDate(new Date());
						categoryPanel = null;
						showConfirmDialog("Message", "Save message in drafts?", "HANDY_DRAFTS", 500, 2, 2);
						}
												
						break;
					case 3:
						resetOptionsScroll();
						loadOptionsResources();
						screenState = 19;
						break;
					case 4:
						listReturnState = screenState;
						screenState = 60;
						break;
					}
					break;
				case 1:
				case -1:
					prevItem();
					break;
				case 2:
				case -2:
					nextItem();
					break;
				}
				return;
			}
		}
	}
	
//Draw the main toolbar
private void drawToolbar(Graphics g){	
	int x =10;
	int[] rgbA2 ={ 251,248,195};
	int[] rgbA3 ={ 250,119,2};
	g.setColor(255,120,0);
	g.fillRect(0,getHeight()-27,getWidth(),27);
	Utils.fillGradient(g, rgbA2, rgbA3,2 ,getHeight()-25,getWidth()-6,22,false);
	int temp = (int)imageTable.length;				
	for(int i=0;i<temp;i++)
	{
		if (fadeOffset == i)
		{	
			g.setColor(255,255,255);
			g.fillRect(x-2,getHeight()-23,imageTable[i][0].getWidth()+4,20);
			g.setColor(255,120,0);
			g.drawRect(x-3,getHeight()-24,imageTable[i][0].getWidth()+5,21);
			if (blinkCounter > 0) {
				// If the tooltip would run past the right edge, a mirrored copy is drawn anchored
				// right/bottom (anchor 40) and the label is moved left.
				if (x - 8 + pendingImage.getWidth() > getWidth()) {
					g.drawImage(Image.createImage(pendingImage, 0, 0, pendingImage.getWidth(), pendingImage.getHeight(), 2), x - 8 + 22, getHeight()-25, 40);
					g.setColor(0,0,0);
					drawText(settingsLabels[fadeOffset], x - 18 - 56, getHeight()-49, true, g);
				}else
				{
				g.drawImage(pendingImage,x-8,getHeight()-25,36);
				g.setColor(0,0,0);
				drawText(settingsLabels[fadeOffset],x+8,getHeight()-49,true,g);		
				
			}
			}

			
		}
		// animFrame is taken modulo each icon's own frame count, so icons with different frame
		// counts cycle independently; layout always uses frame 0's width.
		g.drawImage(imageTable[i][animFrame % imageTable[i].length],x,getHeight()-22,0);
		x=x+imageTable[i][0].getWidth()+2;
		
		}

	// In a sub-editor the left end of the bar is covered by a Cancel label.
	if (animPhase!=0)
	{
		g.setColor(255,255,255);
		g.fillRect(0,getHeight()-27,62,27);
		g.setColor(255,120,0);
		g.drawRect(0,getHeight()-27,62,27);
		g.drawRect(0,getHeight()-26,61,27);
		g.setColor(0,0,0);
		drawText("Cancel",3,getHeight()-21,false,g);
	}

}


//Draw the scrollable list of back-fill gradients
private void drawObjectGrid(Graphics g){
	byte backIndex = categoryPanel.settings[1];
	g.setColor(255,255,255);
	g.fillRect(5,5,getWidth()-11,getHeight()-44);
	for (int i = backFillScroll;i <backFillScroll + 16;i++) {
		// Rows below colorBandStart come from the master background's palette row, the rest from
		// palette row 64, counted from colorBandStart.
		if (i<colorBandStart) {
			colorTop = ColorPalettes.primaryPalette[backIndex][i];
			colorBottom = ColorPalettes.secondaryPalette[backIndex][i];
		} else {
			colorTop = ColorPalettes.primaryPalette[64][i - colorBandStart];
			colorBottom = ColorPalettes.secondaryPalette[64][i - colorBandStart];
		}
		// Each 17-pixel row is clipped so its gradient cannot spill into the rows next to it.
		g.setClip(7,7 + (i - backFillScroll)*17,getWidth()-16,18);
		Utils.fillGradientRgb(g, colorTop, colorBottom,10 ,9 + (i - backFillScroll)*17,getWidth()-20 ,10, false);
		if (i == backFillIndex) {
			g.setColor(0,0,0);
			g.drawRect(9,9 + (i - backFillScroll)*17,getWidth()-20 ,11);
			g.drawRect(8,8 + (i - backFillScroll)*17,getWidth()-18 ,13);
		}
	}
	// Restores the full clip; later drawing on this Graphics would otherwise be limited to the
	// last row.
	g.setClip(0,0,getWidth(),getHeight());
}


//Method For loading text colour
private void loadTextColor() {
	// An index of -1 or one past the arrays falls back to 0.
	if (categoryPanel.segmentIndex <= categoryPanel.textColors.length - 1 && categoryPanel.segmentIndex > -1) {
		fontStyle = categoryPanel.textColors[categoryPanel.segmentIndex];
	} else {
		fontStyle = 0;
	}
}

//Draw Colour Palette
private void drawColorPalette(Graphics g){	
	byte backIndex  = categoryPanel.settings[1];         //Master Background Index

	//Start Drawing the Colour Options
	g.setColor(4355573);
	g.fillRect(86,216,68,68);
	for (int i =0;i <2;i++) {
		for (int j =0;j <2;j++) {
			g.setColor(255,255,255);
			g.fillRect(88 + 33*j,218 + 33*(i),30,30);
			g.setColor(0,0,0);
			g.drawRect(88 + 33*j,218 + 33*(i),30,30);
			// The cell index row*2+column matches the ±1 and ±2 steps used while editing
			// fontStyle.
			int t3 = i * 2 + j;
			g.setColor(ColorPalettes.shadePalette[backIndex][t3]);
			if (t3 == fontStyle) {
				g.fillRect(88 + 33*j+4,218 + 33*(i)+4,22,22);
				g.setColor(200,200,200); 
				g.drawRect(88 + 33*j+4,218 + 33*(i)+4,22,22);
			} else {
				g.fillRect(88 + 33*j+7,218 + 33*(i)+7,16,16);
				g.setColor(200,200,200); 
				g.drawRect(88 + 33*j+7,218 + 33*(i)+7,16,16);
			}
		}
	}
}

//Method For loading the blinking ON/OFF
private void loadBlinking() {
	if (categoryPanel.segmentIndex <= categoryPanel.textColors.length - 1 && categoryPanel.segmentIndex > -1) {
		blinkingOn = categoryPanel.blinkFlags[categoryPanel.segmentIndex];
	} else {
		blinkingOn = 0;
	}
}

//Draw On/Off Toggle Buttons
private void drawOnOff(Graphics g){
	//Start Drawing the ON OFF options
	g.setColor(4355573);
	g.fillRect(60,249,getWidth()-153,31);
	String str3[] = {
					"OFF",
					"ON"
					};
	for (int p =0;p <2;p++) {
			g.setColor(255,255,255);
			g.fillRect(62 + 42*(p),251,40,26);
			g.setColor(0,0,0);
			g.drawRect(62 + 42*(p),251,40,26);
			// Face 32 is proportional, style 1 bold, size 0 medium; anchor 17 centres the label at
			// the top of each 40-pixel button.
			g.setFont(Font.getFont(32,1,0));
			if (p == blinkingOn) {
				g.setColor(0,0,0);
				g.fillRect(62 + 42*(p),251,40,26);
				g.setColor(255,255,255);
			} else {
				g.setColor(0,0,0);
			}
			g.drawString(str3[p],62 + 42*(p)+20,255,17);
	}
	

}

//Method For Loading the TextStyle
private void loadTextStyle() {
	if (categoryPanel.segmentIndex <= categoryPanel.textColors.length - 1 && categoryPanel.segmentIndex > -1) {
		textColor = categoryPanel.textStyles[categoryPanel.segmentIndex];
	} else {
		textColor = 0;
	}
}

//Draw Text Style Option Buttons
private void drawStyleButtons(Graphics g){
	//Start Drawing the TextStyle OP's
	g.setColor(4355573);
	g.fillRect(86,206,88,81);
	for (int i =0;i <2;i++) {
		for (int j =0;j <2;j++) {
			g.setColor(255,255,255);
			g.fillRect(88 + 43*j,208 + 39*(i),40,36);
			g.setColor(0,0,0);
			g.drawRect(88 + 43*j,208 + 39*(i),40,36);
			int t6 = i * 2 + j;
			if (t6 == textColor) {
				g.setColor(0,0,0);
				g.fillRect(88 + 43*j,208 + 39*(i),40,36);
				g.setColor(255,255,255);
			} else {
				g.setColor(0,0,0);
			}
			// Cells 0..3 preview plain, bold, italic and bold-italic text, and textColor selects
			// among them.
			switch (t6) {
			case 0:
				g.setFont(Font.getDefaultFont());
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,17);
				break;
			case 1:
				g.setFont(Font.getFont(32,1,0));
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,17);
				break;
			case 2:
				g.setFont(Font.getFont(32,2,0));
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,17);
				break;
			case 3:
				g.setFont(Font.getFont(32,3,0));
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,17);
				break;
			}
		}
	}	
}

		
		


}
