package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Хранилище настроек. <br>
 * Хранит набор строк одной записью в хранилище записей (RMS) с заданным именем.
 */
public class SettingsStore {

    /** Имя хранилища записей */
    private String storeName;

    /**
     * Конструктор.
     *
     * @param storeName
     *            имя хранилища записей
     */
    public SettingsStore(String storeName) {

        this.storeName = storeName;
    }

    /**
     * Записывает строки в хранилище, заменяя записанные ранее.
     *
     * @param values
     *            сохраняемые строки
     * @throws RecordStoreException
     * @throws IOException
     */
    public void write(String[] values) throws RecordStoreException, IOException {

        ByteArrayOutputStream bytes;
        DataOutputStream out;
        RecordStore store;
        byte[] record;
        int i;

        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        out.writeInt(values.length);
        for (i = 0; i < values.length; i++) {

            out.writeUTF(values[i]);
        }
        record = bytes.toByteArray();
        store = RecordStore.openRecordStore(this.storeName, true);
        try {

            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Читает строки из хранилища в том порядке, в котором они были записаны.
     *
     * @return сохраненные строки
     * @throws RecordStoreException
     *             если хранилище пусто
     * @throws IOException
     */
    public String[] read() throws RecordStoreException, IOException {

        DataInputStream in;
        RecordStore store;
        String[] values;
        int i;

        store = RecordStore.openRecordStore(this.storeName, true);
        try {

            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        } finally {
            store.closeRecordStore();
        }
        values = new String[in.readInt()];
        for (i = 0; i < values.length; i++) {

            values[i] = in.readUTF();
        }
        return values;
    }
}
