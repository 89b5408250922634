package com.quarilia.mit_atrade.commons.socket.kline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quarilia.mit_atrade.ATradeApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote socket's frames: what the client writes, and how it reads what the server sends. */
@RunWith(RobolectricTestRunner.class)
public class SocketFramingTest {

    /** A frame as the server sends it: length, protocol id (low byte first), 0x01, flags 0, reserved. */
    private static byte[] frame(int id0, int id1, byte[] body) {
        PacketWriter writer = new PacketWriter();
        writer.writeBytes(ByteUtils.shortToBytes((short) body.length));
        writer.writeByte((byte) id0);
        writer.writeByte((byte) id1);
        writer.writeByte((byte) 0x01);
        writer.writeByte((byte) 0x00);
        writer.writeBytes(new byte[]{0x00, 0x00});
        writer.writeBytes(body);
        return writer.toByteArray();
    }

    private static byte[] text(String body) throws Exception {
        return body.replace('|', '\u0001').replace(';', '\u0006').getBytes("UTF-8");
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void clientFramesCarryBodyLengthProtocolIdAndFlagsBeforeTheBody() throws Exception {
        byte[] login = MarketSocketUtils.buildLoginRequest();
        byte[] body = text("UserID=ANONYMOU|PassWord=PASSWORD|Ver=v1.1|Kind=android|");
        assertEquals(8 + body.length, login.length);
        assertArrayEquals(ByteUtils.shortToBytes((short) body.length), Arrays.copyOfRange(login, 0, 2));
        assertArrayEquals(bytes(0x01, 0xF0, 0x01, 0x0A, 0x00, 0x00), Arrays.copyOfRange(login, 2, 8));
        assertArrayEquals(body, Arrays.copyOfRange(login, 8, login.length));

        assertArrayEquals(bytes(0, 0, 0, 0, 0x01, 0x0A, 0, 0), MarketSocketUtils.buildHandshakePacket());
        assertArrayEquals(bytes(4, 0, 0x12, 0xF0, 0x01, 0x0A, 0, 0, 'V', 'e', 'r', '='),
                MarketSocketUtils.buildWareInfoRequest());
        byte[] subscribe = MarketSocketUtils.buildWareSubscription("01A01");
        assertArrayEquals(bytes(0x51, 0xF0), Arrays.copyOfRange(subscribe, 2, 4));
        assertArrayEquals(text("Kind=0|Opt=Only|BkList=|WareList=01A01|TickIdx=-1|MinIdx=0"),
                Arrays.copyOfRange(subscribe, 8, subscribe.length));
    }

    @Test
    public void loginReplyYieldsTheTradingDateUnlessItCarriesAnErrorCode() throws Exception {
        assertEquals("DATE=20240105", MarketSocketUtils.parseResponse(frame(0x01, 0xF0, text("RET=0|DATE=20240105|"))));
        assertEquals("20240105", ATradeApp.tradeDate);

        String refused = MarketSocketUtils.parseResponse(frame(0x01, 0xF0, text("ErrCode=3|DATE=20240106")));
        assertFalse(refused.startsWith("DATE"));
        assertEquals("20240105", ATradeApp.tradeDate);

        // An empty body is the heartbeat reply; a header cut short is not read at all.
        assertEquals("ok", MarketSocketUtils.parseResponse(frame(0x00, 0x00, new byte[0])));
        assertEquals("", MarketSocketUtils.parseResponse(bytes(0, 0, 0, 0)));
    }

    @Test
    public void quoteRecordsNameTheirWareAndScalePricesByItsTick() throws Exception {
        MarketSocketUtils.parseResponse(frame(0x13, 0xF0,
                text("KEY=7|WID=A01|BID=01|WN=Gold|CP=0.01|DEC=2;KEY=8|WID=B02|BID=01|WN=Rice|CP=0.1|DEC=1")));
        assertEquals("01A01", ATradeApp.wareCodes.get("A01"));
        assertEquals("Rice", ATradeApp.waresByKey.get("8").get("WN"));
        MarketSocketUtils.parseResponse(frame(0x15, 0xF0, text("BID=01|TD=20240104|FD=20240105")));
        assertEquals("20240104,20240105", ATradeApp.blockTradeDays.get("01"));

        // Two records back to back: bitmap pairs (top bit = another pair follows), then one varint
        // per flagged field. Field 0 is the ware KEY, field 15 NEWPRICE (ZigZag INT64), field 17
        // CONTNUM (INT32). 24690 = ZigZag(12345), 52 = ZigZag(26).
        byte[] body = bytes(0xC0, 0x00, 0x50, 0x00, 0x07, 0xF2, 0xC0, 0x01, 0x12,
                0xC0, 0x00, 0x40, 0x00, 0x08, 0x34);
        assertEquals("[{\"WAREID\":\"A01\",\"KEY\":\"7\",\"WARENAME\":\"Gold\",\"NEWPRICE\":\"123.45\",\"CONTNUM\":\"18\"},"
                        + "{\"WAREID\":\"B02\",\"KEY\":\"8\",\"WARENAME\":\"Rice\",\"NEWPRICE\":\"2.6\"}]",
                MarketSocketUtils.parseResponse(frame(0x00, 0xF1, body)));
    }

    @Test
    public void dealDetailsReadLittleEndianTimesAndPrices() throws Exception {
        PacketWriter body = new PacketWriter();
        PacketWriter.writeString(body, "01A01             ".substring(0, 18));
        // 1704447000 = 2024-01-05 09:30:00 UTC; 12.5f = 0x41480000; nowNum 3; flag byte.
        body.writeBytes(bytes(0x18, 0xCC, 0x97, 0x65, 0x00, 0x00, 0x48, 0x41, 0x03, 0x00, 0x00, 0x00, 0x01));
        assertEquals("getDealDetails[{\"WAREID\":\"A01\",\"TIMESTAMP\":\"1704447000\",\"HQTIME\":\"2024-01-05 09:30:00\","
                        + "\"NEWPRICE\":\"12.5\",\"NOWNUM\":\"3\"}]",
                MarketSocketUtils.parseResponse(frame(0x10, 0xF1, body.toByteArray())));
        assertEquals("no_data_generate",
                MarketSocketUtils.parseResponse(frame(0x10, 0xF1, Arrays.copyOfRange(body.toByteArray(), 0, 18))));
    }
}
