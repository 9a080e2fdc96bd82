package app;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.microedition.io.Connector;

/**
 * BluetoothServer class handles the server socket to listen
 * for incoming Bluetooth connections.
 */
public final class BluetoothServer implements Runnable
{
	private DeviceList
		parent;

	private L2CAPConnectionNotifier
		notifier;

	private boolean
		idle,
		running;

	/**
	 * Constructs the server with only the parent canvas.
	 *
	 * @param parent The parent canvas.
	 */
	public BluetoothServer(DeviceList parent)
	{
		super();

		idle = true;
		running = false;

		this.parent = parent;
	}

	/**
	 * The main loop for the server.
	 */
	public final void run()
	{
		idle = false;

		try
		{
			notifier = (L2CAPConnectionNotifier)(Connector.open("btl2cap://localhost:" + DeviceList.serviceUuid.toString() + ";name=WalkieTalkie;authorize=false;master=true"));

			while(running)
			{
				L2CAPConnection
					connection;

				connection = notifier.acceptAndOpen();

				new ConnectionHandler(parent, connection);
			}
		}
		catch(Exception ex)
		{
			notifier = null;
		}

		idle = true;
	}

	/**
	 * Starts a new thread and sets (running) to true.
	 */
	public final void startListening()
	{
		running = true;

		Thread
			thread;

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Stops the socket from listening for new inbound connections.
	 */
	public final void stopListening()
	{
		running = false;

		try
		{
			if(notifier != null)
			{
				notifier.close();

				notifier = null;
			}
		}
		catch(IOException ex){}
	}

} //End BluetoothServer
