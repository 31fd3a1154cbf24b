package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements Runnable, CommandListener, ColorPalettes
{
    /**
     * This field is set from outside the class and is used to switch the displayed screen.
     */
    public MMSViaSMSMidlet midlet = null;
    private boolean menuOpen = false;

    //--------------------------------------Variables-----------------------------------------------------

		/** Current screen state. */
	public int screenState = 2;
	private Image backgroundImage = null;
	private Image arrowImage2 = null;
	private boolean dirty = false;
	private Image pointerImage = null;
	private String[] labels = null;
	private Image barImage = null;

	private Image backgroundImage2 = null;
	private boolean animating = false;
	private Image backgroundImage3;
	private Image bannerImage2;
	/** Scroll indicator - up. */
	public Image upArrow = null;
	/** Scroll indicator - down. */
	public Image downArrow = null;
	public int currentIndex = 0;
	private int editMode = 0;
	private Image arrowRot270 = null;
	private Image arrowRot90 = null;
	private int previousState = 20;
	private Image pendingImage = null;
	private static int DEFAULT_SCROLL = 30;
	/**
	 * The counter starts at DEFAULT_SCROLL (30).
	 */
	private int blinkCounter = DEFAULT_SCROLL;
	private int stateCounter = 0;
	private boolean dialogOpen = false;
	private int fadeOffset = 0;
	/** Blocks key handling while set. */
	public boolean busy =false;

	/** Vertical scroll offset for text screens. */
	public int scrollY = 25;
	/** Current page index. */
	public int currentPage = 0;

	/** Bottom of the rendered help body (used for scroll bounds). */
	public int contentEndY = 0;
	/** Lines of the current help body. */
	public String[] bodyLines = null;
	/** Titles of the help pages. */
	public String[] inputHints = null;

	public Image helpIcon;
	public Image bulletImage;
	public Image listPointer;
	public int selectedItem = 0;
	private boolean helpImagesLoaded = false;
	/** Set once the send-help images are loaded. */
	private boolean historyEnabled = false;
	private boolean aboutImagesLoaded = false;

		private Image headerImage = null;
		 private Image bannerImage = null;

		/** Soft key labels of the about screen. */
		public String[] menuItems2;
		/** Selected action index. */
		public int actionIndex = 0;
		/** Pointer image for menus. */
		public Image cursorImage = null;
		private int buddyIndex = 0;
		private int pendingState=0;
		private Form mainForm=null;

		private void paintHelp2(Graphics g)
		    {
		        // The images are loaded lazily on the first paint, and the flag prevents reloading
		        // on each repaint.
		        if (!helpImagesLoaded) {
		            loadOptionsResources();
		        }
		        int y = scrollY;

		        // A full-screen gradient is painted first, and the header, bar and body are drawn
		        // over it.
		        Utils.fillGradientRgb(g, 0x00FFFFFF, 0x00FFFF00, 0,0,this.getWidth(), this.getHeight(), true);

		        g.drawImage(helpIcon, 27 , 0, Graphics.TOP|Graphics.HCENTER);
		        drawWrappedText(inputHints[currentPage], 50 , 0, 25, g, 18,false);

		        int[] fillCol1={251,248,195};
		        int[] fillCol2={250,119,2};
		        /* Draw Bottom Menu Bar */

		        g.setColor(0xff7800);
		        // The solid bar fills the bottom 20 px. The gradient inset at y+2 leaves a thin
		        // orange border.
		        g.fillRect(0, this.getHeight()-20, this.getWidth(), 20);
		        Utils.fillGradient(g,fillCol1,fillCol2,2,this.getHeight()-18,this.getWidth()-5,17,false);

		        /* Clipping for Body */
		        g.setClip(0, 25, this.getWidth(), this.getHeight() - 25  - 40);
		         switch (currentPage){
		         	case 0: //main

		         		String[] menuItems= {"Write New","Toolbar","Options Menu"};

		        		// Each menu row is 50 px tall, starting at 55. With selectedItem 2, sely
		        		// is 155, so the pointer is drawn at 158 and the underline at 175.
		        		int sely=55+(50*selectedItem);
		        		for(int i=0;i<menuItems.length;i++){
		        			drawWrappedText(menuItems[i] , 30 , 55+(50*i),20, g, 25,false);

		        		}
		        		g.setColor(0x000000);
		        		g.drawImage(listPointer,16,sely+3,0);
		        		g.drawLine(18, sely+20, 120,sely+20);

		        		//Draw Left and Right Softkeys

				        g.setClip(0,0,getWidth(),getHeight());
				        drawText("Close", this.getWidth()- 60, this.getHeight() - 20, false,g);
				        drawText("Select", 5,this.getHeight() - 20, false,g);
		        		break;

		        	case 1: //writemessage

		        		// The body lines are rebuilt on every paint of this page.
		        		bodyLines = new String[5];
		        		bodyLines[0] = "Enter text in the Write Message Screen.";
		        		bodyLines[1] = "Select Toolbar :\"RIGHT_SOFT_KEY\".";
		        		bodyLines[2] = "Hide Toolbar :\"LEFT_SOFT_KEY\".";
		        		bodyLines[3] = "Delete char : \"*\" or \"CLEAR\"";
		        		bodyLines[4] = "Change Text Input Mode : \"#\"";

		        	    int len1 = bodyLines.length;

		                for (int i = 0;i < len1;i++)
		                {
		                	g.drawImage(bulletImage,2,y+3,0);
		                    // drawWrappedText returns the y where the wrapped text ended. Adding
		                    // 25 leaves a gap before the next bullet, and the final y becomes
		                    // contentEndY.
		                    y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
		                }
		                // contentEndY tracks the current scroll position and is read by the key
		                // handler to bound scrolling.
		                contentEndY = y;

                        //Draw Left and Right Softkeys

		                g.setClip(0,0,getWidth(),getHeight());
		                drawText("Close", 5,this.getHeight() - 20, false,g);
		                drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
		        		break;


		        	case 2: //toolbar

		        		bodyLines = new String[8];
		        		bodyLines[0] = "Back Fill: Choose background color for current template.";
		        		bodyLines[1] = "Text Color: Choose Text Color. Color is to be selected before writing text.";
		        		bodyLines[2] = "Text Style: Choose Text Style from normal, Bold etc.";
		        		bodyLines[3] = "Smiley: Choose smiley to be added at current pointer position.";
		        		bodyLines[4] = "Blinking Effect: Add blinking effect to smiley or text before current pointer position.";
		        		bodyLines[5] = "Animating objects: Choose from given objects which would sway and animate in message background.";
		        		bodyLines[6] = "Tones: Choose and add tone to message.";
		        		bodyLines[7] = "Preview:  Preview message with all effects and music before sending it.";

		        	    len1 = bodyLines.length;
		                for (int i = 0;i < len1;i++)
		                {   g.drawImage(bulletImage,2,y+3,0);
		                    y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
		                }
		                contentEndY = y;

		                //Draw Left and Right Softkeys
		                g.setClip(0,0,getWidth(),getHeight());
		                drawText("Close", 5,this.getHeight() - 20, false,g);
		                drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);

		        		break;

		        	case 3: //options menu
		        		bodyLines = new String[3];
		        		bodyLines[0] = "Send : Send message";
		        		bodyLines[1] = "Save : Save message in Drafts.";
		        		bodyLines[2] = "Back : Back to Main Menu.";

			    	    len1 = bodyLines.length;
			            for (int i = 0;i < len1;i++)
			            {   g.drawImage(bulletImage,2,y+3,0);
			                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
			            }
			            contentEndY = y;

			            g.setClip(0,0,getWidth(),getHeight());
			            //Draw Left Soft key
			            drawText("Close", 5,this.getHeight() - 20, false,g);

			            //Draw Right SoftKey
			            drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false,g);

			            break;

		        	default:
		        		break;
		         }

		        /* reset clip, draw scroll indicators */
		        g.setClip(0,0,getWidth(),getHeight());
		        // The down arrow is shown only while the body extends below the top of the 20 px
		        // soft-key bar.
		        if(contentEndY>this.getHeight()-20)
		        	g.drawImage(downArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		        // scrollY below its resting value of 25 means the body has been scrolled, so the
		        // up arrow is shown.
		        if(this.scrollY<25)
		        	g.drawImage(upArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM| Graphics.RIGHT);
		    }

//------------------------------------------------------------
	private void handleHelpKey(int keyCode)
	    {
	        switch (keyCode)
	        {
	        case -7: // right soft key
	        case 7:

	            // Any right-soft-key press starts the next page at the top of the body.
	            scrollY = 25;
	            switch (currentPage){
	            case 0: //menu
	            	currentPage = 0;
	                selectedItem =0;
	                scrollY = 25;

	             	// Closing help from the menu page releases its images before control moves to
	             	// the write-message screen (state 8).
	             	releaseOptionsResources();
	                applyPendingState();

	                screenState =8;
	            	break;
	            case 1: //writemsg
	            case 2: //toolbar
	            case 3: //options menu
	            	// On a body page, the right soft key is "Back" and returns to the help menu
	            	// without leaving help.
	            	currentPage = 0;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -6: // left soft key
	        case 6:

	            	switch (currentPage){
	                case 0: //menu
	                	// On the menu page, "Select" maps the highlighted row to its body page:
	                	// row 0 opens page 1, row 1 opens page 2, row 2 opens page 3.
	                	currentPage=currentPage +selectedItem+1 ;
	                	break;
                    case 1:
                    case 2:
                    case 3:
                        // On a body page, the left soft key is "Close" and leaves help in the same
                        // way as "Close" on the menu page.
                        currentPage = 0;
                        selectedItem =0;
                        scrollY = 25;

                     	releaseOptionsResources();
                        applyPendingState();

                        screenState =8;
                		break;
                    default:
                    	break;
	            }
	            break;

	        case -5: // fire
	        case 5:
	            switch (currentPage){
	            case 0: //menu
	            	// Fire works like "Select", but only on the menu page. On body pages it does
	            	// nothing.
	            	currentPage =currentPage+selectedItem+1;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -2:
	        case 2:
	        	switch (currentPage){
	            case 0: //menu
	            	// The upper bound 2 is the last index of the three-item list drawn on page 0.
	            	if(selectedItem<2)
	            		selectedItem++;
	            	break;
	        	case 1:
                case 2:
                case 3:
                	// Scrolling down is allowed only while the body still ends below the soft-key
                	// bar. contentEndY is recomputed on every paint from scrollY, so each 10 px
                	// step moves it up by 10 until scrolling stops.
                	if(contentEndY>this.getHeight()-20){
	            		scrollY -= 10;
                		}
                    break;
                default:
                	break;
	        	}
	            break;

	        case -1:
	        case 1:
		        	switch (currentPage){
		            case 0: //menu
		            	if(selectedItem>0)
		            		selectedItem--;
		            	break;
		        	case 1:
		            case 2:
		            case 3:
		            	// scrollY starts at 25 and moves in steps of 10, so scrolling back up
		            	// always lands exactly on 25. For example, 25 goes to 15 and then 5, and
		            	// returns through 15 to 25.
		            	if(scrollY<25){
		            		scrollY=scrollY+10;
		            		}
		                break;
		            default:
		            	break;
		        	}
		            break;
	        default:
				break;
	        }

	    }
//-------------------------------------------------------------------

	/**
	 * Resets the scroll position and the content bottom.
	 */
	private void resetScroll()
	{
	    // 25 is the top of the clipped body area, just below the header, and is the unscrolled
	    // position.
	    scrollY = 25;

	    contentEndY =0;
	}


	private void loadSendResources() {

		// The order of these titles must match the currentPage values used in paintSendHelp, from
		// 0 for the menu to 4.
		inputHints = new String[5];
    	inputHints[0] = "Send Message";
        inputHints[1] = "Introduction";
        inputHints[2] = "Send To Single";
        inputHints[3] = "Send To Multiple";
        inputHints[4] = "Send To All Buddies";

		try
		 {
			helpIcon = Image.createImage("/images/help_icon.png");
			bulletImage = Image.createImage("/images/bullet.png");
			listPointer = Image.createImage("/images/list_pointer.png");
		 }
		 catch (IOException ex)
		 {
			ex.printStackTrace();
		 }
		 // The flag is set even when an image fails to load, so loading is not retried on every
		 // paint.
		 historyEnabled =true;
	}



	private void paintSendHelp(Graphics g){

		if (!historyEnabled) {
			loadSendResources();
		}
		int y = scrollY;

		Utils.fillGradientRgb(g, 0x00FFFFFF, 0x00FFFF00, 0,0,this.getWidth(), this.getHeight(), true);

		g.drawImage(helpIcon, 27 , 0, Graphics.TOP|Graphics.HCENTER);
		/* Draw Text */
		drawWrappedText(inputHints[currentPage], 45 , 0, 25, g, 18,false);
		int[] fillCol1={251,248,195};
        int[] fillCol2={250,119,2};
        /* Draw Bottom Menu Bar */

        g.setColor(0xff7800);
        g.fillRect(0, this.getHeight()-20, this.getWidth(), 20);
        Utils.fillGradient(g,fillCol1,fillCol2,2,this.getHeight()-18,this.getWidth()-5,17,false);

        /* Clipping for Body */
        g.setClip(0, 25, this.getWidth(), this.getHeight() - 25  - 45);
		switch (currentPage){

		case 0: //main

    		String[] menuItems= {"Introduction","Send message to single number","Send same message to multiple numbers.","Send to All in Buddy List"};
    		 	int len1 =menuItems.length;
    		    int itemY = 40;
    		    for (int i = 0;i < len1;i++)
                {
    		    	// After this line, itemY is 40 px below the value returned for the item and
    		    	// becomes the start of the next item. The pointer (itemY-34) and underline
    		    	// (itemY-15) are placed 6 and 25 px below that returned value.
    		    	itemY = drawWrappedText(menuItems[i], 30 , itemY, 20, g, 25,false)+40;

					if (selectedItem == i)
                    {
                        g.setColor(0x000000);
                        g.drawImage(listPointer,17,itemY-34,0);
                        g.drawLine(20, itemY-15, this.getWidth()-40,itemY-15);
                    }
				}

	        //Draw Left and Right Softkeys
    		g.setClip(0,0,getWidth(),getHeight());
            drawText("Close", this.getWidth()- 60, this.getHeight() - 20, false,g);
            drawText("Select", 5,this.getHeight() - 20, false,g);
    		break;


		case 1: //introduction
			bodyLines = new String[2];
			bodyLines[0] = "Sent Messages get stored in \"Sent Messages\" folder.";
			bodyLines[1] = "View, Edit, Forward Sent Message from \"Sent Messages\" folder.";

    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+35;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;


		case 2: //send to single
			bodyLines = new String[2];
			bodyLines[0] = "Type phone number or enter from \"Buddy List\", Contact List.";
			bodyLines[1] = "Options Menu: Select \"Send\" to send message.";

    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+35;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;

		case 3: //send to multiple
			bodyLines = new String[5];
			bodyLines[0] = "Type phone number or enter from \"Buddy List\", Contact List.";
			bodyLines[1] = "Options Menu : Select \"Add to List\"";
			bodyLines[2] = "Repeat the process for adding more phone numbers to Phone Number List.";
			bodyLines[3] = "To remove added number in phone number list. Select number to be removed. Options Menu: Select \"Remove from List\"";
			bodyLines[4] = "Options Menu : Select \"Send\"";

    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;

		case 4: //send to all buddies
			bodyLines = new String[1];
			bodyLines[0] = "Options Menu: Send to All Buddies.";
    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+35;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;

		default:
			break;
		}

		/* reset clip, draw scroll indicators */
		g.setClip(0,0,getWidth(),getHeight());
		if(contentEndY>this.getHeight()-20)
			g.drawImage(downArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		if(this.scrollY<25)
			g.drawImage(upArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM| Graphics.RIGHT);
	}



	private void handleSendHelpKey(int keyCode)
	    {

	        switch (keyCode)
	        {
	        case -7: // right soft key
	        case 7:
	            scrollY = 25;
	            switch (currentPage){
	            case 0: //menu
	            	currentPage = 0;
	            	selectedItem = 0;
	                scrollY = 25;

	             	midlet.display.setCurrent(mainForm);
	            	releaseOptionsResources();
	            	break;
	            case 1: //introduction
	            case 2: //send to single
	            case 3: //send to multiple
	            case 4: //send to all buddies
	            	currentPage = 0;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -6: // left soft key
	        case 6:

	            	switch (currentPage){
                case 0: //menu
                	currentPage=currentPage +selectedItem+1 ;
                	break;
	            case 1:
	            case 2:
	            case 3:
	            case 4:
	                currentPage = 0;
	                selectedItem =0;
	                scrollY = 25;

	             	// Leaving send help shows mainForm instead of changing screenState.
	             	midlet.display.setCurrent(mainForm);
	            	releaseOptionsResources();
            		break;
	            default:
	            	break;
	            }
	            break;

	        case -5: // fire
	        case 5:
	            switch (currentPage){
	            case 0: //menu
	            	currentPage =currentPage+selectedItem+1;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -2:
	        case 2:
        	switch (currentPage){
            case 0: //menu
            	// The upper bound 3 is the last index of the four-item list drawn on page 0.
            	if(selectedItem<3)
            		selectedItem++;
            	break;
        	case 1:
            case 2:
            case 3:
            case 4:
            	if(contentEndY>this.getHeight()-20){
            		scrollY -= 10;
            		}
                break;
            default:
            	break;
        	}
            break;

	        case -1:
	        case 1:
		        	switch (currentPage){
		            case 0: //menu
		            	if(selectedItem>0)
		            		selectedItem--;
		            	break;
		        	case 1:
		            case 2:
		            case 3:
		            case 4:
		            	if(scrollY<25){
		            		scrollY=scrollY+10;
		            		}
		                break;
		            default:
		            	break;
		        	}
		            break;
	        default:
				break;
	        }

	    }


	/**
	 * Loads the "About" screen images from resources.
	 */
	private void loadAboutImages()
	{

		try
		{
			headerImage = Image.createImage("/images/logo.png");
			bannerImage = Image.createImage("/images/3sms.png");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		aboutImagesLoaded = true;
	}
	/**
	 * Releases the "About" screen images.
	 */
	private void releaseAboutImages()
	{

		headerImage  = null;
		bannerImage  = null;

		aboutImagesLoaded = false;
		// The references are dropped first so that the collector can reclaim the images before the
		// menu images are loaded.
		System.gc();
	}
	/**
	 * Draws the "About" screen with company and application details.
	 */
	private void paintAbout(Graphics g)
	{
		if (!aboutImagesLoaded)
		{
			loadAboutImages();
		}


		int x = 0;
		int y = 0;

		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());


		g.setColor(0x000000);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));

        g.drawImage(headerImage,getWidth()/2, y,Graphics.TOP |Graphics.HCENTER);
        // The banner starts 15 px above the bottom of the header image, so the two overlap.
        y += headerImage.getHeight()-15;

        g.drawImage(bannerImage, getWidth()/2, y,Graphics.TOP |Graphics.HCENTER);
        y += bannerImage.getHeight()+10;

        drawText("Version 1.0",50, y, true,g);
        y +=20;

        drawText("Copyright 2007",40, y, true,g);
        y +=30;

        drawWrappedText("Examplesoft specializes in "+
        		"Mobile Games & Applications, Enterprise Products,"+
                " Bluetooth Products and other Mobile Contents.",5,
		        y, 28, g,20,true);


        //Draw Soft Menu (Command Name)
        menuItems2  =new String[2];
        menuItems2[0] = "OK";
        menuItems2[1] = "back";
        drawSoftMenu(false, menuItems2, g);
	}
	/**
	 * Handles key input on the "About" screen; returns to the menu.
	 * @param keyCode the key code
	 */
	private void handleAboutKey(int keyCode)
	{
	    switch (keyCode)
	    {
		    // Every soft key and fire press leaves the about screen and returns to the menu (state
		    // 2). Other keys are ignored.
		    case -7:
	        case -6:
		    case -5:
	    	case 5:
		    case 6:
		    case 7:

		        	// The about images are released before the menu images are loaded, so both
		        	// sets are not held in memory at once.
		        	releaseAboutImages();
		        	resetVisibleRows();

		        	loadMenuImages();
		        	screenState = 2;

		       break;
		    default:
		    	break;
	    }

	}
	//--------------------------------------Key Press Routine----------------------------------------

	public final void keyPressed(int keyCode)
	{

		// While busy is set, every key press is dropped, including repeats, which also come
		// through here.
		if (busy)
		{
	        return;
	    }
		// Each screenState has exactly one key handler. States not listed ignore keys.
		switch (screenState)
		{
			case 2:
				handleMenuKey(keyCode);
			    break;

			case 3:
				handleInboxKey(keyCode);
			    break;

			case 4:
				handleDraftsKey(keyCode);
			    break;

			case 5:
				handleSentKey(keyCode);
			    break;

			case 6:
				handleInboxKey2(keyCode);
			    break;

			case 7:
				handleEditKey(keyCode);
			    break;

			case 8:
				handleWriteMessageKey(keyCode);
			    break;

			case 9:
				handleScreen9Key(keyCode);
			    break;

			case 10:
				handleAboutKey(keyCode);
			    break;

			case 19:
				handleHelpKey(keyCode);
				break;

			case 20:
				handleScreen20Key(keyCode);
				break;

			case 29:
				handleSendHelpKey(keyCode);
			    break;

			case 30:
				handleMenuKey2(keyCode);
			    break;

			case 50:
				handleExitKey(keyCode);
				break;

			case 60:
				handleKeyPress(keyCode);
				break;

			case 80:
				handleConfirmKey(keyCode);
			    break;

			case 200:
				handleCategoryKey(keyCode);
			    break;

			default:
				break;
		}
	}
	//---------------------------------------------------------------------------------
	public final void keyRepeated(int keyCode)
	{
	    // only the left and right keys repeat, on the write-message screen
	    if (screenState == 8 && !dialogOpen
	        && ((keyCode == -3 || keyCode == 3) || (keyCode == -4 || keyCode == 4)))
	    {
	        // Repeats go back through keyPressed, so the busy check and state dispatch still
	        // apply.
	        keyPressed(keyCode);
	    }
	}

	//----------------------------------------------------------


	private void resetPage(){

		actionIndex=0;

	}
	private void loadMenuPointer(){
		try{
		   cursorImage =Image.createImage("/images/menupointer.png");
		}
		catch(Exception ex){

			ex.printStackTrace();

		}

    }

}
