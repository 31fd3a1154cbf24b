/*
 * Receives binary SMS messages as a MessageListener and sends binary or text messages on worker
 * threads. notifyIncomingMessage counts notifications and starts at most one reader thread, which
 * calls receiveMessage once per counted notification. A received binary message whose version
 * matches the midlet's appVersion has its sender number cut from the address and plays a tone. It
 * is then saved to the inbox or, failing that, queued on the main screen; other versions raise an
 * alert. Each send opens one connection per number and sets mainScreen.busy while it runs.
 */
package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class SmsMessenger implements MessageListener, Runnable {
	
	private Thread thread;
	private MMSViaSMSMidlet midlet;
	
	public MessageConnection connection = null;
	public Message message;
	/** Notifications not read yet; each stands for one message. */
	private int unread = 0;

	public SmsMessenger(MMSViaSMSMidlet m) {
		midlet = m;
		
	}
	
	/**
	 * Only one reader thread runs at a time, and it clears the field when no notification is left
	 * to read, so a notification arriving meanwhile is read by the running reader.
	 */
	public final synchronized void notifyIncomingMessage(MessageConnection conn) {
		connection = conn;
		unread++;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	
	public Player	player	= null;
	
	public final void run() {
		
		for (;;) {
			synchronized (this) {
				// Cleared when nothing is left, so the next notification can start a new reader.
				if (unread == 0) {
					thread = null;
					return;
				}
				unread--;
			}
			receiveMessage();
		}
	}
	
	private void receiveMessage() {
		try {
			// receive blocks until a message is available on the connection from the latest
			// notification.
			message = connection.receive();

			// Text messages are received here but nothing further is done with them; only binary
			// payloads are handled.
			if ((message != null) && (message instanceof BinaryMessage)) {
				byte[] payload = ((BinaryMessage) (message)).getPayloadData();
				int version = MessageCodec.getVersion(payload);

				if (version == midlet.appVersion) {
					String sender = message.getAddress();
					int start = sender.lastIndexOf('+');
					if (start < 0) {
						start = sender.lastIndexOf('/') + 1;
					}
					int end = sender.lastIndexOf(':');

					if (end < start) {
						end = sender.length();
					} else {
						end = sender.lastIndexOf(':');
					}
					sender = sender.substring(start, end);
					
					try {
						// The previous message's tone is released before the next one plays.
						if (player != null) {
							player.close();
						}
						player = Manager.createPlayer ( getClass().getResourceAsStream
								( "/sound/msg.mid" ) , "audio/midi" ) ;
						player.realize();
						player.prefetch();

						player.setLoopCount(1);
						player.start();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} catch (Exception ne) {
						ne.printStackTrace();
					}
					// saveMessage reports whether the message reached the inbox store; if not, the
					// sender, the formatted timestamp and the payload are queued on the main
					// screen as a three-element array.
					boolean stored = midlet.mainScreen.saveMessage(sender,
							message.getTimestamp(), ((BinaryMessage) message)
							.getPayloadData(),
							"HANDY_INBOX");

					if (stored) {
						midlet.mainScreen.hasUnread = true;
						midlet.mainScreen.onMessageReceived(
								((BinaryMessage) message).getPayloadData(),
								sender, message.getTimestamp());
					} else {
						Object[] o = new Object[] { sender,
								Utils.formatDate(message.getTimestamp()),
								((BinaryMessage) message).getPayloadData() };

						midlet.mainScreen.enqueue(o);
					}

				} else {
					midlet.mainScreen.showAlert("Info",
							"New message is from application version "
							+ Integer.toString(version));
				}
			}
		} catch (Exception ce) {
			// Any failure in receiving or handling the message is shown as an alert carrying the
			// exception message.
			midlet.mainScreen.showAlert("error", ce.getMessage());
			ce.printStackTrace();
		}
	}

	
	/**
	 * Starts a thread that sends msg as a binary SMS to each number in turn; text is fixed at null
	 * here, so the binary branch is the one that runs.
	 */
	public final void sendBinary(final byte[] msg, final String[] numbers,
			final Displayable returnTo) {
		
		final String text = null;
		new Thread(new Runnable() {

			public void run() {
				MessageConnection conn = null;
				midlet.mainScreen.busy = true;
				try {
					if (text == null) {
						conn = null;
						for (int i = 0; i < numbers.length; i++) {
							String dest = new StringBuffer().append("sms://")
							.append(numbers[i]).append(":")
							.append(midlet.smsPort)
							.toString();

							// A new connection is opened and closed for each number.
							conn = (MessageConnection) Connector.open(dest);
							BinaryMessage sms = (BinaryMessage) conn
							.newMessage(MessageConnection.BINARY_MESSAGE);

							sms.setPayloadData(msg);
							sms.setAddress(dest);
							conn.send(sms);
							try {
								conn.close();
							} catch (IOException ioe) {
							}
						}
						// Shown once, after every number has been sent.
						midlet.mainScreen.showAlert("Info", "Message Sent");
					} else {
						conn = null;
						for (int i = 0; i < numbers.length; i++) {
							String dest = new StringBuffer().append("sms://")
							.append(numbers[i]).toString();
							conn = (MessageConnection) Connector.open(dest);
							TextMessage sms = (TextMessage) conn
							.newMessage(MessageConnection.TEXT_MESSAGE);
							sms.setPayloadText(text);
							sms.setAddress(dest);

							conn.send(sms);
							try {
								conn.close();
							} catch (IOException ioe) {
							}
						}
						midlet.mainScreen.showAlert("Info", "Message Sent");
					}
				} catch (Exception ce) {
					midlet.mainScreen.showAlert("Info",
							"Sorry the message could not be sent.Check your message setting and try again later.");
					midlet.mainScreen.busy = false;
				} finally {
					// Closes the connection left open when opening, building or sending failed;
					// busy is cleared on every path.
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (IOException ioe) {
					}
					midlet.mainScreen.busy = false;
				}
				midlet.mainScreen.busy = false;
			}
		}).start();
		
	}

	
	/**
	 * Mirrors sendBinary with msg fixed at null: a non-null text is sent as a plain text SMS to
	 * each number.
	 */
	public final void sendText(final String text, final String[] numbers,
			final Displayable returnTo) {
		final byte[] msg = null;

		new Thread(new Runnable() {

			public void run() {
				MessageConnection conn = null;
				midlet.mainScreen.busy = true;
				try {
					if (text == null) {
						conn = null;
						for (int i = 0; i < numbers.length; i++) {
							String dest = new StringBuffer().append("sms://")
							.append(numbers[i]).append(":")
							.append(midlet.smsPort)
							.toString();

							conn = (MessageConnection) Connector.open(dest);
							BinaryMessage sms = (BinaryMessage) conn
							.newMessage(MessageConnection.BINARY_MESSAGE);

							sms.setPayloadData(msg);
							sms.setAddress(dest);
							conn.send(sms);
							try {
								conn.close();
							} catch (IOException ioe) {
							}
						}
						midlet.mainScreen.showAlert("Info", "Message Sent");
					} else {
						conn = null;
						for (int i = 0; i < numbers.length; i++) {
							String dest = new StringBuffer().append("sms://")
							.append(numbers[i]).toString();
							conn = (MessageConnection) Connector.open(dest);
							TextMessage sms = (TextMessage) conn
							.newMessage(MessageConnection.TEXT_MESSAGE);
							sms.setPayloadText(text);
							sms.setAddress(dest);

							conn.send(sms);
							try {
								conn.close();
							} catch (IOException ioe) {
							}
						}
						midlet.mainScreen.showAlert("Info", "Message Sent");
					}
				} catch (Exception ce) {
					midlet.mainScreen.showAlert("Info",
							"Sorry the message could not be sent.Check your message setting and try again later.");
					midlet.mainScreen.busy = false;
				} finally {
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (IOException ioe) {
					}
					midlet.mainScreen.busy = false;
				}
				midlet.mainScreen.busy = false;
			}
		}).start();
		
	}
	
}
