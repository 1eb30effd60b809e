package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Hashtable;
import org.junit.Test;

/**
 * Game-parameter values between the parameter forms' models and the wire (ParamBinder).
 */
public class ParamBinderTest {

    private static Model model(String id, int type, Object current) {
        Model m = new Model();
        m.id = id;
        m.version = type;
        m.curValue = current;
        return m;
    }

    @Test
    public void typedPartOfAValueIsPicked() {
        Value v = new Value();
        v.intValue = new Integer(4);
        v.stringValue = "four";
        assertEquals(new Integer(4), ParamBinder.getValueOf(v, ParamBinder.TYPE_INT));
        assertEquals("four", ParamBinder.getValueOf(v, ParamBinder.TYPE_STRING));
        assertEquals("4", ParamBinder.toText(v, ParamBinder.TYPE_INT));
        assertNull(ParamBinder.getValueOf(null, ParamBinder.TYPE_INT));
    }

    @Test
    public void typedTextBecomesTypedValue() {
        assertEquals(new Integer(6), ParamBinder.toData(model("maxplayers", ParamBinder.TYPE_INT, "6")).intValue);
        assertEquals(Boolean.TRUE, ParamBinder.toData(model("private", ParamBinder.TYPE_BOOL, Boolean.TRUE)).boolValue);
        assertEquals("CASH", ParamBinder.toData(model("gametype", ParamBinder.TYPE_STRING, "CASH")).stringValue);
    }

    @Test
    public void emptyOrBadNumberIsSentAsUnset() {
        // QuickGameScreen leaves an int parameter out of the request when it is Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, ParamBinder.toData(model("bet", ParamBinder.TYPE_INT, "")).intValue.intValue());
        assertEquals(Integer.MIN_VALUE, ParamBinder.toData(model("bet", ParamBinder.TYPE_INT, "12x")).intValue.intValue());
        assertEquals(Integer.MIN_VALUE, ParamBinder.toData(model("bet", ParamBinder.TYPE_INT, null)).intValue.intValue());
    }

    @Test
    public void storedValueOfAnExtraParamIsKept() {
        Value stored = new Value("FREE");
        assertSame(stored, ParamBinder.toData(model("gametype", ParamBinder.TYPE_STRING, stored)));
    }

    @Test
    public void controlIsFoundByModelId() {
        Hashtable components = new Hashtable();
        View min = new ContentPanel();
        components.put(min, model("minplayers", ParamBinder.TYPE_INT, "2"));
        assertSame(min, ParamBinder.findKeyByName("minplayers", components));
        assertNull(ParamBinder.findKeyByName("maxplayers", components));
        assertNull(ParamBinder.findKeyByName(null, components));
    }
}
