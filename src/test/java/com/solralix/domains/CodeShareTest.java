/*
 * Tests the QR card of domain 4, opened from the domain info screen. The test decodes the drawn
 * code with ZXing to check that it holds the domain's share link. It then saves the card to a file
 * and shares it to WeChat, checking that each path produces a non-empty image file. decode() reads
 * the image view's bitmap, and the main looper is idled for a second after each tap.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solralix.movie.R;
import com.solralix.seoul.CodeShareActivity;
import com.solralix.seoul.PlanetInfoEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The domain's QR card (D8): the code holds the domain link; save and share the card. */
public class CodeShareTest extends DomainsBase {

    /**
     * Copies the bitmap's pixels row by row, with the width as the stride, into one int array. It
     * then passes them through ZXing's luminance source and hybrid binarizer to the QR reader and
     * returns the decoded text; the reader throws if it finds no code.
     */
    static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void qrCardShowsTheLinkAndIsSavedAndShared() throws Exception {
        // The info screen opens for domain 4 of planet type 4; its QR row starts the card screen.
        PlanetInfoEditActivity info = Robolectric.buildActivity(PlanetInfoEditActivity.class, new Intent()
                .putExtra("domainId", 4).putExtra("planetType", 4)).setup().get();
        settle();
        info.findViewById(R.id.er_wei_code_layout).performClick();
        CodeShareActivity card = next(info, CodeShareActivity.class);
        assertEquals("Voices", text(card, R.id.domain_name));
        assertEquals("http://h5.planetapp.example/m1/share/planet_4_homeland_4/s.html",
                decode((ImageView) card.findViewById(R.id.code_img)));

        // After save, one idle second lets the write finish. The latest toast text is then read as
        // a file path and must name a non-empty file.
        card.findViewById(R.id.save_loacl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).length() > 0);

        // Registering WeChat's share component makes the card's WeChat button find the app.
        shadowOf(card.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        card.findViewById(R.id.share_wx).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent shared = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
        // The shared stream Uri's path must point to a non-empty image file.
        assertTrue(new File(((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
