package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

/** Invite friends: the phone book is read through PIM (this machine's contacts file) into one entry per number. */
public class ContactListLoaderTest {

    private File file;

    private ObjectList load() {
        final ObjectList[] loaded = new ObjectList[1];
        new ContactListLoader(new ConsoleLogger(), new ObjectList(), new ContactListCallback() {
            public void onLoaded(ObjectList contacts) {
                loaded[0] = contacts;
            }
        }).run();
        return loaded[0];
    }

    @After
    public void clear() {
        System.clearProperty("contacts.file");
        if (file != null) {
            file.delete();
        }
    }

    @Test
    public void listsEachPhoneNumberWithItsNameAndType() throws Exception {
        file = File.createTempFile("contacts", ".vcf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("BEGIN:VCARD\nFN:Ann Smith\nN:Smith;Ann;;;\nTEL;TYPE=CELL:+100\nTEL;TYPE=HOME,VOICE:+101\nEND:VCARD\n"
                + "BEGIN:VCARD\nN:Brown;Bob;;;\nTEL;WORK:+200\nEND:VCARD\n"
                + "BEGIN:VCARD\nFN:No Phone\nEND:VCARD\n").getBytes("UTF-8"));
        out.close();
        System.setProperty("contacts.file", file.getPath());

        ObjectList contacts = load();
        assertEquals(3, contacts.size());
        ContactInfo mobile = (ContactInfo) contacts.elementAt(0);
        assertEquals("Ann Smith", mobile.name);
        assertEquals("+100", mobile.phone);
        assertEquals(16, mobile.flags);
        assertEquals("Mobile", mobile.label);
        assertEquals("Home", ((ContactInfo) contacts.elementAt(1)).label);
        // No formatted name: "given family" from the NAME parts.
        ContactInfo work = (ContactInfo) contacts.elementAt(2);
        assertEquals("Bob Brown", work.name);
        assertEquals("Work", work.label);
    }

    @Test
    public void withoutAPhoneBookTheListIsEmpty() {
        System.setProperty("contacts.file", new File("no-such-dir", "contacts.vcf").getPath());
        assertEquals(0, load().size());
    }
}
