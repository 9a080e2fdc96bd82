package app;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/*
 * - Поиск устройств и поиск сервисов. - ожидание входящих соединений. -
 * показ уведомлений о входящих сообщениях - показ списка сообщений
 */
/**
 * Список, отображающий найденные устройства. <br>
 * Производит поиск устройств в окружении. Устанавливает соединения (используется
 * l2cap), передает данные. Используется для отображения уведомлений
 * о входящих сообщениях.
 */
public final class DeviceList
        extends List
        implements CommandListener, DiscoveryListener {

    /** Строка 'MSG:' */
    public final static String MSG = "MSG:";
    /** Строка 'SND:' */
    public final static String SND = "SND:";
    /** Строка 'IMG:' */
    public final static String IMG = "IMG:";
    /** Строка 'FIL:' */
    public final static String FIL = "FIL:";
    /** время вибрации в милисекундах */
    public static int vibrateMs = 250;
    /**
     * Флаг использования звука (вкл/выкл). <br>
     * Включает/выключает звуки при генерации событий
     */
    public static boolean soundEnabled = true;
    /**
     * Флаг использования вибрации (вкл/выкл). <br>
     * Включает/выключает вибрацию при генерации событий
     */
    public static boolean vibrateEnabled = true;
    /**
     * Флаг записи звука в массив: записанный звук отправляется сразу, без отдельного экрана.
     */
    public static boolean recordToArray = true;
    /**
     * Метка команды "Выход"; по умолчанию устанавливается из кода, но может
     * быть переопределена при загрузке ресурсов.
     */
    public static String exitLabel = "Exit";
    /**
     * Метка команды "Звук"; по умолчанию устанавливается из кода, но может
     * быть переопределена при загрузке ресурсов.
     */
    public static String soundLabel = "Sound";
    /**
     * Метка команды "Текст"; по умолчанию устанавливается из кода, но может
     * быть переопределена при загрузке ресурсов.
     */
    public static String textLabel = "Text";
    /**
     * Метка команды "Изображение"; по умолчанию устанавливается из кода, но
     * может быть переопределена при загрузке ресурсов.
     */
    public static String photoLabel = "Photo";
    /**
     * Метка команды "Файл"; по умолчанию устанавливается из кода, но может быть
     * переопределена при загрузке ресурсов.
     */
    public static String fileLabel = "File";
    /**
     * Метка команды "<поиск>"; по умолчанию устанавливается из кода, но может
     * быть переопределена при загрузке ресурсов.
     */
    public static String searchLabel = "<search>";
    /**
     * Метка команды "Сообщения"; по умолчанию устанавливается из кода, но может
     * быть переопределена при загрузке ресурсов.
     */
    public static String messagesLabel = "Messages";
    /**
     * Метка команды "Настройки"; по умолчанию устанавливается из кода, но может
     * быть переопределена при загрузке ресурсов.
     */
    public static String settingsLabel = "Settings";
    /** UUID сервиса приложения */
    public static final UUID serviceUuid = new UUID("00C812A5", false);
    /** Command - выход */
    private Command exitCommand = new Command(exitLabel, Command.CANCEL, 0);
    /** Command - передать звук */
    private Command soundCommand = new Command(soundLabel, Command.OK, 0);
    /** Command - передать текст */
    private Command textCommand = new Command(textLabel, Command.ITEM, 1);
    /** Command - передать изображение */
    private Command photoCommand = new Command(photoLabel, Command.ITEM, 1);
    /** Command - передать файл */
    private Command fileCommand = new Command(fileLabel, Command.ITEM, 1);
    /** Command - показать полученные сообщения */
    private Command messagesCommand = new Command(messagesLabel, Command.ITEM, 1);
    /** Command - показать форму настроек */
    private Command settingsCommand = new Command(settingsLabel, Command.ITEM, 1);
    /** Локальное устройство */
    public LocalDevice localDevice;
    /** Определяет, как приложение отыскивает устройство и службы */
    public DiscoveryAgent discoveryAgent;
    /** Флаг завершения поиска устройств */
    private boolean inquiryDone = false;
    /**
     * Вектор, содержащий все найденные устройств; содержит объекты RemoteDevice
     */
    private Vector foundDevices = new Vector();
    /**
     * Записи сервиса. Каждая запись сервиса содержит информацию о сервисе, такую
     * как UUID и атрибуты, необходимые для соединения с сервисом
     */
    private ServiceRecord[] serviceRecords;
    /** Воспроизводит звуки событий и выдает записанный звук */
    public static AudioManager soundPlayer = new AudioManager();
    /** MIDlet */
    private BTRadio midlet;
    /** BluetoothServer обрабатывает входящие соединения */
    private BluetoothServer bluetoothServer;
    /** Хранит входящие сообщения и обеспечивает доступ */
    private MessageLog messageLog;
    /** Код действия (отправка сообщения,звука и пр.), выбранный в данный момент */
    private int pendingAction;

    /**
     * Конструктор. <br>
     * В конструкторе определяет пользовательский интерфейс и создает объект
     * BluetoothServer, который начинает прослушивание входящих соединений
     *
     * @param midlet
     *            MidLet (BTRadio)
     */
    public DeviceList(BTRadio midlet) {

        super("BT Walkie-Talkie", List.IMPLICIT);
        bluetoothServer = new BluetoothServer(this);
        this.messageLog = new MessageLog(this);
        this.pendingAction = 0;
        this.midlet = midlet;
        this.addCommand(exitCommand);
        this.addCommand(soundCommand);
        this.addCommand(textCommand);
        this.addCommand(photoCommand);
        this.addCommand(fileCommand);
        this.addCommand(messagesCommand);
        this.addCommand(settingsCommand);
        this.setCommandListener(this);
        // Selecting a list item fires soundCommand, which also handles the trailing search entry.
        this.setSelectCommand(soundCommand);
        // The flag already holds the stored setting, since BTRadio loads settings before building
        // this list.
        if (DeviceList.soundEnabled) {
            DeviceList.soundPlayer.play("startup.mp3");
        }
        // If the local device cannot be obtained or made discoverable, the error is swallowed and
        // discoveryAgent stays null.
        this.initBluetooth();
        this.bluetoothServer.startListening();
    }

    /**
     * Кодирует символ Unicode (CP1251)
     * @param ch
     *              кодируемый символ
     * @return
     *              закодированный символ
     */
    private static int encodeChar(char ch) {

        // Ё (0x401) maps to 0xA8 and ё (0x451) to 0xB8. А..я (0x410..0x44F) shift down by 0x350 to
        // 0xC0..0xFF; for example, 'А' 0x410 gives 0xC0. Other characters are returned unchanged.
        if (ch == 0x401) return 0xA8;
        if (ch == 0x451) return 0xB8;
        if ((ch >= 0x410) && (ch <= 0x44F)) return ch - 0x350;
        return ch;
    }

    /**
     * Декодирует символ CP1251 (Unicode)
     * @param ch
     *              декодируемый символ
     * @return
     *              декодированный символ
     */
    private static char decodeChar(int ch) {

        char outChar;

        // Bytes arrive signed, so 0xC0 is read as -64. Adding 256 restores 192 before the lookup,
        // which then yields 0x410.
        if (ch < 0) { ch += 256; }

        outChar = (char) ch;

        if (ch == 0xA8) { outChar = 0x401; }
        if (ch == 0xB8) { outChar = 0x451; }
        if ((ch >= 0xC0) && (ch <= 0xFF)) { outChar = (char) (ch + 0x350); }
        return outChar;
    }

    /**
     * Кодирует Unicode - строку в набор байтов
     * @param str
     *              строка String
     * @return
     *              набор байтов в кодировке CP1251
     */
    public static byte[] encodeText(String str) {

        char[] chars;
        byte[] bytes;
        int i;

        // There is one byte per char, so the byte length always equals the string length. The
        // (byte) cast keeps only the low eight bits of each result.
        bytes = new byte[str.length()];

        for (i = 0, chars = str.toCharArray(); i < chars.length; i++) {

            bytes[i] = (byte) encodeChar(chars[i]);
        }
        return bytes;
    }

    /**
     * Открывает набор байтов, закодированных CP1251 в виде Unicode - строки
     * @param bytes
     *              набор байтов (в кодировке CP1251)
     * @return
     *              строка String
     */
    public static String decodeText(byte[] bytes) {

        String str;
        int i;

        for (i = 0, str = ""; i < bytes.length; i++) {

            // An empty array gives an empty string.
            str += String.valueOf(decodeChar(bytes[i]));
        }
        return str;
    }

    /**
     * Прекращает прослушивание входящих соединений, останавливает поиск
     * устройств и делает локальное устройство недоступным
     */
    public final void stop() {
        bluetoothServer.stopListening();
        stopBluetooth();
    }

    /** Устанавливает статус 'доступный' для локального устройства */
    private void initBluetooth() {

        try {
            /*
             * LocalDevice.getLocalDevice() - возвращает локальное
             * bluetooth - устройство.
             */
            this.localDevice = LocalDevice.getLocalDevice();
            // GIAC makes this device visible to general inquiries from other devices.
            this.localDevice.setDiscoverable(DiscoveryAgent.GIAC);
            this.discoveryAgent = this.localDevice.getDiscoveryAgent();
            this.startInquiry();
        } catch (BluetoothStateException bex) {}
    }

    /** Устанавливает статус 'недоступный' для локального устройства */
    private void stopBluetooth() {

        /* discoveryAgent остается null, если bluetooth не удалось включить */
        if (this.discoveryAgent == null) return;
        try {

            this.cancelInquiry();
            this.localDevice.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
        } catch (BluetoothStateException bex) {}
    }

    /**
     * Начинает запрос устройств
     */
    private void startInquiry() {

        this.inquiryDone = false;
        try {

            this.discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
        } catch (BluetoothStateException bex) {}
    }

    /**
     * Прекращает запрос устройств
     */
    private void cancelInquiry() {

        // Cancels only while an inquiry is running; inquiryCompleted sets the flag.
        if (!this.inquiryDone) {

            this.discoveryAgent.cancelInquiry(this);
        }
    }

    /**
     * Запускает поиск сервиса, заданного при помощи UUID в указанном
     * устройстве <br>
     * Когда сервис найден, вызывается servicesDiscovered()
     *
     * @param device
     *            поиск сервиса на указанном устройстве
     */
    private void browseDevice(RemoteDevice device) {

        UUID[] uuids;
        /* Сбрасываем ранее найденные записи сервисов */
        this.serviceRecords = null;
        // With the records cleared, a search that ends with none falls through to the alerts
        // instead of acting on the previous device's records.
        uuids = new UUID[1];
        uuids[0] = DeviceList.serviceUuid;
        try {

            // Searches for the single application UUID; null requests only the default attributes.
            // Results arrive through servicesDiscovered and serviceSearchCompleted.
            this.discoveryAgent.searchServices(null, uuids, device, this);
        } catch (IOException ioex) {}
    }

    /**
     * Отправляет массив байтов блоками
     * @param connection
     *              l2cap соединение
     * @param transmitMTU
     *              MTU работающее
     * @param bytes
     *              отправляемый массив байтов
     * @throws IOException
     */
    private static void sendChunked(L2CAPConnection connection, int transmitMTU, byte[] bytes)
            throws IOException {

        final int length = bytes.length;
        int offset;
        int packetLength;
        byte[] toSend;

        // Each send carries at most transmitMTU bytes; for example, 1500 bytes with an MTU of 672
        // go as 672, 672 and 156. An empty array sends nothing.
        for (offset = 0; offset < length; offset += packetLength) {

            packetLength = Math.min(transmitMTU, length - offset);
            toSend = new byte[packetLength];
            System.arraycopy(bytes, offset, toSend, 0, packetLength);
            connection.send(toSend);
        }
    }

    /**
     * Отправляет набор байтов определенного вида
     *
     * @param connectionUrl
     *              строка - url соединения
     * @param fourcc
     *              4-символьный код типа сообщения
     * @param fileName
     *              12-символьное имя файла (если требуется)
     * @param objectBytes
     *              отправляемая последовательность байтов
     */
    private void sendObject(String connectionUrl, String fourcc, String fileName, byte[] objectBytes) {

        L2CAPConnection connection;
        int transmitMTU;
        // The header is 20 bytes: 0-3 hold the type code, 4-7 the data length big-endian, and 8-19
        // the file name.
        final byte[] header = new byte[20];
        int length;

        // Null data returns before any connection is opened, with no alert.
        if (objectBytes == null)
            return;

        try {
            connection = (L2CAPConnection) Connector.open(connectionUrl);
            transmitMTU = connection.getTransmitMTU();

            /* Заголовок: код типа, длина данных, имя файла */
            System.arraycopy(fourcc.getBytes(), 0, header, 0, 4);
            length = objectBytes.length;
            // Example: a length of 1000 (0x3E8) is written as 00 00 03 E8.
            header[4] = (byte) (length >> 24);
            header[5] = (byte) (length >> 16);
            header[6] = (byte) (length >> 8);
            header[7] = (byte) (length >> 0);
            // Text, sound and image sends pass an empty name, which is replaced here with a
            // placeholder of exactly twelve characters.
            if (fileName.equals("")) fileName = "<noname>.txt";
            // Exactly 12 bytes are copied, so the encoded name must be at least 12 bytes long;
            // anything beyond that is not sent.
            System.arraycopy(DeviceList.encodeText(ConnectionHandler.toFileName(fileName)), 0, header, 8, 12);
            // Header and data are chunked separately, so the header always goes in its own packet
            // or packets ahead of the data.
            DeviceList.sendChunked(connection, transmitMTU, header);

            /* Отправляем данные */
            DeviceList.sendChunked(connection, transmitMTU, objectBytes);

            connection.close();
            if (DeviceList.soundEnabled) {
                DeviceList.soundPlayer.play("sent.mp3");
            }
            if (DeviceList.vibrateEnabled) {
                BTRadio.display.vibrate(vibrateMs);
            }
        }
        catch (IOException ioex) {
            // Connection and send failures show an alert with the exception message.
            BTRadio.showAlert("IOException", ioex.getMessage());
        }
    }

    /**
     * Обрабатывает действия пользователя <br>
     * - выбор устройства и поиск на нем сервиса для отправки звука, текста,
     * фото или файла <br>
     * - повторный поиск устройств <br>
     * - показ сообщений и настроек <br>
     *
     * @param command
     *            Command, содержащий значение обрабатываемой команды
     * @param displayable
     *            Screen, на котором произошло событие
     */
    public final void commandAction(Command command, Displayable displayable) {
        // List indexes 0..size-1 match foundDevices. The search entry, appended once an inquiry
        // ends, sits at index size.
        int selected = this.getSelectedIndex();

        if (command == this.exitCommand) {
            this.midlet.quit();
            return;
        }
        if (command == this.settingsCommand) {
            new SettingsForm(this);
            return;
        }
        if (command == this.soundCommand) {
            //для отправки звука:
            if ((selected != -1) && (selected < this.foundDevices.size())) {
                // pendingAction codes are 1 text, 2 sound, 3 RecordingCanvas and 4 file browser.
                // serviceSearchCompleted acts on the code once records are found.
                this.pendingAction = 2;
                this.browseDevice((RemoteDevice) foundDevices.elementAt(selected));
                return;
            }
            // The trailing search entry clears the vector and the list together, keeping their
            // indexes aligned, then starts a new inquiry.
            if ((selected != -1) && (selected == this.foundDevices.size())) {
                this.cancelInquiry();
                this.foundDevices.removeAllElements();
                this.deleteAll();
                this.startInquiry();
                return;
            }
        }
        else
        if (command == this.textCommand) {
            //для отправки текста:
            if ((selected != -1) && selected < this.foundDevices.size()) {
                this.pendingAction = 1;
                this.browseDevice((RemoteDevice) this.foundDevices.elementAt(selected));
                return;
            }
        }
        else
        if (command == this.messagesCommand) {
            //показ полученных сообщений:
            BTRadio.display.setCurrent(this.messageLog);
            return;
        }
        else
        if (command == this.photoCommand) {
            //для отправки фотографии:
            if ((selected != -1) && (selected < this.foundDevices.size())) {
                this.pendingAction = 3;
                this.browseDevice((RemoteDevice) this.foundDevices.elementAt(selected));
                return;
            }
        }
        else
        if (command == this.fileCommand) {
            //для отправки файла:
            if ((selected != -1) && (selected < this.foundDevices.size())) {
                this.pendingAction = 4;
                this.browseDevice((RemoteDevice) this.foundDevices.elementAt(selected));
                return;
            }
        }

    }

    /**
     * Метод отображения уведомлений о входящих сообщениях.
     * Возможно, переключается на messageLog.
     *
     * @param source
     *            имя источника.
     * @param message
     *            содержание сообщения.
     * @param showMessageLog
     *            true если надо переключиться на messageLog
     */
    public final synchronized void showNotification(String source, String message, boolean showMessageLog) {

        // Sound or vibration failures are ignored so the message is still logged. Synchronized so
        // concurrent notifications reach the log one at a time.
        try {

            if (DeviceList.soundEnabled) {
                DeviceList.soundPlayer.play("notify.mp3");
            }
            if (DeviceList.vibrateEnabled) {
                BTRadio.display.vibrate(vibrateMs);
            }
        }
        catch (Exception mpex) {}
        this.messageLog.addMessage(source, message);
        if (showMessageLog) {
            BTRadio.display.setCurrent(this.messageLog);
        }
    }

    /**
     * Отправляет текстовое сообщение
     * @param connectionUrl
     *              url соединения
     * @param textBufferBytes
     *              последовательность байтов
     */
    public final void sendMessage(String connectionUrl, byte[] textBufferBytes) {

        this.sendObject(connectionUrl, MSG, "", textBufferBytes);
    }

    /**
     * Отправляет звуковой буфер
     * @param connectionUrl
     *              url соединения
     * @param soundBufferBytes
     *              последовательность байтов
     */
    public final void sendSound(String connectionUrl, byte[] soundBufferBytes) {

        this.sendObject(connectionUrl, SND, "", soundBufferBytes);
    }

    /**
     * Отправляет изображение
     * @param connectionUrl
     *              url соединения
     * @param imageBufferBytes
     *              последовательность байтов
     * */
    public final void sendImage(String connectionUrl, byte[] imageBufferBytes) {

        this.sendObject(connectionUrl, IMG, "", imageBufferBytes);
    }

    /**
     * Отправляет файл
     * @param connectionUrl
     *              url соединения
     * @param fileName
     *             имя файла
     * @param fileBufferBytes
     *             последовательность байтов
     * */
    public final void sendFile(String connectionUrl, String fileName, byte[] fileBufferBytes) {

        this.sendObject(connectionUrl, FIL, fileName, fileBufferBytes);
    }

    /**
     * Применяет настройки. <br>
     * Установка текущих настроек приложения из формы настроек.
     *
     * @param sf
     *            SettingsForm из которой переданы настройки
     */
    public static void applySettings(SettingsForm sf) {

        boolean[] values;

        // Each choice group's first flag decides its setting, so every group must hold at least
        // one element.
        AudioManager.locator = sf.locatorField.getString();
        /* Получаем настройку вкл/выкл звука */
        values = new boolean[sf.playSoundGroup.size()];
        sf.playSoundGroup.getSelectedFlags(values);
        DeviceList.soundEnabled = values[0];
        /* Получаем настройку вкл/выкл вибрации */
        values = new boolean[sf.vibrateGroup.size()];
        sf.vibrateGroup.getSelectedFlags(values);
        DeviceList.vibrateEnabled = values[0];
        /* Получаем время записи, режим отправки звука и папку для файлов */
        AudioManager.recordTime = Integer.parseInt(sf.timeField.getString());
        values = new boolean[sf.recordGroup.size()];
        sf.recordGroup.getSelectedFlags(values);
        DeviceList.recordToArray = values[0];
        ConnectionHandler.saveDirectory = sf.destinationField.getString();
    }

    /**
     * Метод вызывается, когда новое устройство обнаружено в процессе
     * поиска устройств.
     * Добавляет обнаруженное устройство в список
     *
     * @param remoteDevice
     *            RemoteDevice, представление удаленного устройства.
     * @param deviceClass
     *            DeviceClass, показывает класс устройства и ключевые устройства
     *            сервиса
     */
    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {

        String name;

        try {
            // false allows a cached name instead of always asking the remote device.
            name = remoteDevice.getFriendlyName(false);
            // The device is added to the list and the vector together, so a failed name lookup
            // skips it in both and their indexes stay aligned.
            this.append(name, BTRadio.appIcon);
            foundDevices.addElement(remoteDevice);
        } catch (IOException ioex) {
        }
    }

    /**
     * Активируется по окончании запроса
     *
     * @param discoveryType
     *            INQUIRY_COMPLETED или INQUIRY_TERMINATED, показывающий статус
     */
    public final void inquiryCompleted(int discoveryType) {
        this.inquiryDone = true;
        // The search entry is appended only after an inquiry ends, including a cancelled one, and
        // so always comes last.
        this.append(searchLabel, null);
    }

    /**
     * Активируется, когда сервис найден
     *
     * @param transID
     *            ID транзакции
     * @param servRecord
     *            массив записей сервиса для найденного сервиса
     */
    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {

        // Only the first batch of records is kept; cancelling leads to serviceSearchCompleted with
        // SERVICE_SEARCH_TERMINATED.
        this.serviceRecords = servRecord;
        this.discoveryAgent.cancelServiceSearch(transID);
    }

    /**
     * Активируется по окончании поиска сервиса (или по ошибке),
     * Регулирует обработку сервиса.
     *
     * @param transID
     *            ID транзакции, определяющий запрос внутреннего обнаружения
     * @param responseCode
     *            кодирует причину окончание процесса
     */
    public final void serviceSearchCompleted(int transID, int responseCode) {

        String connectionUrl;
        int i;

        /* servicesDiscovered() прерывает поиск, когда сервис найден */
        if (((responseCode == DiscoveryListener.SERVICE_SEARCH_COMPLETED) ||
             (responseCode == DiscoveryListener.SERVICE_SEARCH_TERMINATED)) &&
            (this.serviceRecords != null)) {

            try {

                // The action runs once per record, so several records start several screens or
                // sends.
                for (i = 0; i < this.serviceRecords.length; i++) {

                    // Security level 0 asks for neither authentication nor encryption, and false
                    // lets either side be master.
                    connectionUrl = this.serviceRecords[i].getConnectionURL(0, false);
                    connectionUrl = connectionUrl.toLowerCase();
                    switch (this.pendingAction) {
                    case 1:
                        /*
                         * Для передачи текста
                         */
                        new MessageForm(this, connectionUrl);
                        break;
                    case 2:
                        /*
                         * Для передачи звука
                         */
                        if (DeviceList.recordToArray) {
                            // With recordToArray set, the sound is recorded and sent inside this
                            // callback; otherwise FileSendCanvas takes over.
                            this.sendSound(connectionUrl, soundPlayer.recordSound());
                        } else {
                            new FileSendCanvas(this, connectionUrl);
                        }
                        break;
                    case 3:
                        /*
                         * Для передачи фото
                         */
                        new RecordingCanvas(this, connectionUrl);
                        break;
                    case 4:
                        /*
                         * Для передачи файла
                         */
                        new FileBrowser(this, connectionUrl);
                        break;
                    }
                }
            } catch (Exception ex) {}
            return;
        }
        // Reached on failure, or when the search ended without records; codes other than these
        // four show nothing.
        if (responseCode == DiscoveryListener.SERVICE_SEARCH_NO_RECORDS) {

            BTRadio.showAlert("serviceSearchCompleted", "SERVICE_SEARCH_NO_RECORDS");
        } else {
            if (responseCode == DiscoveryListener.SERVICE_SEARCH_TERMINATED) {

                BTRadio.showAlert("serviceSearchCompleted", "SERVICE_SEARCH_TERMINATED");
            } else {
                if (responseCode == DiscoveryListener.SERVICE_SEARCH_ERROR) {

                    BTRadio.showAlert("serviceSearchCompleted", "SERVICE_SEARCH_ERROR");
                } else {
                    if (responseCode == DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE) {

                        BTRadio.showAlert("serviceSearchCompleted", "SERVICE_SEARCH_DEVICE_NOT_REACHABLE");
                    }
                }
            }
        }
    }

}
