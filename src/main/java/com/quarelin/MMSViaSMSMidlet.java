/*
 * Handles the MIDlet's lifecycle. The first startApp call only fills a key table and passes it to
 * VSERV_BCI_CLASS_000.showAtStart, and every later call goes to startMainApp. constructorMainApp
 * reads the application properties and builds the listener, main canvas and startup sound. It must
 * run before startMainApp, which calls mainScreen outside any try. On first entry startMainApp
 * plays the sound, may show a splash, opens the SMS connection and shows the main canvas; on a
 * resume it restores the screen pauseApp saved.
 */
package com.quarelin;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;

import unnamed.MainCanvas;
import unnamed.SmsMessenger;
import unnamed.SplashCanvas;

public class MMSViaSMSMidlet
  extends MIDlet
{
  public Display display;
  public Displayable previousDisplayable;
  private SplashCanvas splashScreen;
  private Player startupPlayer;
  public MainCanvas mainScreen;
  public String smsPort;
  public String shortCode;
  public String customerCare;
  public String url;
  public String shortCodeMessage;
  public String messagePrefix;
  public int appVersion;
  private MessageConnection messageConnection;
  public SmsMessenger messageListener;
  private long currentTime;
  private long startTime;
  /**
   * Built fresh on each use: startApp fills it with the _start keys and exitApp with the _end
   * keys.
   */
  static Hashtable vservConfigHashTable;
  /**
   * Static, so it stays set for the life of the VM; only the first startApp call finds it false.
   */
  static boolean isStartInstanceRunning;
  
  public void startMainApp()
  {
    if (this.display == null) {
      this.display = Display.getDisplay(this);
    }
    // A null saved screen marks the first entry rather than a return after pauseApp.
    if (this.previousDisplayable == null)
    {
      try
      {
        this.startupPlayer.start();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      // With true, only connections that have input waiting are listed, so the splash is skipped
      // when a pending message launched the app.
      String[] registeredConnections = PushRegistry.listConnections(true);
      if ((registeredConnections == null) || (registeredConnections.length <= 0))
      {
        this.splashScreen = new SplashCanvas();
        this.display.setCurrent(this.splashScreen);
        // Keep the splash screen up for ten seconds after construction.
        while (this.currentTime <= this.startTime + 10000L) {
          this.currentTime = System.currentTimeMillis();
        }
        this.splashScreen.release();
        this.splashScreen = null;
      }
      String smsUrl = new StringBuffer().append("sms://:").append(this.smsPort).toString();
      // The connection is opened at most once; exitApp closes it and sets it back to null.
      if (this.messageConnection == null) {
        try
        {
          this.messageConnection = ((MessageConnection)Connector.open(smsUrl));
          this.messageConnection.setMessageListener(this.messageListener);
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
        }
      }
      // Any failure here, including a null player after failed creation, is ignored; the player is
      // released so its resources are freed.
      try
      {
        this.startupPlayer.stop();
        this.startupPlayer.close();
        this.startupPlayer = null;
      } catch (Exception ex) {
      }
      // Reloads the queue that exitApp stores with saveQueue before the canvas is shown.
      this.mainScreen.loadQueue();
      this.display.setCurrent(this.mainScreen);
    }
    else
    {
      this.display.setCurrent(this.previousDisplayable);
    }
  }
  
  public void pauseApp()
  {
    // Before startMainApp has run there is no display and no screen to come back to.
    if (this.display != null) {
      this.previousDisplayable = this.display.getCurrent();
    }
  }
  
  public void destroyApp(boolean isUnconditional) {}
  
  public final void showDisplayable(Displayable displayable)
  {
    this.display.setCurrent(displayable);
  }
  
  public final void exitApp()
  {
    if (this.messageConnection != null)
    {
      try
      {
        this.messageConnection.close();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      this.messageConnection = null;
    }
    // Counterpart of loadQueue in startMainApp.
    this.mainScreen.saveQueue();
    destroyApp(false);
    
    // A new table with the _end keys replaces the one startApp built.
    vservConfigHashTable = new Hashtable();
    vservConfigHashTable.put("showAt", "both");
    vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
    vservConfigHashTable.put("viewMandatory_end", "false");
    new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtEnd();
  }
  
  public void constructorMainApp()
  {
    this.display = null;
    this.previousDisplayable = null;
    this.mainScreen = null;
    this.messageListener = null;
    
    // Both clocks start here; the splash loop in startMainApp advances currentTime until it is ten
    // seconds past startTime.
    this.currentTime = System.currentTimeMillis();
    this.startTime = System.currentTimeMillis();
    
    this.smsPort = getAppProperty("SMS-Port");
    this.shortCode = getAppProperty("Short-Code");
    this.customerCare = getAppProperty("Customer-Care");
    this.url = getAppProperty("url");
    this.shortCodeMessage = getAppProperty("short-code-message");
    this.messagePrefix = getAppProperty("messagePrefix");
    if (messagePrefix == null) {
    	this.messagePrefix = "";
    }
    // A missing or non-numeric APP_VERSION leaves appVersion at its default of 0.
    try {
    	this.appVersion = Integer.parseInt(getAppProperty("APP_VERSION"));
    } catch (Exception ex) {
    }
    // Both get this MIDlet; the listener is attached to the SMS connection later, in startMainApp.
    this.messageListener = new SmsMessenger(this);
    this.mainScreen = new MainCanvas(this);
    try
    {
      // Realizing and prefetching now lets startMainApp start the sound without delay; on failure
      // startupPlayer stays null and startMainApp's try blocks absorb it.
      this.startupPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/starting.mid"), "audio/midi");
      this.startupPlayer.setLoopCount(1);
      this.startupPlayer.realize();
      this.startupPlayer.prefetch();
    }
    catch (Exception ex) {}
  }
  
  protected void startApp()
  {
    // Later calls, such as one after a pause, go straight to the main app.
    if (isStartInstanceRunning)
    {
      startMainApp();
      return;
    }
    isStartInstanceRunning = true;
    
    vservConfigHashTable = new Hashtable();
    vservConfigHashTable.put("showAt", "both");
    vservConfigHashTable.put("appId_start", "YOUR_APP_ID");
    vservConfigHashTable.put("viewMandatory_start", "false");
    new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtStart();
  }
}
