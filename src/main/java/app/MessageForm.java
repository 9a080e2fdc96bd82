package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Compose a message to send to another device.
 */
public final class MessageForm extends Form implements CommandListener
{
	private DeviceList
		parent;

	private String
		address;

	private TextField
		textField;

	private Command
		sendCommand,
		cancelCommand;

	public static String
		/** Title of the message form. */
		titleText = "Send message",
		/** Text label. */
		textLabel = "Text:",
		/** Send label. */
		sendLabel = "Send",
		/** Cancel label. */
		cancelLabel = "Cancel",

		/** Default text */
		defaultText = "<new text>";

	/**
	 * Contructs the form with the parent canvas and recipient.
	 *
	 * @param parent The parent canvas.
	 * @param address The recipient
	 */
	public MessageForm(DeviceList parent, String address)
	{
		super(titleText);

		this.textField = new TextField(textLabel, defaultText, 255, TextField.ANY);

		this.sendCommand = new Command(sendLabel, Command.OK, 0);
		this.cancelCommand = new Command(cancelLabel, Command.CANCEL, 0);

		this.parent = parent;
		this.address = address;

		setCommandListener(this);

		addCommand(sendCommand);
		addCommand(cancelCommand);

		append(textField);

		BTRadio.display.setCurrent(this);
	}

	/**
	 * Listens for command actions.
	 *
	 * @param command The command being listening to.
	 * @param item The display item made the calling the method.
	 */
	public final void commandAction(Command command, Displayable item)
	{
		if(command == cancelCommand)
		{
			BTRadio.display.setCurrent(parent);

			return;
		}

		if(command == sendCommand)
		{
			BTRadio.display.setCurrent(parent);

			defaultText = textField.getString();

			parent.sendMessage(address, DeviceList.encodeText(defaultText));
		}
	}

} //End MessageForm
