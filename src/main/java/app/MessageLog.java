package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Класс форм сообщений.
 * Показывает полученые текстовые сообщения.
 */
public final class MessageLog
	extends Form
	implements CommandListener
{
    private DeviceList deviceList;
    private Command closeCommand = null;
	private Command clearCommand = null;

    /** Заголовок формы с сообщением, по умолчанию устанавливаемый программно */
    public static String messagesTitle = "Messages";
    /** Метка команды "Закрыть", по умолчанию устанавливаемая программно */
    public static String closeLabel = "Close";
    /** Метка команды "Очистить", по умолчанию устанавливаемая программно */
    public static String clearLabel = "Clear";

    /** Конструктор */
    public MessageLog(DeviceList deviceList) 
    {
		super(MessageLog.messagesTitle);
        this.closeCommand = new Command(MessageLog.closeLabel, Command.OK, 0);
        this.clearCommand = new Command(MessageLog.clearLabel, Command.CANCEL, 0);
		this.deviceList = deviceList;
		this.addCommand(this.closeCommand);
		this.addCommand(this.clearCommand);
		this.setCommandListener(this);
	}

	/** Обработчик команд */
	public final void commandAction(Command command, Displayable displayable) 
	{
		if (command == this.closeCommand) 
		{
			/* Закрываем список сообщений */
			BTRadio.display.setCurrent(this.deviceList);
			return;
		}
		if (command == this.clearCommand) 
		{
			/* Удаляем все сообщения из списка */
			this.deleteAll();
		}
	}

	/** Добавляет входное сообщение */
    public final void addMessage(String source, String messageText)
    {
        this.insert(0,
            new StringItem(
                "\r\n" + source + ": ",
                messageText));
    }
}
