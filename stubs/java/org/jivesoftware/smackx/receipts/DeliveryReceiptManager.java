/*
 * Message Delivery Receipts (XEP-0184) for Smack 3.2.1, which lacks them: one manager per
 * connection tells its listeners of the receipts that arrive and, with auto receipts on, answers
 * each one-to-one message that asks for a receipt.
 */
package org.jivesoftware.smackx.receipts;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class DeliveryReceiptManager implements PacketListener {

	private static final Map<Connection, DeliveryReceiptManager> managers = new WeakHashMap<Connection, DeliveryReceiptManager>();

	private final Connection connection;
	private final List<ReceiptReceivedListener> listeners = new CopyOnWriteArrayList<ReceiptReceivedListener>();
	private volatile boolean autoReceipts;

	public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
		DeliveryReceiptManager manager = managers.get(connection);
		if (manager == null) {
			manager = new DeliveryReceiptManager(connection);
			managers.put(connection, manager);
		}
		return manager;
	}

	/** Asks the receiver of the message for a receipt. */
	public static void addDeliveryReceiptRequest(Message message) {
		message.addExtension(new DeliveryReceiptRequest());
	}

	private DeliveryReceiptManager(Connection connection) {
		this.connection = connection;
		// Unlike Smack's manager, this one does not advertise the receipts feature through service
		// discovery.
		connection.addPacketListener(this, new PacketExtensionFilter(DeliveryReceipt.NAMESPACE));
	}

	public void enableAutoReceipts() {
		autoReceipts = true;
	}

	public void addReceiptReceivedListener(ReceiptReceivedListener listener) {
		listeners.add(listener);
	}

	public void processPacket(Packet packet) {
		if (!(packet instanceof Message)) {
			return;
		}
		DeliveryReceipt receipt = (DeliveryReceipt) packet.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
		if (receipt != null) {
			for (ReceiptReceivedListener listener : listeners) {
				listener.onReceiptReceived(packet.getFrom(), packet.getTo(), receipt.getId());
			}
		}
		if (autoReceipts && packet.getExtension(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE) != null
				&& ((Message) packet).getType() != Message.Type.groupchat) {
			Message ack = new Message(packet.getFrom(), Message.Type.normal);
			ack.addExtension(new DeliveryReceipt(packet.getPacketID()));
			connection.sendPacket(ack);
		}
	}
}
