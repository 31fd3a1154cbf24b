// Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.MessageConnection: only the
// members the MIDlet calls. The SMS network behind it is org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String BINARY_MESSAGE = "binary";
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;

	Message receive() throws IOException;

	void setMessageListener(MessageListener listener) throws IOException;
}
