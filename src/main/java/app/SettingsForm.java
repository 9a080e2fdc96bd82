package app;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Displays all of the settings.
 */
public final class SettingsForm extends Form implements CommandListener
{
	private DeviceList
		parent;

	private Command
		cancelCommand,
		okCommand;

	public TextField
		/** Text field where locator string is set. */
		locatorField,

		/** Field where recording time is set. */
		timeField,

		/** Field where save destination is. */
		destinationField;

	public ChoiceGroup
		/** Play sound option. */
		playSoundGroup,

		/** Vibrate option. */
		vibrateGroup,

		/** Record to byte-array. */
		recordGroup;

	/**
	 * Public so the labels can be replaced before a form is built. They are read only in the
	 * constructor, so later changes do not affect existing forms.
	 */
	public static String
		title = "Settings",
		cancelLabel = "Cancel",
		okLabel = "Ok",
		locatorLabel = "Locator:",
		playSoundLabel = "play sound",
		vibrateLabel = "vibrate",
		timeLabel = "Time:",
		recordLabel = "record to array",
		destinationLabel = "Destination:";

	/**
	 * Constructs the Form with the parent canvas.
	 *
	 * @param parent The parent canvas.
	 */
	public SettingsForm(DeviceList parent)
	{
		super(title);

		this.cancelCommand = new Command(cancelLabel, Command.CANCEL, 0);
		this.okCommand = new Command(okLabel, Command.OK, 0);

		// Text fields allow up to 255 characters. The time field allows 8 digits and numbers only.
		this.locatorField = new TextField(locatorLabel, AudioManager.locator, 255, TextField.ANY);
		// A MULTIPLE group with one element works as a single checkbox, so each flag array below
		// has length one.
		this.playSoundGroup = new ChoiceGroup("", Choice.MULTIPLE, new String[]{playSoundLabel}, null);
		this.vibrateGroup = new ChoiceGroup("", Choice.MULTIPLE, new String[]{vibrateLabel}, null);
		this.timeField = new TextField(timeLabel, "" + AudioManager.recordTime, 8, TextField.NUMERIC);
		this.recordGroup = new ChoiceGroup("", Choice.MULTIPLE, new String[]{recordLabel}, null);
		this.destinationField = new TextField(destinationLabel, ConnectionHandler.saveDirectory, 255, TextField.ANY);

		this.parent = parent;

		addCommand(okCommand);
		addCommand(cancelCommand);

		setCommandListener(this);

		// The append order sets the order of items on screen.
		append(playSoundGroup);
		append(vibrateGroup);
		append(locatorField);
		append(recordGroup);
		append(timeField);
		append(destinationField);

		// The check boxes start from the current DeviceList values.
		playSoundGroup.setSelectedFlags(new boolean[]{DeviceList.soundEnabled});
		vibrateGroup.setSelectedFlags(new boolean[]{DeviceList.vibrateEnabled});
		recordGroup.setSelectedFlags(new boolean[]{DeviceList.recordToArray});

		BTRadio.display.setCurrent(this);
	}

	/**
	 * Listens for button pressing events.
	 *
	 * @param command The command that is being listened for.
	 * @param item The display-item that made the method get called.
	 */
	public final void commandAction(Command command, Displayable item)
	{
		// Both commands return to the list. Only OK passes the form to applySettings, which reads
		// the public fields, so Cancel discards the edits.
		BTRadio.display.setCurrent(parent);

		if(command == okCommand)
		{
			DeviceList.applySettings(this);
		}
	}

} //End SettingsForm
