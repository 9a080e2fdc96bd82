package app;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

/**
 * The other phone, on a second emulated Bluetooth device: it listens on the
 * app's L2CAP service and sends to the app what a phone running it sends.
 */
final class Peer implements Runnable, DiscoveryListener
{
	/** A received type, 8.3 file name and data. */
	static final class Message
	{
		String
			type,
			name;

		byte[]
			data;
	}

	/** The app's service; DeviceList is not loaded before the phone starts. */
	static final UUID
		SERVICE = new UUID("00C812A5", false);

	final BlockingQueue<Message>
		received = new LinkedBlockingQueue<Message>();

	String
		name;

	private Object
		stack;

	private L2CAPConnectionNotifier
		notifier;

	private String
		appUrl;

	private final Object
		ready = new Object();

	static Peer start() throws Exception
	{
		Peer
			peer;

		peer = new Peer();

		// Holding ready before the stack starts means run() cannot notify before this thread
		// waits. The wait gives up after 10 seconds.
		synchronized(peer.ready)
		{
			EmulatorTestsHelper.runNewEmulatorStack(peer);
			peer.ready.wait(10000);
		}

		return peer;
	}

	public void run()
	{
		try
		{
			// The stack is kept so send() can switch the test's thread to this device.
			stack = BlueCoveImpl.getThreadBluetoothStackID();
			name = LocalDevice.getLocalDevice().getFriendlyName();
			notifier = (L2CAPConnectionNotifier) MicroeditionConnector.open("btl2cap://localhost:" + SERVICE + ";name=Peer");

			synchronized(ready)
			{
				ready.notifyAll();
			}

			while(true)
			{
				// One connection carries one message. Closing the notifier makes acceptAndOpen()
				// throw, which ends the loop.
				received.add(read(notifier.acceptAndOpen()));
			}
		}
		catch(Exception ex)
		{
			// the notifier is closed
		}
	}

	/** Reads the 20-byte header, then the data. */
	private static Message read(L2CAPConnection connection) throws IOException
	{
		Message
			message;

		byte[]
			buffer;

		int
			length,
			position;

		message = new Message();
		buffer = new byte[connection.getReceiveMTU()];
		connection.receive(buffer);
		message.type = new String(buffer, 0, 4);
		// The length is big-endian, so bytes 00 00 13 88 give 5000. A negative length throws on
		// the next line and ends run().
		length = ((buffer[4] & 0xFF) << 24) | ((buffer[5] & 0xFF) << 16) | ((buffer[6] & 0xFF) << 8) | (buffer[7] & 0xFF);
		message.name = new String(buffer, 8, 12);
		message.data = new byte[length];

		for(position = 0; position < length; )
		{
			int
				count;

			count = connection.receive(buffer);
			System.arraycopy(buffer, 0, message.data, position, count);
			position += count;
		}

		connection.close();

		return message;
	}

	Message take() throws InterruptedException
	{
		// This gives null if nothing arrives within 20 seconds.
		return received.poll(20, TimeUnit.SECONDS);
	}

	void stopListening() throws IOException
	{
		notifier.close();
	}

	/** The 20-byte header: type, length and 12-byte file name. */
	static byte[] header(String type, int length, String name)
	{
		byte[]
			header;

		header = new byte[20];
		// type must give at least 4 bytes and name at least 12, or arraycopy throws. Any bytes
		// beyond those are dropped.
		System.arraycopy(type.getBytes(), 0, header, 0, 4);
		header[4] = (byte) (length >> 24);
		header[5] = (byte) (length >> 16);
		header[6] = (byte) (length >> 8);
		header[7] = (byte) length;
		System.arraycopy(name.getBytes(), 0, header, 8, 12);

		return header;
	}

	/**
	 * Sends to the app's service on the device with the address, as DeviceList sends.
	 */
	void send(String appAddress, String type, String fileName, byte[] data) throws Exception
	{
		send(appAddress, header(type, data.length, ConnectionHandler.toFileName(fileName)), data);
	}

	/** Sends the header, then the data in MTU-sized packets. */
	void send(String appAddress, byte[] header, byte[] data) throws Exception
	{
		Object
			previous;

		// This sends from the peer's device. The test thread's own stack is restored in finally.
		previous = BlueCoveImpl.getCurrentThreadBluetoothStackID();
		BlueCoveImpl.setThreadBluetoothStackID(stack);

		try
		{
			// The service is searched once, and later sends reuse the cached URL.
			if(appUrl == null)
			{
				findService(appAddress);
			}

			L2CAPConnection
				connection;

			int
				mtu;

			connection = (L2CAPConnection) MicroeditionConnector.open(appUrl);
			mtu = connection.getTransmitMTU();
			connection.send(header);

			// With an MTU of 672, 5000 bytes go as seven packets of 672 and one of 296.
			for(int offset = 0; offset < data.length; offset += mtu)
			{
				byte[]
					packet;

				packet = new byte[Math.min(mtu, data.length - offset)];
				System.arraycopy(data, offset, packet, 0, packet.length);
				connection.send(packet);
			}

			connection.close();
		}
		finally
		{
			BlueCoveImpl.setThreadBluetoothStackID(previous);
		}
	}

	private synchronized void findService(String appAddress) throws Exception
	{
		// RemoteDevice's constructor is protected, hence the empty subclass. This waits until
		// serviceSearchCompleted notifies, or 10 seconds. With no records, appUrl stays null.
		LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new UUID[] {SERVICE}, new RemoteDevice(appAddress)
		{
		}, this);
		wait(10000);
	}

	public synchronized void servicesDiscovered(int transID, ServiceRecord[] records)
	{
		appUrl = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
	}

	public synchronized void serviceSearchCompleted(int transID, int respCode)
	{
		notifyAll();
	}

	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
	{
	}

	public void inquiryCompleted(int discType)
	{
	}

} //End Peer
