/*
 * Two Robolectric tests of library classes. The first builds a three-column TableView with a
 * header and three rows, asks for the text "12" to be underlined, and attaches the table to an
 * activity. It lets the main looper run so the RecyclerView lays out every cell, then checks the
 * text, color and underline of chosen cells and that a click reports the cell's text, row and
 * column. The second builds an SSLSession from a dynamic proxy whose only answer is one parsed
 * certificate, and checks that the hostname verifier accepts the certificate's name and rejects
 * another.
 */
package com.callevia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.hikvision.artemis.sdk.util.TrustAllHostnameVerifier;
import com.zendetra.tzfgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSession;

/** The two library calls: TableViewAdapter in a TableView, and the hostname verifier. */
@RunWith(RobolectricTestRunner.class)
public class TableViewAdapterTest {

    @Test
    public void adapterBindsTheCellsOfATableView() {
        // setup() drives the activity to the resumed state, so views added later are measured and
        // laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TableView table = new TableView(activity);
        table.setHeader(new String[] {"村社", "房屋数", "人数"});
        table.addRowContent("东村", "12", "30");
        table.addRowContent("西村", "8", "21");
        table.addRowContent("合计", "20", "51");
        // Underlining is matched by cell text: only the cell holding "12" is marked, and the total
        // "20" is not.
        table.setUnderLinePosition("12");
        final List<String> clicks = new ArrayList<>();
        table.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void itemClickListener(String content, int row, int column) {
                clicks.add(content + "@" + row + "," + column);
            }
        });
        table.refreshTable(0, 0);
        activity.setContentView(table);
        // Runs the queued layout passes so that view holders exist for every position.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) table.getChildAt(0);
        // One header row and three data rows of three columns give 4 × 3 = 12 cells, laid out row
        // by row, so position = row × 3 + column.
        assertEquals(12, grid.getChildCount());
        TextView header = cell(grid, 0);
        // Position 4 is grid row 1, column 1, the houses count of the first data row; position 10
        // is row 3, column 1, the total.
        TextView houses = cell(grid, 4);
        TextView total = cell(grid, 10);
        assertEquals("村社", header.getText().toString());
        assertEquals(Color.parseColor("#F96E21"), header.getCurrentTextColor());
        assertEquals("12", houses.getText().toString());
        assertEquals(1, ((Spanned) houses.getText()).getSpans(0, 2, UnderlineSpan.class).length);
        // The underlined cell takes its own color, while plain data cells stay black, as the total
        // shows.
        assertEquals(Color.parseColor("#448ACA"), houses.getCurrentTextColor());
        assertEquals("20", total.getText().toString());
        assertFalse(total.getText() instanceof Spanned);
        assertEquals(Color.BLACK, total.getCurrentTextColor());

        // Position 7 is grid row 2, column 1 ("8"). The listener reports row 1 because rows are
        // counted from the first data row, without the header, while the column stays 1.
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("[8@1,1]", clicks.toString());
    }

    @Test
    public void hostnameVerifierAcceptsOnlyTheCertificatesHost() throws Exception {
        SSLSession session = sessionWith(LOCALHOST_CERT);

        // The same session passes for "localhost" and fails for another name, so the result
        // depends on the peer certificate and not only on the host string.
        assertTrue(new TrustAllHostnameVerifier().verify("localhost", session));
        assertFalse(new TrustAllHostnameVerifier().verify("example.org", session));
    }

    private static TextView cell(RecyclerView grid, int position) {
        // Each cell's text sits in the view with id title inside the item view.
        return (TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
    }

    /** Self-signed certificate for DNS name localhost. */
    private static final String LOCALHOST_CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBljCCATugAwIBAgIUUVrQPOOJD8fJMtZqN4wCnSbfdAAwCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNTE5Mzc0NFoYDzIxMjYxMTIx\n"
            + "MTkzNzQ0WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAARelCwzf5EzhXc6ejtSG5ySb/66c+LeTrKiKRHveD2qrTCtO+OTXBCO\n"
            + "+dGSoC5dz7XL6w5ZNIwlGQX3yiWRXlkSo2kwZzAdBgNVHQ4EFgQUjcXYH/xcGYfu\n"
            + "p1YVurZn/qUnIRwwHwYDVR0jBBgwFoAUjcXYH/xcGYfup1YVurZn/qUnIRwwDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAUBgNVHREEDTALgglsb2NhbGhvc3QwCgYIKoZIzj0EAwID\n"
            + "SQAwRgIhAJv+BGyJJ7in47V0FZcP/K29osblXCW1h17tuVcvqg31AiEA2TZbLXKy\n"
            + "hcE4s8IdHy7eSLiIY06eCNOMsAprgpS8ANI=\n"
            + "-----END CERTIFICATE-----\n";

    /** A TLS session whose peer presented the given certificate. */
    private static SSLSession sessionWith(String pem) throws Exception {
        // A PEM file is ASCII text, so US_ASCII reads it without loss.
        final Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[] {SSLSession.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // Every other method returns null. A method with a primitive return type
                        // would throw on unboxing that null, so the verifier may only call
                        // object-returning methods on this session.
                        return m.getName().equals("getPeerCertificates") ? new Certificate[] {cert} : null;
                    }
                });
    }
}
