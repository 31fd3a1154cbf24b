// Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.TextMessage: only the members
// the MIDlet calls, and the reader a person or a test uses.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	String getPayloadText();

	void setPayloadText(String text);
}
