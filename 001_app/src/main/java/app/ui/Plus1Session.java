/*
 * Builds the ad request URL for a site. It uses a random page id held in a static field shared by
 * all instances, a client session id stored in record 42 of a record store so that it survives
 * restarts, the URL-encoded platform user agent, and optional sex and age. toString creates and
 * saves these values on first use and reuses them afterwards.
 */
package app.ui;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class Plus1Session {

    public int site;

    private final char[] hexDigits = (new String("0123456789abcdef")).toCharArray();
    private String clientSession;
    private static String pageId = "";
    private SexEnumerator sex;
    private int age;

    public Plus1Session() {
        clientSession = "";
        sex = null;
        age = 0;
    }

    protected static String getUserAgent() {
        return AppShell.getPlatformInfo();
    }

    /**
     * Any exception is swallowed, so failing to save only means a new id is generated on the next
     * launch.
     */
    private static void saveSession(String clientSession) {
        RecordStore recordStore = null;
        String recordStoreName = "plus1SessionStorage";
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);

            // setRecord needs an id that exists, so empty records are added until id 42 is there.
            while (recordStore.getNextRecordID() <= 42) {
                recordStore.addRecord(null, 0, 0);
            }
            recordStore.setRecord(42, clientSession.getBytes(), 0, clientSession.getBytes().length);

            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Appends random digits from hexDigits until the string is 40 characters long.
     */
    private String generateSession() {
        Random r = new Random();
        String session = "";
        while (session.length() < 0x28) {
            int c = r.nextInt(0xf);
            session += hexDigits[c];
        }

        return session;
    }

    /**
     * Opens the store, creating it if absent, and returns "" when record 42 cannot be read,
     * because the exception is swallowed.
     */
    private static String loadSession() {
        String session = "";
        RecordStore recordStore = null;
        String recordStoreName = "plus1SessionStorage";
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);

            final byte[] data = recordStore.getRecord(42);
            session = new String(data, 0, data.length);

            recordStore.closeRecordStore();
        } catch (Exception e) {
        }

        return session;
    }

    @Override
    public String toString() {
        // The query carries site, pageId, clientSession, userAgent and, when set, sex and age, in
        // that order.
        String url = "http://ro.plus1.wapstart.ru/?area=application&site=" + site + "&pageId=";

        if (pageId.length() == 0) {
            pageId = generateSession();
        }

        url += pageId + "&clientSession=";

        // An id stored by an earlier run takes precedence. A new id is generated and saved only
        // when none can be loaded.
        if (clientSession.length() <= 0) {
            clientSession = loadSession();
            if (clientSession.length() == 0) {
                clientSession = generateSession();
                saveSession(clientSession);
            }
        }

        url += TextUtil.urlEncode(clientSession) + "&userAgent=" + TextUtil.urlEncode(getUserAgent());

        if (sex != null) {
            url += "&sex=" + sex.index;
        }
        if (age != 0) {
            url += "&age=" + age;
        }

        return url;
    }

}
