/*
 * Message Delivery Receipts (XEP-0184) for Smack 3.2.1: the request
 * <request xmlns='urn:xmpp:receipts'/> that asks the receiver for a receipt.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceiptRequest implements PacketExtension {

	public static final String ELEMENT = "request";

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return DeliveryReceipt.NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + DeliveryReceipt.NAMESPACE + "'/>";
	}

	static void skipToEnd(XmlPullParser parser, String element) throws Exception {
		while (!(parser.getEventType() == XmlPullParser.END_TAG && element.equals(parser.getName()))) {
			parser.next();
		}
	}

	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			skipToEnd(parser, ELEMENT);
			return new DeliveryReceiptRequest();
		}
	}
}
