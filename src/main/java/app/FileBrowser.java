package app;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Список для выбора файла на устройстве; выбранный файл отправляется
 * по заданному url соединения.
 */
public final class FileBrowser
	extends List
	implements CommandListener
{
	private DeviceList deviceList;
	private String connectionUrl;
	private Image folderIcon, fileIcon;
	private Command closeCommand, selectCommand;
	/**
	 * Either "/" for the list of roots, or a path ending in "/" to which entry names are appended.
	 */
	private String currentPath;
	
	public FileBrowser(DeviceList deviceList, String connectionUrl)
	{
		super("", List.IMPLICIT);
		this.currentPath = "/";
		this.closeCommand = new Command("Закрыть", Command.CANCEL, 0);
		this.selectCommand = new Command("Выбрать", Command.OK, 0);
		this.deviceList = deviceList;
		this.connectionUrl = connectionUrl;
		this.addCommand(this.closeCommand);
		this.addCommand(this.selectCommand);
		this.setSelectCommand(this.selectCommand);
		this.setCommandListener(this);
		try
		{
			this.folderIcon = Image.createImage("/res/folder.png");
			this.fileIcon = Image.createImage("/res/file.png");
		}
		catch (IOException ioex) {}
		BTRadio.display.setCurrent(this);
		this.reloadListing();
	}
	
	/** Заполняет список содержимым текущей папки или списком корней */
	private void reloadListing()
	{
		String[] fileNames;
		String fileName;
		int i;
		int pos;
		// Null or "/" shows the storage roots, with no "../" entry.
		if ((this.currentPath == null) || (this.currentPath.equals("/")))
		{
			this.currentPath = "/";
			this.setTitle("");
			this.deleteAll();
			try
			{
				fileNames = FileStore.listRoots();
			}
			catch (Exception ex)
			{
				fileNames = null;
			}
		}
		else
		{
			this.setTitle(this.currentPath);
			this.deleteAll();
			try
			{
				FileStore fc;
				fc = new FileStore(this.currentPath);
				fileNames = fc.listFiles();
				// Below the root, "../" is item 0, ahead of the listed entries.
				this.append("../", this.folderIcon);
			}
			catch (Exception ex)
			{
				fileNames = null;
			}
		}
		if (fileNames != null)
		{
			for (i = 0; i < fileNames.length; i++)
			{
				fileName = fileNames[i];
				// Folder names end in "/". For example, "a/b/" is shown as "b/" and a file
				// "a/b.txt" as "b.txt".
				if (fileName.toUpperCase().endsWith("/"))
				{
					fileName = fileName.substring(0, fileName.length() - 1);
					pos = fileName.lastIndexOf('/') + 1;
					fileName = fileName.substring(pos) + "/";
					this.append(fileName, this.folderIcon);
				}
				else
				{
					pos = fileName.lastIndexOf('/') + 1;
					fileName = fileName.substring(pos);
					this.append(fileName, this.fileIcon);
				}
			}
		}
	}

	public final void commandAction (Command command, Displayable displayable)
	{
		int selected;
		String strSelected;
		int pos;
		FileStore fileStore;
		byte[] fileData;
		if (command == this.closeCommand)
		{
			BTRadio.display.setCurrent(this.deviceList);
			return;
		}
		if (command == this.selectCommand)
		{
			selected = this.getSelectedIndex();
			if (selected != -1)
			{
				// The upper-cased copy is used only for comparisons; paths are built from the
				// original string.
				strSelected = this.getString(selected).toUpperCase();
				if (strSelected.equals("../"))
				{
					// Going up drops the last folder: "/E:/photos/" becomes "/E:/", and "/E:/"
					// becomes "/", which reloadListing treats as the root list.
					strSelected = this.currentPath.substring(0, this.currentPath.length() - 1);
					pos = strSelected.lastIndexOf('/') + 1;
					this.currentPath = strSelected.substring(0, pos);
					this.reloadListing();
					return;
				}
				else
				if (strSelected.endsWith("/"))
				{
					// The entry already ends in "/", so the path keeps its trailing slash.
					this.currentPath += this.getString(selected);
					this.reloadListing();
					return;
				}
				else
				{
					fileStore = new FileStore(this.currentPath + this.getString(selected));
					fileData = fileStore.readFile();
					// The browser is left before sending and is not shown again afterwards.
					BTRadio.display.setCurrent(this.deviceList);
					this.deviceList.sendFile(this.connectionUrl, this.getString(selected), fileData);
				}
			}
		}
	}
}
