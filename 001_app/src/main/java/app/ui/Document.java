/*
 * Decodes a large record from tagged bytes. Each field number goes to one of three paths: a scalar
 * assignment, a nested message decode, or an append to one of five Vectors for repeated fields.
 * Nested messages (RouteSet, Session, Track, Section, Address, Settings2, Attribute, Lease) each
 * run their own mergeFrom on the sub-bytes, so a failure deep inside surfaces here as
 * ProtoException. After the loop the required-field check runs, and only then are the Vectors
 * copied into typed arrays in wire order.
 */
package app.ui;

import java.util.Vector;

public final class Document {
    /**
     * revision and the int enum fields (cycle, weight, level, phase, mode, step) are primitives
     * that default to 0, so an absent field cannot be told from an explicit 0. Boxed fields stay
     * null when absent.
     */
    public long revision;
    public Boolean explicit;
    public int cycle;
    public Boolean active;
    public Boolean repeat;
    public Boolean shuffle;

    public Long expiresAt;
    public Integer priority;
    public Lease leases[];
    public Session history;
    public int weight;
    public Section section;
    public int level;
    public int phase;

    public String title;
    public String subtitle;
    public String description;
    public Track details;
    public Section sections[];
    public Track tracks[];

    public Integer channels;
    public Integer retryCount;
    public Attribute nodes[];
    public Integer backoff;

    public Attribute extras[];
    public Address meta;
    public Integer bitrate;

    public int mode;
    public Settings2 settings;
    public int step;
    public RouteSet routeSet;
    public Integer deadline;
    public Long sequence;
    public Long startMs;
    public Long endMs;
    public Long fadeMs;
    public Long padMs;

    /**
     * Calling this again on the same object keeps any scalar or nested field that the new input
     * omits. Each repeated array, however, is rebuilt from the new input alone.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        boolean hasRevision = false;
        boolean hasTitle = false;
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        // Repeated fields collect here in arrival order, because the final count is unknown until
        // the loop ends. Each is converted to an exactly sized array afterwards.
        Vector extrasVector = new Vector();
        Vector nodesVector = new Vector();
        Vector tracksVector = new Vector();
        Vector sectionsVector = new Vector();
        Vector leasesVector = new Vector();
        while (tag != 0) {
            // Field 41 sent length-delimited has tag 41*8+2 = 330, and 330 >>> 3 = 41 reaches the
            // section case.
            int field = tag >>> 3;
            switch (field) {
                case 1: { this.revision = r.readInt64(); hasRevision = true; break; }
                case 2: { this.title = r.readString(); hasTitle = true; break; }
                case 4: { this.bitrate = new Integer(r.readUInt32()); break; }
                case 5: { this.channels = new Integer(r.readUInt32()); break; }
                // Fields 6 and 36 both hold Attribute elements but go to separate lists, extras
                // and nodes.
                case 6: { Attribute element = new Attribute(); element.mergeFrom(r.readByteString()); extrasVector.addElement(element); break; }
                // When a singular nested field appears twice, a fresh object is built each time,
                // so the later occurrence replaces the earlier one instead of merging into it.
                case 7: { this.routeSet = new RouteSet(); routeSet.mergeFrom(r.readByteString()); break; }
                case 8: { this.phase = r.readEnum(); break; }
                case 9: { this.cycle = r.readEnum(); break; }
                case 10: { this.step = r.readEnum(); break; }
                case 11: { this.priority = new Integer(r.readUInt32()); break; }
                case 12: { this.deadline = new Integer(r.readUInt32()); break; }
                case 13: { this.sequence = new Long(r.readInt64()); break; }
                case 14: { this.history = new Session(); history.mergeFrom(r.readByteString()); break; }
                case 15: { this.description = r.readString(); break; }
                case 16: { Track element = new Track(); element.mergeFrom(r.readByteString()); tracksVector.addElement(element); break; }
                case 17: { Section element = new Section(); element.mergeFrom(r.readByteString()); sectionsVector.addElement(element); break; }
                case 18: { Lease element = new Lease(); element.mergeFrom(r.readByteString()); leasesVector.addElement(element); break; }
                case 19: { this.subtitle = r.readString(); break; }
                // Booleans are boxed so that null means absent; an explicit false arrives as
                // Boolean false.
                case 20: { this.explicit = new Boolean(r.readBool()); break; }
                case 21: { this.repeat = new Boolean(r.readBool()); break; }
                case 22: { this.shuffle = new Boolean(r.readBool()); break; }
                case 23: { this.startMs = new Long(r.readInt64()); break; }
                case 24: { this.endMs = new Long(r.readInt64()); break; }
                case 25: { this.fadeMs = new Long(r.readInt64()); break; }
                case 27: { this.padMs = new Long(r.readInt64()); break; }
                case 28: { this.weight = r.readEnum(); break; }
                case 29: { this.expiresAt = new Long(r.readInt64()); break; }
                case 30: { this.active = new Boolean(r.readBool()); break; }
                case 33: { this.mode = r.readEnum(); break; }
                case 34: { this.level = r.readEnum(); break; }
                case 35: { this.details = new Track(); details.mergeFrom(r.readByteString()); break; }
                case 36: { Attribute element = new Attribute(); element.mergeFrom(r.readByteString()); nodesVector.addElement(element); break; }
                case 37: { this.meta = new Address(); meta.mergeFrom(r.readByteString()); break; }
                case 38: { this.settings = new Settings2(); settings.mergeFrom(r.readByteString()); break; }
                case 39: { this.retryCount = new Integer(r.readUInt32()); break; }
                case 40: { this.backoff = new Integer(r.readUInt32()); break; }
                case 41: { this.section = new Section(); section.mergeFrom(r.readByteString()); break; }
                // Numbers with no case, such as 3, 26, 31 and 32, are skipped, so input carrying
                // extra fields still decodes.
                default: { r.skipField(tag); break; }
            }
            tag = r.readTag();
        }
        // rejected only when neither the revision nor the title was present
        if (!hasRevision && !hasTitle) throw ProtoException.missingRequiredField();
        // If the required check throws, these arrays are never rebuilt and keep whatever a
        // previous call left. Scalars read before the throw stay assigned.
        this.sections = new Section[sectionsVector.size()];
        for (int i = 0; i < sectionsVector.size(); i++) sections[i] = (Section)sectionsVector.elementAt(i);
        this.extras = new Attribute[extrasVector.size()];
        for (int i = 0; i < extrasVector.size(); i++) extras[i] = (Attribute)extrasVector.elementAt(i);
        this.nodes = new Attribute[nodesVector.size()];
        for (int i = 0; i < nodesVector.size(); i++) nodes[i] = (Attribute)nodesVector.elementAt(i);
        this.tracks = new Track[tracksVector.size()];
        for (int i = 0; i < tracksVector.size(); i++) tracks[i] = (Track)tracksVector.elementAt(i);
        this.leases = new Lease[leasesVector.size()];
        for (int i = 0; i < leasesVector.size(); i++) leases[i] = (Lease)leasesVector.elementAt(i);
    }
}
