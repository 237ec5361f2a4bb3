package com.velralio.android.rn.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velralio.android.rn.TestSupport;
import com.velralio.countly.MVTUtils;
import com.velralio.countly.bean.InfoEvent;
import com.velralio.utils.MVTTools;
import com.velralio.utils.RNH5CommonStorage;

import org.junit.Test;

import java.util.Collections;

/** Jobs 8 (countly) and 10 (storage, getMVT). */
public class MozartStorageCountlyTest extends ModuleTestBase {

    @Test
    public void countlyUsesJsValuesElseMvtTools() throws Exception {
        MVTTools.IF = "i0";
        MVTTools.OF = "o0";
        MVTTools.CH = "c0";
        MVTTools.CHID = "d0";
        assertTrue(js("MozartCountly", "countlyWith", "[{\"if\":\"i1\",\"of\":\"\",\"chid\":\"d1\",\"countlyType\":\"click\",\"pt\":\"page\"}]").calls.isEmpty());
        js("MozartCountly", "countlyWith", "[{\"ch\":\"c2\",\"countlyType\":\"show\"}]");
        js("MozartCountly", "countlyWith", "[{\"countlyType\":\"info\",\"hid\":\"7\"}]");
        js("MozartCountly", "countlyWith", "[{\"countlyType\":\"other\"}]");
        assertEquals(3, MVTUtils.events.size());
        String[][] expected = {{"click", "i1", "o0", "c0", "d1"}, {"show", "i0", "o0", "c2", "d0"}, {"info", "i0", "o0", "c0", "d0"}};
        for (int i = 0; i < 3; i++) {
            InfoEvent ie = (InfoEvent) MVTUtils.events.get(i)[1];
            assertArrayEquals(expected[i], new Object[]{MVTUtils.events.get(i)[0], ie.get("if"), ie.get("of"), ie.get("ch"), ie.get("chid")});
        }
        assertEquals("page", ((InfoEvent) MVTUtils.events.get(0)[1]).get("pt"));
        assertEquals("7", ((InfoEvent) MVTUtils.events.get(2)[1]).get("hid"));
    }

    private Object[] call(String method, String args) throws Exception {
        return only(js("MozartStorage", method, args));
    }

    @Test
    public void storageModes() throws Exception {
        // modes 0, 1 and 2 share one SharedPreferences file, which outlives the module
        assertArrayEquals(new Object[]{"", "sucesss"}, call("put", "[0,{\"key\":\"k\",\"value\":\"v\"}]"));
        CallbackImpl cb = new CallbackImpl();
        new MozartStorage((ReactApplicationContext) TestSupport.reactContext(act)).get("k", 2, cb);
        assertArrayEquals(new Object[]{"", "v"}, only(cb));
        call("put", "[1,{\"key\":\"n\"}]");
        assertArrayEquals(new Object[]{"", ""}, call("get", "[\"n\",0]"));
        assertArrayEquals(new Object[]{"", "sucesss"}, call("remove", "[\"k\",1]"));
        assertArrayEquals(new Object[]{"can not find value", ""}, call("get", "[\"k\",2]"));

        // mode 4: the shared in-memory map
        RNH5CommonStorage.getInstance().remove("m");
        assertArrayEquals(new Object[]{"can not find value", ""}, call("get", "[\"m\",4]"));
        assertArrayEquals(new Object[]{"", "sucesss"}, call("put", "[4,{\"key\":\"m\",\"value\":\"w\"}]"));
        assertEquals("w", RNH5CommonStorage.getInstance().get("m"));
        assertArrayEquals(new Object[]{"", "w"}, call("get", "[\"m\",4]"));
        call("remove", "[\"m\",4]");
        assertArrayEquals(new Object[]{"can not find value", ""}, call("get", "[\"m\",4]"));
        // the map also holds the business MainActivity opened
        assertEquals("findhotel", RNH5CommonStorage.getInstance().get("business"));

        // empty key; an unknown mode answers nothing
        assertArrayEquals(new Object[]{"error", ""}, call("put", "[4,{\"key\":\"\",\"value\":\"w\"}]"));
        assertArrayEquals(new Object[]{"error", ""}, call("get", "[\"\",0]"));
        assertArrayEquals(new Object[]{"error", ""}, call("remove", "[\"\",4]"));
        assertTrue(js("MozartStorage", "get", "[\"m\",3]").calls.isEmpty());
    }

    @Test
    public void getMvt() throws Exception {
        MVTUtils.getConfig().setmMvtList(null);
        assertArrayEquals(new Object[]{""}, call("getMVT", "[]"));
        MVTUtils.MvtList list = new MVTUtils.MvtList();
        list.mvtConfig = Collections.singletonMap("443", "1");
        MVTUtils.getConfig().setmMvtList(list);
        assertArrayEquals(new Object[]{"{\"443\":\"1\"}"}, call("getMVT", "[]"));
        MVTUtils.getConfig().setmMvtList(null);
    }
}
