package com.telvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * termb's NFC read: a second-generation ID card is held to the reader (an NfcB tag built here),
 * and its files go through the card-reading server reached by the vendor's native socket library
 * (invssock, played here by SamServer).
 */
@RunWith(RobolectricTestRunner.class)
public class TermbTest {
    private static final byte[] SERIAL = {0x12, 0x34, 0x56, 0x78, (byte) 0x9a, (byte) 0xbc, (byte) 0xde, (byte) 0xf0};
    /** Bytes per file read, as the server tells the reader */
    private static final int CHUNK = 0x70;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    @Test
    @Config(shadows = SamServer.class)
    public void nfcReadDecodesTheCard() {
        termb reader = new termb();
        reader.ExtSetSvr("127.0.0.1", 3333);

        assertEquals(0, reader.NfcReadCard(context, cardIntent(), false));

        assertEquals("127.0.0.1:3333", SamServer.address);
        assertEquals("张三", reader.mCard.name);
        assertEquals("11010119900307001X", reader.mCard.idNo);
        assertEquals("123456789ABCDEF0", reader.mCard.id1);
    }

    @Test
    @Config(shadows = SamServer.class)
    public void aCardRefusingTheChallengeEndsTheRead() {
        Card card = new Card();
        card.refuseChallenge = true;
        termb reader = new termb();
        reader.ExtSetSvr("127.0.0.1", 3333);

        assertEquals(-19, reader.NfcReadCard(context, cardIntent(card), false));
        assertNull(reader.mCard);
    }

    @Test
    public void withoutTheNativeLibraryTheReadStopsWithALinkError() {
        termb reader = new termb();
        reader.ExtSetSvr("127.0.0.1", 3333);
        try {
            reader.NfcReadCard(context, cardIntent(), false);
            fail("read without libinvssock");
        } catch (UnsatisfiedLinkError expected) {
        }
        assertNull(reader.mCard);
    }

    /** The intent the system hands over when the card is held to the phone. */
    private static Intent cardIntent() {
        return cardIntent(new Card());
    }

    private static Intent cardIntent(Card card) {
        Tag tag = new Tag(SERIAL, new int[] {TagTechnology.NFC_B}, new Bundle[] {new Bundle()}, 1, 0L,
                (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                        card));
        tag.setConnectedTechnology(TagTechnology.NFC_B);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** The card's text file: UCS-2 fields, space padded, in the card's order. */
    static byte[] textFile() {
        String[][] fields = {{"张三", "30"}, {"1", "2"}, {"01", "4"}, {"19900307", "16"},
                {"北京市东城区测试路1号", "70"}, {"11010119900307001X", "36"}, {"北京市公安局东城分局", "30"},
                {"20200101", "16"}, {"20400101", "16"}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] f : fields) {
            byte[] b = Arrays.copyOf(f[0].getBytes(Charset.forName("UTF-16LE")), Integer.parseInt(f[1]));
            for (int i = f[0].length() * 2; i < b.length; i += 2) {
                b[i] = ' ';
            }
            out.write(b, 0, b.length);
        }
        return Arrays.copyOf(out.toByteArray(), 256);
    }

    /** An ID card answering the reader's commands (its files are sent to the server as they are). */
    static class Card implements InvocationHandler {
        private byte[] file = new byte[0];
        /** Answers the challenge with a bare error status, as a card refusing it does */
        private boolean refuseChallenge;

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            if (m.getName().equals("isTagUpToDate")) {
                return true;
            }
            if (m.getName().equals("transceive")) {
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer((byte[]) args[1]));
            }
            Class<?> r = m.getReturnType();
            return r == int.class ? 0 : r == boolean.class ? false : null;
        }

        private byte[] answer(byte[] c) {
            if (c.length == 5 && c[0] == 0 && c[1] == (byte) 0xb0) { // read the selected file at an offset
                int at = ((c[2] & 0xff) << 8) | (c[3] & 0xff);
                return ok(Arrays.copyOfRange(file, at, at + (c[4] & 0xff)));
            }
            if (c.length == 5 && c[1] == 0x36) { // serial number
                return ok(SERIAL);
            }
            if (c.length == 7 && c[1] == (byte) 0xA4) { // select file
                int id = ((c[5] & 0xff) << 8) | (c[6] & 0xff);
                file = id == 0x6012 ? textFile() : new byte[id == 0x6011 ? 214 : 1024];
                return ok(new byte[0]);
            }
            if (c.length == 5 && c[1] == (byte) 0xb0) { // card id
                return ok(new byte[32]);
            }
            if (c[1] == (byte) 0x84 && refuseChallenge) {
                return new byte[] {0x6a, (byte) 0x82};
            }
            if (c[1] == (byte) 0x88 || c[1] == (byte) 0x84) { // authentication
                return ok(new byte[8]);
            }
            return ok(new byte[0]);
        }

        private static byte[] ok(byte[] data) {
            byte[] r = Arrays.copyOf(data, data.length + 2);
            r[data.length] = (byte) 0x90;
            return r;
        }
    }

    /**
     * Stand-in for the reader vendor's native socket library and its card-reading server: it
     * collects the card files the reader sends (0xd4) and answers 0xd7 with the decoded record
     * (lengths of the text and photo, then the text and the photo).
     */
    @Implements(invssock.class)
    public static class SamServer {
        static String address;
        static Map<Integer, ByteArrayOutputStream> files = new HashMap<>();

        @Implementation
        protected static int connect(String ip, int port, int msec) {
            address = ip + ":" + port;
            files.clear();
            return 5;
        }

        @Implementation
        protected static int sendSockCmd(int sock, int cmd, byte[] buf, int len, int timeout) {
            if (cmd == 0xd4) {
                int id = ((buf[0] & 0xff) << 8) | (buf[1] & 0xff);
                if (!files.containsKey(id)) {
                    files.put(id, new ByteArrayOutputStream());
                }
                files.get(id).write(buf, 4, buf[3] & 0xff);
            }
            return 1;
        }

        @Implementation
        protected static byte[] recvSockCmd(int sock, int cmd, int timeout) {
            if (cmd == 0xd1) {
                return new byte[26];
            }
            if (cmd == 0xd2) {
                return new byte[10];
            }
            if (cmd == 0xd3) {
                return new byte[] {(byte) CHUNK};
            }
            byte[] text = files.get(0x6012).toByteArray();
            byte[] photo = files.get(0x6013).toByteArray();
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            record.write(new byte[10], 0, 10);
            record.write(new byte[] {(byte) (text.length >> 8), (byte) text.length,
                    (byte) (photo.length >> 8), (byte) photo.length}, 0, 4);
            record.write(text, 0, text.length);
            record.write(photo, 0, photo.length);
            return record.toByteArray();
        }

        @Implementation
        protected static void closeCmd(int sock) {
        }
    }
}
