/*
 * Message Delivery Receipts (XEP-0184) for Smack 3.2.1: told of each receipt that arrives.
 */
package org.jivesoftware.smackx.receipts;

public interface ReceiptReceivedListener {
	void onReceiptReceived(String fromJid, String toJid, String receiptId);
}
