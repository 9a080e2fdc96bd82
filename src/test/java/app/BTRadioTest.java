package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Runs BTRadio in MicroEmulator's headless phone on BlueCove's emulated air,
 * with the other phone played by Peer, and drives it through its commands.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BTRadioTest
{
	/**
	 * The tests run in name order against one app started once, so each begins on the screen the
	 * one before leaves.
	 */
	private static File
		home,
		saveDirectory,
		speaker;

	private static byte[]
		microphone,
		camera;

	private static Peer
		peer;

	private static String
		appAddress;

	@BeforeClass
	public static void startPhones() throws Exception
	{
		home = Files.createTempDirectory("phone").toFile();
		saveDirectory = new File(home, ".microemulator/filesystem/c:/other");
		speaker = new File(home, "speaker");
		saveDirectory.mkdirs();
		speaker.mkdirs();
		microphone = new byte[3000];
		new Random(1).nextBytes(microphone);
		Files.write(new File(home, "microphone.amr").toPath(), microphone);
		camera = Files.readAllBytes(new File("src/main/resources/res/splash.png").toPath());
		System.setProperty("user.home", home.getPath());
		System.setProperty("phone.microphone", home + "/microphone.amr");
		System.setProperty("phone.camera", "src/main/resources/res/splash.png");
		System.setProperty("phone.speaker", speaker.getPath());

		// The peer gets its own emulated device on its own thread before this thread switches to
		// the thread-local emulator for the app.
		EmulatorTestsHelper.startInProcessServer();
		peer = Peer.start();
		EmulatorTestsHelper.useThreadLocalEmulator();
		// Threads that the app starts then use this thread's device rather than the peer's.
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		appAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
		startApp();
	}

	private static void startApp()
	{
		// The system class loader makes the app's statics the ones this test reads and sets.
		// File-based record stores keep the settings across the restart in t15.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem", "app.BTRadio"});
	}

	private static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	@SuppressWarnings("unchecked")
	private static <T> T waitFor(Class<T> type) throws InterruptedException
	{
		// This polls every 100 ms, for up to 30 seconds.
		for(int i = 0; i < 300; i++)
		{
			Displayable
				current;

			current = display().getCurrent();

			if(type.isInstance(current))
			{
				return (T) current;
			}

			Thread.sleep(100);
		}

		fail(type.getSimpleName() + " is not shown but " + display().getCurrent());

		return null;
	}

	/** Invokes the command with the label that the current screen shows. */
	private static void command(String label) throws Exception
	{
		Displayable
			current;

		Method
			getCommands;

		current = display().getCurrent();
		// The commands are read by reflection, as MIDP's Displayable offers no public way to list
		// them.
		getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);

		for(Object command : (Vector<?>) getCommands.invoke(current))
		{
			if(((Command) command).getLabel().equals(label))
			{
				display().commandAction((Command) command, current);

				return;
			}
		}

		fail(current + " shows no command " + label);
	}

	/** Waits for the device list to show the peer, and invokes a command on it. */
	private static DeviceList chooseDevice(String label) throws Exception
	{
		DeviceList
			list;

		list = devices();
		command(label);

		return list;
	}

	/** Waits for the device list to show the peer, and chooses it. */
	private static DeviceList devices() throws Exception
	{
		DeviceList
			list;

		list = waitFor(DeviceList.class);

		// This waits up to 10 seconds for two entries: the peer, then "<search>", as t02 expects.
		for(int i = 0; i < 100 && list.size() < 2; i++)
		{
			Thread.sleep(100);
		}

		list.setSelectedIndex(0, true);
		assertEquals(peer.name, list.getString(0));

		return list;
	}

	/** Invokes a command, then waits for the screen it shows. */
	private static <T> T show(String label, Class<T> type) throws Exception
	{
		command(label);

		return waitFor(type);
	}

	private static void key(int code) throws InterruptedException
	{
		display().keyPressed(code);
		display().keyReleased(code);
		// The pause gives the app time to act on the key before the test checks.
		Thread.sleep(300);
	}

	private static File[] played(final String extension)
	{
		return speaker.listFiles((dir, name) -> name.endsWith(extension));
	}

	private static Alert dismissAlert(String text) throws Exception
	{
		Alert
			alert;

		alert = waitFor(Alert.class);
		assertTrue(alert.getString(), alert.getString().contains(text));
		command("OK");

		return alert;
	}

	@Test
	public void t01StartShowsSplashThenDevicesAndResumesTheSameScreen() throws Exception
	{
		Alert
			splash;

		splash = dismissAlert("Version at 18/02/2007");
		assertNotNull(splash.getImage());
		chooseDevice("Messages");
		waitFor(MessageLog.class);
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).startApp();
		Thread.sleep(300);
		assertTrue(display().getCurrent() instanceof MessageLog);
		assertEquals(1, played(".mpeg").length);
		show("Close", DeviceList.class);
	}

	@Test
	public void t02SearchListsPhonesWithIconThenSearchAgain() throws Exception
	{
		DeviceList
			list;

		list = devices();
		assertSame(BTRadio.appIcon, list.getImage(0));
		assertEquals("<search>", list.getString(1));
		list.setSelectedIndex(1, true);
		// A command on "<search>" starts a new search, which first empties the list.
		command("Sound");
		assertEquals(0, list.size());
		assertSame(list, devices());
		assertEquals("<search>", list.getString(1));
	}

	@Test
	public void t03SendText() throws Exception
	{
		MessageForm
			form;

		Peer.Message
			message;

		chooseDevice("Text");
		form = waitFor(MessageForm.class);
		((TextField) form.get(0)).setString("Привет, Bob");
		command("Send");
		message = peer.take();
		assertEquals("MSG:", message.type);
		assertEquals("<noname>.txt", message.name);
		assertArrayEquals(DeviceList.encodeText("Привет, Bob"), message.data);
	}

	@Test
	public void t04ReceiveTextShowsItFirstInMessagesAndPlaysNotification() throws Exception
	{
		MessageLog
			log;

		int
			sounds;

		sounds = played(".mpeg").length;
		peer.send(appAddress, "MSG:", "", DeviceList.encodeText("first"));
		waitFor(MessageLog.class);
		show("Close", DeviceList.class);
		peer.send(appAddress, "MSG:", "", DeviceList.encodeText("Ёлка"));
		log = waitFor(MessageLog.class);
		// This lets the sound for the second message be written before it is counted.
		Thread.sleep(300);
		assertEquals("\r\n" + peer.name + ": ", ((StringItem) log.get(0)).getLabel());
		assertEquals("Ёлка", ((StringItem) log.get(0)).getText());
		// Each received text adds one sound, and no file is saved for text.
		assertEquals(sounds + 2, played(".mpeg").length);
		assertEquals(0, saveDirectory.list().length);
		command("Close");
	}

	@Test
	public void t05SendRecordedSound() throws Exception
	{
		Peer.Message
			message;

		chooseDevice("Sound");
		message = peer.take();
		assertEquals("SND:", message.type);
		assertArrayEquals(microphone, message.data);
	}

	@Test
	public void t06SendSoundRecordedToFileUntilFire() throws Exception
	{
		Canvas
			canvas;

		Peer.Message
			message;

		// This is restored at the end of the test. A failure before that leaves file recording on
		// for the tests after it.
		DeviceList.recordToArray = false;
		chooseDevice("Sound");
		canvas = waitFor(FileSendCanvas.class);
		// The 0 key leaves without sending, so the peer must still have nothing.
		key(Canvas.KEY_NUM0);
		waitFor(DeviceList.class);
		assertTrue(peer.received.isEmpty());

		chooseDevice("Sound");
		canvas = waitFor(FileSendCanvas.class);
		key(canvas.getKeyCode(Canvas.FIRE));
		message = peer.take();
		assertEquals("SND:", message.type);
		assertArrayEquals(microphone, message.data);
		// The recording went to AudioManager.locator, which is record.amr in this folder.
		assertArrayEquals(microphone, Files.readAllBytes(new File(saveDirectory, "record.amr").toPath()));
		DeviceList.recordToArray = true;
	}

	@Test
	public void t07ReceiveSoundPlaysIt() throws Exception
	{
		peer.send(appAddress, "SND:", "", microphone);

		for(int i = 0; i < 100 && played(".amr").length == 0; i++)
		{
			Thread.sleep(100);
		}

		assertArrayEquals(microphone, Files.readAllBytes(played(".amr")[0].toPath()));
	}

	@Test
	public void t08SendPhotoWithCameraKey() throws Exception
	{
		Peer.Message
			message;

		chooseDevice("Photo");
		waitFor(RecordingCanvas.class);
		key(-25);
		message = peer.take();
		assertEquals("IMG:", message.type);
		assertArrayEquals(camera, message.data);
		waitFor(DeviceList.class);
	}

	@Test
	public void t09ReceivePhotoShowsAndRotatesIt() throws Exception
	{
		ImageViewCanvas
			canvas;

		Field
			rotation;

		peer.send(appAddress, "IMG:", "", camera);
		canvas = waitFor(ImageViewCanvas.class);
		rotation = ImageViewCanvas.class.getDeclaredField("rotationIndex");
		rotation.setAccessible(true);
		key(Canvas.KEY_POUND);
		// rotationIndex is static, so it is read with a null instance.
		assertEquals(1, rotation.getInt(null));
		key(Canvas.KEY_STAR);
		key(Canvas.KEY_STAR);
		assertEquals(3, rotation.getInt(null));
		key(canvas.getKeyCode(Canvas.FIRE));
		waitFor(DeviceList.class);
	}

	@Test
	public void t10SendFileChosenInBrowser() throws Exception
	{
		FileBrowser
			browser;

		Peer.Message
			message;

		Files.write(new File(saveDirectory, "hello.text").toPath(), "hello".getBytes());
		chooseDevice("File");
		browser = waitFor(FileBrowser.class);
		assertEquals("c:/", browser.getString(0));
		command("Выбрать");
		// Inside a folder the first entry is "../", which leads back up to the root list.
		assertEquals("../", browser.getString(0));
		assertEquals("other/", browser.getString(1));
		browser.setSelectedIndex(0, true);
		command("Выбрать");
		assertEquals("c:/", browser.getString(0));
		command("Выбрать");
		browser.setSelectedIndex(1, true);
		command("Выбрать");
		assertEquals("/c:/other/", browser.getTitle());

		for(int i = 0; i < browser.size(); i++)
		{
			if(browser.getString(i).equals("hello.text"))
			{
				browser.setSelectedIndex(i, true);
			}
		}

		command("Выбрать");
		message = peer.take();
		assertEquals("FIL:", message.type);
		// In the 8.3 name, "hello" is padded with spaces to 8 characters and "text" is cut to 3.
		assertEquals("hello   .tex", message.name);
		assertArrayEquals("hello".getBytes(), message.data);
		new File(saveDirectory, "hello.text").delete();
	}

	@Test
	public void t11ReceiveFileLongerThanOneMtuSavedUnder83Name() throws Exception
	{
		byte[]
			data;

		File
			saved;

		// 5000 bytes exceed one MTU, so the app has to join several packets.
		data = new byte[5000];
		new Random(2).nextBytes(data);
		peer.send(appAddress, "FIL:", "notes.txt", data);
		saved = new File(saveDirectory, "notes   .txt");

		for(int i = 0; i < 100 && saved.length() < data.length; i++)
		{
			Thread.sleep(100);
		}

		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		saved.delete();

		// a name with path parts stays in the save folder
		peer.send(appAddress, Peer.header("FIL:", 1, "../evil1.txt"), new byte[] {1});
		// The raw header skips toFileName. The 12-character name "../evil1.txt" must land in this
		// folder as ".._evil1.txt".
		saved = new File(saveDirectory, ".._evil1.txt");

		for(int i = 0; i < 100 && !saved.exists(); i++)
		{
			Thread.sleep(100);
		}

		assertFalse(new File(saveDirectory.getParentFile(), "evil1.txt").exists());
		assertTrue(saved.delete());

		// a length that no array can hold is refused
		peer.send(appAddress, Peer.header("FIL:", -1, "notes   .txt"), new byte[0]);
		// No data follows these headers, and the app must answer each bad length with an alert
		// naming it.
		dismissAlert("length: -1");
		peer.send(appAddress, Peer.header("FIL:", Integer.MAX_VALUE, "notes   .txt"), new byte[0]);
		dismissAlert("length: " + Integer.MAX_VALUE);
	}

	@Test
	public void t12MessagesCloseAndClear() throws Exception
	{
		MessageLog
			log;

		chooseDevice("Messages");
		log = waitFor(MessageLog.class);
		assertTrue(log.size() > 0);
		command("Clear");
		assertEquals(0, log.size());
		show("Close", DeviceList.class);
	}

	@Test
	public void t13SettingsOkAppliesCancelDoesNot() throws Exception
	{
		SettingsForm
			form;

		chooseDevice("Settings");
		form = waitFor(SettingsForm.class);
		assertEquals("3000", form.timeField.getString());
		form.timeField.setString("1000");
		show("Cancel", DeviceList.class);
		assertEquals(3000, AudioManager.recordTime);

		chooseDevice("Settings");
		form = waitFor(SettingsForm.class);
		form.timeField.setString("1000");
		form.vibrateGroup.setSelectedIndex(0, false);
		form.destinationField.setString("/c:/");
		show("Ok", DeviceList.class);
		assertEquals(1000, AudioManager.recordTime);
		assertFalse(DeviceList.vibrateEnabled);
		assertEquals("/c:/", ConnectionHandler.saveDirectory);
		assertTrue(DeviceList.soundEnabled);
	}

	@Test
	public void t14AlertsForUnknownTypeFailedSendAndFailedServiceSearch() throws Exception
	{
		peer.send(appAddress, "XYZ:", "", new byte[] {1});
		dismissAlert("unknown type: XYZ:");

		chooseDevice("Text");
		waitFor(MessageForm.class);
		// With the peer no longer listening, the send fails, and the next service search finds no
		// records.
		peer.stopListening();
		assertEquals("IOException", show("Send", Alert.class).getTitle());
		command("OK");
		Thread.sleep(300);

		if(display().getCurrent() instanceof MessageForm)
		{
			// the alert returns to the screen that was current when the send began
			command("Cancel");
		}

		chooseDevice("Text");
		dismissAlert("SERVICE_SEARCH_NO_RECORDS");
	}

	private static void waitForExit() throws InterruptedException
	{
		for(int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof BTRadio; i++)
		{
			Thread.sleep(100);
		}

		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BTRadio);
	}

	@Test
	public void t15ExitSavesSettingsLoadedOnNextStartAlsoWithBluetoothOff() throws Exception
	{
		chooseDevice("Exit");
		waitForExit();
		// The saved settings hold the values t13 applied, in the order SettingsStore stores them.
		assertEquals(Arrays.asList("file:///c:/other/record.amr", "true", "false", "1000", "true", "/c:/"),
			Arrays.asList(new SettingsStore("SETTINGS").read()));
		// The statics are changed so that only reloading the settings can bring back 1000 and
		// false.
		AudioManager.recordTime = 5;
		DeviceList.vibrateEnabled = true;
		// Clearing the stack IDs starts the app without Bluetooth, so its device list stays empty.
		BlueCoveImpl.setDefaultThreadBluetoothStackID(null);
		BlueCoveImpl.setThreadBluetoothStackID(null);
		startApp();
		dismissAlert("Version");
		assertEquals(1000, AudioManager.recordTime);
		assertFalse(DeviceList.vibrateEnabled);
		assertEquals(0, waitFor(DeviceList.class).size());
		command("Exit");
		waitForExit();
	}

	@Test
	public void t16FileNamesAre83AndTextIsCp1251() throws Exception
	{
		// For 8.3 names, the base is the text up to the first dot, cut or padded to 8. The last
		// extension is cut or padded to 3, or "txt" if there is none.
		assertEquals("notes   .txt", ConnectionHandler.toFileName("notes.txt"));
		assertEquals("longname.jpe", ConnectionHandler.toFileName("longnamed.jpeg"));
		assertEquals("archive .gz ", ConnectionHandler.toFileName("archive.tar.gz"));
		assertEquals("readme  .txt", ConnectionHandler.toFileName("readme"));

		byte[]
			cp1251;

		cp1251 = new byte[] {(byte) 0xC0, (byte) 0xDF, (byte) 0xE0, (byte) 0xFF, (byte) 0xA8, (byte) 0xB8, 'A'};
		assertArrayEquals(cp1251, DeviceList.encodeText("АЯаяЁёA"));
		assertEquals("АЯаяЁёA", DeviceList.decodeText(cp1251));
	}
}
