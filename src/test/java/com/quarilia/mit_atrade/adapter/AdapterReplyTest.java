/*
 * Checks how AdapterClient's two private reply parsers turn a reply body into a map, calling them
 * by reflection. The list format keeps the top-level fields and turns the DATAS objects into
 * string maps. The header-row format takes the first DATAS array as column names and each later
 * array as a row. Both parsers read plain JSON or a base64 zip made by zipBase64, and both reject
 * a body that has no STATE by throwing ResponseException.
 */
package com.quarilia.mit_atrade.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.quarilia.mit_atrade.commons.exception.ResponseException;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How AdapterClient turns a reply body into the map every screen reads. The parsers are private
 * and the base URL is fixed when the class loads, so the reply bodies go to them directly.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterReplyTest {

    /** AdapterClient.parseResponse: the list format (callAdapter with zip=false). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> listReply(String body) throws Exception {
        return (Map<String, Object>) call("parseResponse", new Class[]{String.class}, body);
    }

    /** AdapterClient.parseResponseCompressed: the header-row format (callAdapter with zip=true). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> headerRowReply(String body) throws Exception {
        // The Boolean argument is FALSE in every header-row case here.
        return (Map<String, Object>) call("parseResponseCompressed", new Class[]{String.class, Boolean.class},
                body, Boolean.FALSE);
    }

    /**
     * Calls the private static method, then unwraps the InvocationTargetException so tests can
     * catch the parser's own ResponseException directly.
     */
    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = AdapterClient.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Packs the JSON into a single zip entry and base64-encodes the archive, the shape the parsers
     * unpack before reading the JSON.
     */
    private static String zipBase64(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("reply.json"));
        zip.write(json.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> rows(Map<String, Object> reply) {
        // After parsing, DATAS is a list of string maps, except for MT1003, where it stays text;
        // this cast only fits the other replies.
        return (List<Map<String, String>>) reply.get("DATAS");
    }

    @Test
    public void successReplyKeepsTopLevelFieldsAndTurnsDatasIntoRows() throws Exception {
        Map<String, Object> reply = listReply(
                "{\"STATE\":0,\"TOKEN\":\"t-9\",\"DATAS\":[{\"WAREID\":\"A01\",\"NEWPRICE\":12.3},{\"WAREID\":\"B02\"}]}");
        assertTrue(ViewFormatUtils.isSuccess(reply));
        assertEquals("t-9", reply.get("TOKEN"));
        assertEquals(2, rows(reply).size());
        // Numbers come back as strings, so 12.3 becomes "12.3", and a row may lack fields that the
        // other row has.
        assertEquals("12.3", rows(reply).get(0).get("NEWPRICE"));
        assertEquals("B02", rows(reply).get(1).get("WAREID"));

        // STATUS stands for STATE; no DATAS means an empty list. MT1003 (login) keeps DATAS as text.
        Map<String, Object> status = listReply("{\"STATUS\":\"0\"}");
        assertTrue(ViewFormatUtils.isSuccess(status));
        assertEquals(new ArrayList<Map<String, String>>(), status.get("DATAS"));
        // The single DATAS object of MT1003 comes back as the text of a one-element JSON array.
        assertEquals("[{\"TRADERID\":\"u1\"}]",
                listReply("{\"STATE\":\"0\",\"ADAPTER\":\"MT1003\",\"DATAS\":{\"TRADERID\":\"u1\"}}").get("DATAS"));
    }

    @Test
    public void failureStateComesBackWithItsMessageAndAReplyWithoutStateIsRejected() throws Exception {
        Map<String, Object> reply = listReply("{\"STATE\":\"102\",\"MSG\":\"password wrong\"}");
        assertFalse(ViewFormatUtils.isSuccess(reply));
        assertTrue(ViewFormatUtils.hasMessage(reply));
        // A failure still carries its STATE, its MSG and an empty row list.
        assertEquals("102", reply.get("STATE"));
        assertEquals("password wrong", reply.get("MSG"));
        assertTrue(rows(reply).isEmpty());

        // Neither a JSON object without STATE nor a body that is not JSON is accepted by either
        // parser.
        String[] bad = {"{\"MSG\":\"no state\"}", "<html>502</html>"};
        for (String body : bad) {
            try {
                listReply(body);
                fail(body);
            } catch (ResponseException expected) {
                // callAdapter turns this into an empty map
            }
            try {
                headerRowReply(body);
                fail(body);
            } catch (ResponseException expected) {
                // same for the header-row format
            }
        }
    }

    @Test
    public void zippedReplyIsUnpackedAndHeaderRowDatasBecomesRows() throws Exception {
        Map<String, Object> listed = listReply(zipBase64("{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"A01\"}]}"));
        assertTrue(ViewFormatUtils.isSuccess(listed));
        assertEquals("A01", rows(listed).get(0).get("WAREID"));

        // The header row [WAREID, NEWPRICE] names the columns, so [A01, 12.30] becomes
        // {WAREID=A01, NEWPRICE="12.30"}, keeping the trailing zero.
        Map<String, Object> market = headerRowReply(zipBase64(
                "{\"STATE\":\"0\",\"DATAS\":[[\"WAREID\",\"NEWPRICE\"],[\"A01\",\"12.30\"],[\"B02\",\"0\"]]}"));
        assertTrue(ViewFormatUtils.isSuccess(market));
        assertEquals(2, rows(market).size());
        assertEquals("12.30", rows(market).get(0).get("NEWPRICE"));
        assertEquals("B02", rows(market).get(1).get("WAREID"));
        // A DATAS that holds only the header row gives an empty list, not a row of column names.
        assertTrue(rows(headerRowReply("{\"STATE\":\"0\",\"DATAS\":[[\"WAREID\",\"NEWPRICE\"]]}")).isEmpty());
    }
}
