package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Основной класс MIDlet'а. <br>
 * Загружает ресурсы и настройки, показывает заставку.
 */
public class BTRadio
        extends MIDlet {

    /** Текущий дисплей */
    public static Display display;
    /** Приостановленная форма программы - используется после продолжения. */
    private Displayable pausedScreen = null;
    /** Форма со списком bluetooth - устройств, обрабатывающая все действия пользователя. */
    private DeviceList deviceList;

    /**
     * Информация о версии. <br>
     * Первая часть загружается из ресурса, дата задана в коде.
     */
    public static String versionText = "Version at ";
    /**
     * Информация об авторе. <br>
     * Может быть переопределена при загрузке ресурсов.
     */
    public static String authorInfo = "\r\nJ. Doe\r\nExampletown, 2007";
    /** Иконка для найденных устройств в списке */
    public static Image appIcon;

    /** Конструктор загружает настройки и создает дисплей */
    public BTRadio() {

        // Kept in a static field so every screen class reaches the display through
        // BTRadio.display.
        display = Display.getDisplay(this);
        // Settings load before DeviceList is built, because its constructor reads soundEnabled to
        // decide whether to play the startup sound.
        loadSettings();
        deviceList = new DeviceList(this);
    }

    /**
     * Обработчик запуска программы. Показывает заставку с текущей версией, затем
     * список bluetooth - устройств.
     */
    public final void startApp() {

        // pausedScreen is null on first start and after destroyApp; then the splash is shown,
        // otherwise the screen saved by pauseApp comes back.
        if (pausedScreen == null) {

            Alert startAlert;
            startAlert = new Alert("BT Walkie-Talkie");
            // FOREVER keeps the splash until the user dismisses it; the display then moves on to
            // deviceList.
            startAlert.setTimeout(Alert.FOREVER);
            try {
                // A missing splash image only leaves the alert without a picture.
                startAlert.setImage(Image.createImage("/res/splash.png"));
            }
            catch (IOException e) {}
            // The date is fixed here; versionText supplies only the text before it, so a localized
            // value needs its own trailing space.
            startAlert.setString(versionText + "18/02/2007" + authorInfo);
            display.setCurrent(startAlert, deviceList);
        }
        else {

            display.setCurrent(pausedScreen);
        }
    }

    /** Сохраняет текущую форму для дальнейшего ее восстановления */
    public final void pauseApp() {

        pausedScreen = display.getCurrent();
    }

    /**
     * Останавливает работу, сохраняет настройки, очищает дисплей.
     *
     * @param unconditional
     *            игнорируется
     */
    public final void destroyApp(boolean unconditional) {

        // Bluetooth is shut down before settings are written; unconditional is not consulted, so
        // destruction is never refused.
        deviceList.stop();
        saveSettings();
        pausedScreen = null;
        BTRadio.display.setCurrent(null);
    }

    /** Логически закрывает программу. */
    public final void quit() {

        destroyApp(false);
        // notifyDestroyed does not make the platform call destroyApp, so cleanup has to run
        // explicitly first.
        notifyDestroyed();
    }

    /** Загружает строки ресурсов в зависимости от текущего языка */
    private static void loadStrings() {

        String localeInfo;
        InputStream stringsIn;

        try {

            // Example: "ru-RU" becomes "ru_RU", so /res/Resource_ru_RU is tried first and then
            // /res/Resource_ru. A null locale throws here, and all built-in defaults stay.
            localeInfo = System.getProperty("microedition.locale");
            localeInfo = localeInfo.replace('-', '_');
            stringsIn = Class.forName("javax.microedition.midlet.MIDlet").getResourceAsStream("/res/Resource_" + localeInfo);
            if (stringsIn == null) {

                int delim = localeInfo.indexOf('_');
                if (delim != -1) {

                    localeInfo = localeInfo.substring(0, delim);
                }
                stringsIn = Class.forName("javax.microedition.midlet.MIDlet").getResourceAsStream("/res/Resource_" + localeInfo);
            }
            if (stringsIn != null) {

                DataInputStream resourceReader;

                resourceReader = new DataInputStream(stringsIn);
                // The strings are read in a fixed order that must match the resource file entry
                // for entry. A short file throws partway, so earlier fields are replaced and later
                // ones keep their defaults.
                versionText = resourceReader.readUTF();
                authorInfo = resourceReader.readUTF();
                DeviceList.exitLabel = resourceReader.readUTF();
                DeviceList.soundLabel = resourceReader.readUTF();
                DeviceList.textLabel = resourceReader.readUTF();
                DeviceList.photoLabel = resourceReader.readUTF();
                DeviceList.fileLabel = resourceReader.readUTF();
                DeviceList.searchLabel = resourceReader.readUTF();
                DeviceList.messagesLabel = resourceReader.readUTF();
                DeviceList.settingsLabel = resourceReader.readUTF();
                MessageLog.messagesTitle = resourceReader.readUTF();
                MessageLog.closeLabel = resourceReader.readUTF();
                MessageLog.clearLabel = resourceReader.readUTF();
                SettingsForm.title = resourceReader.readUTF();
                SettingsForm.cancelLabel = resourceReader.readUTF();
                SettingsForm.okLabel = resourceReader.readUTF();
                SettingsForm.locatorLabel = resourceReader.readUTF();
                SettingsForm.playSoundLabel = resourceReader.readUTF();
                SettingsForm.vibrateLabel = resourceReader.readUTF();
                SettingsForm.timeLabel = resourceReader.readUTF();
                SettingsForm.recordLabel = resourceReader.readUTF();
                SettingsForm.destinationLabel = resourceReader.readUTF();
                MessageForm.titleText = resourceReader.readUTF();
                MessageForm.textLabel = resourceReader.readUTF();
                MessageForm.sendLabel = resourceReader.readUTF();
                MessageForm.cancelLabel = resourceReader.readUTF();
                MessageForm.defaultText = resourceReader.readUTF();

                stringsIn.close();
            }
        }
        catch (Exception exception) {}
    }

    /**
     * Shows a modal alert, then returns to whichever screen was current when it was called.
     */
    public static void showAlert(String title, String msg) {

        Alert messageAlert = new Alert(title);
        messageAlert.setTimeout(Alert.FOREVER);
        messageAlert.setString(msg);
        display.setCurrent(messageAlert, display.getCurrent());
    }

    /** Сохраняет настройки приложения в хранилище */
    private static void saveSettings() {

        String[] settings;
        SettingsStore settingsStorage;

        try {

            // The slot order is shared with loadSettings: locator, sound, vibrate, record time,
            // record mode, save directory.
            settings = new String[6];
            settings[0] = AudioManager.locator;
            settings[1] = DeviceList.soundEnabled ? "true" : "false";
            settings[2] = DeviceList.vibrateEnabled ? "true" : "false";
            settings[3] = "" + AudioManager.recordTime;
            settings[4] = (DeviceList.recordToArray ? "true" : "false");
            settings[5] = ConnectionHandler.saveDirectory;
            // Failures while opening or writing the store are ignored.
            settingsStorage = new SettingsStore("SETTINGS");
            settingsStorage.write(settings);
        }
        catch (Exception exception) {}
    }

    /** Загружает настройки из хранилища */
    private static void loadSettings() {

        String[] settings;
        SettingsStore settingsStorage;

        try {

            settingsStorage = new SettingsStore("SETTINGS");
            // Any failure (no store yet, fewer than six entries, a non-numeric time) stops at that
            // slot. Earlier fields take the stored values and later ones keep their defaults.
            settings = settingsStorage.read();
            AudioManager.locator = settings[0];
            // Only the exact string "true" enables a flag; anything else reads as false.
            if (settings[1].equals("true")) {

                DeviceList.soundEnabled = true;
            }
            else {

                DeviceList.soundEnabled = false;
            }
            if (settings[2].equals("true")) {

                DeviceList.vibrateEnabled = true;
            }
            else {

                DeviceList.vibrateEnabled = false;
            }
            AudioManager.recordTime = Integer.parseInt(settings[3]);
            if (settings[4].equals("true")) {

                DeviceList.recordToArray = true;
            }
            else {

                DeviceList.recordToArray = false;
            }
            ConnectionHandler.saveDirectory = settings[5];
        }
        catch (Exception exception) {}
    }

    /** Загружает иконку и строки ресурсов */
    static {

        try {

            Image.createImage("/res/splash.png");
            appIcon = Image.createImage("/res/icon.png");
        }
        catch (IOException ioex) {}
        // This runs when the class initializes, before the constructor creates DeviceList.
        // DeviceList's Command fields are therefore built from the localized labels.
        loadStrings();
    }
}
