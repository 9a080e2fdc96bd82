package app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

/**
 * Звуки, микрофон и камера телефона (JSR-135). <br>
 * Воспроизводит звуки событий и полученный звук, записывает звук в массив
 * или в файл, показывает изображение с камеры и делает снимок.
 */
public class AudioManager implements PlayerListener {

    /** URL файла, в который записывается звук для отправки файлом */
    public static String locator = "file:///c:/other/record.amr";
    /** Время записи звука в массив, в миллисекундах */
    public static int recordTime = 3000;
    /** Проигрыватель, который сейчас записывает звук или показывает видео */
    private static Player capturePlayer;
    /** Управление записью текущего проигрывателя */
    private static RecordControl recordControl;
    /** Управление видео текущего проигрывателя */
    private static VideoControl videoControl;

    /**
     * Воспроизводит звук из ресурсов ("/res/name").
     *
     * @param name
     *            имя файла звука
     */
    public void play(String name) {

        // A missing resource gives a null stream. Whatever the player then throws is swallowed, so
        // an event sound never fails its caller.
        try {

            this.play(this.getClass().getResourceAsStream("/res/" + name), "audio/mpeg");
        } catch (Exception ex) {}
    }

    /**
     * Воспроизводит звук из потока.
     *
     * @param in
     *            поток со звуком
     * @param type
     *            MIME - тип звука
     * @throws IOException
     *             если звук не удалось воспроизвести
     */
    public void play(InputStream in, String type) throws IOException {

        Player player;

        try {

            player = Manager.createPlayer(in, type);
            // No reference to the player is kept, so the END_OF_MEDIA handler below is the only
            // place that closes it.
            player.addPlayerListener(this);
            player.start();
        } catch (MediaException mex) {
            throw new IOException(mex.getMessage());
        }
    }

    /**
     * Закрывает проигрыватель, когда звук доигран.
     *
     * @param player
     *            проигрыватель
     * @param event
     *            событие проигрывателя
     * @param eventData
     *            данные события
     */
    public void playerUpdate(Player player, String event, Object eventData) {

        // This compares by reference, so it matches only when the player passes the PlayerListener
        // constant itself.
        if (event == PlayerListener.END_OF_MEDIA) {
            player.close();
        }
    }

    /**
     * Записывает звук с микрофона в течение recordTime миллисекунд.
     *
     * @return записанный звук
     * @throws Exception
     *             если звук не удалось записать
     */
    public byte[] recordSound() throws Exception {

        ByteArrayOutputStream soundBytes;
        Player player;
        RecordControl control;

        soundBytes = new ByteArrayOutputStream();
        player = Manager.createPlayer("capture://audio");
        // JSR-135 players give their controls only once realized, so realize() must come before
        // getControl().
        player.realize();
        control = (RecordControl) player.getControl("RecordControl");
        control.setRecordStream(soundBytes);
        control.startRecord();
        player.start();
        // This blocks the calling thread for the whole recording, which is 3000 ms with the
        // default recordTime.
        Thread.sleep(AudioManager.recordTime);
        // commit() ends the recording and writes it into soundBytes before the player is closed.
        control.commit();
        player.close();
        return soundBytes.toByteArray();
    }

    /** Начинает запись звука с микрофона в файл locator до вызова stop() */
    public void startFileRecording() {

        // The three fields are shared, so only one capture is tracked at a time. stop() releases
        // whatever a failed start left set.
        try {

            AudioManager.capturePlayer = Manager.createPlayer("capture://audio");
            AudioManager.capturePlayer.realize();
            AudioManager.recordControl = (RecordControl) AudioManager.capturePlayer.getControl("RecordControl");
            AudioManager.recordControl.setRecordLocation(AudioManager.locator);
            AudioManager.recordControl.startRecord();
            AudioManager.capturePlayer.start();
        } catch (Exception ex) {}
    }

    /**
     * Показывает изображение с камеры на экране.
     *
     * @param canvas
     *            экран, на котором показывается изображение
     */
    public void startRecording(Canvas canvas) {

        try {

            AudioManager.capturePlayer = Manager.createPlayer("capture://video");
            AudioManager.capturePlayer.realize();
            AudioManager.videoControl = (VideoControl) AudioManager.capturePlayer.getControl("VideoControl");
            // The video is drawn straight onto the canvas and stays hidden until setVisible(true).
            AudioManager.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
            AudioManager.videoControl.setVisible(true);
            AudioManager.capturePlayer.start();
        } catch (Exception ex) {}
    }

    /**
     * Делает снимок с камеры.
     *
     * @return снимок или null, если камера не включена
     */
    public static byte[] getData() {

        try {

            // This gives null when the camera was never started or stop() cleared videoControl,
            // because the NullPointerException is caught.
            return AudioManager.videoControl.getSnapshot(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Заканчивает запись звука в файл или показ изображения с камеры */
    public static void stop() {

        // An IOException from commit() is ignored, so the player is still closed after it.
        try {

            if (AudioManager.recordControl != null) {
                AudioManager.recordControl.commit();
            }
        } catch (IOException ioex) {}
        if (AudioManager.capturePlayer != null) {
            AudioManager.capturePlayer.close();
        }
        // Clearing the fields makes getData() return null and makes a second stop() do nothing.
        AudioManager.capturePlayer = null;
        AudioManager.recordControl = null;
        AudioManager.videoControl = null;
    }
}
