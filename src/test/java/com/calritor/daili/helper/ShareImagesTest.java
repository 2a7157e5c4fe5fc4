/*
 * Checks the pieces that share pictures are built from. Both kinds of QR code must decode back to
 * their text, a bitmap saved as PNG must read back with its colour, and a reused check box row
 * must show the state of the picture it is bound to. Native graphics mode gives the bitmaps real
 * pixels, which zxing and ImageIO need to read them.
 */
package com.calritor.daili.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.adapter.ShareImageAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

/** The share pictures' pieces: the QR codes, the saved PNG and the picture chooser's check boxes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImagesTest extends AppTestCase {

    /**
     * Decodes a QR bitmap with zxing: its ARGB pixels feed a luminance source and a hybrid
     * binarizer, and PURE_BARCODE tells the reader the image holds only the code; a failed decode
     * throws and fails the test.
     */
    private static String read(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        return new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void bothQrCodesCarryChineseText() throws Exception {
        // Chinese characters in the text check that both encoders keep multi-byte characters
        // intact through encoding and decoding.
        String text = "http://127.0.0.1/h5/share?title=夏季雪纺连衣裙女";
        assertEquals(text, read(QrCodeUtils.createCroppedQrCode(text, 200, 200)));
        assertEquals(text, read(QrCodeUtils.createPaddedQrCode(text, 200, 200)));
    }

    @Test
    public void theSavedPngShowsThePicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String path = new File(app.getCacheDir(), "saved.png").getPath();
        ImageSaver.saveBitmapAsPng(app, red, null, path);
        assertEquals(Color.RED, ImageIO.read(new File(path)).getRGB(50, 50));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aCheckBoxReusedForAnotherPictureShowsThatPicturesState() {
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter adapter = new ShareImageAdapter(new String[]{"a.png", "b.png"}, app);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        CheckBox box = row.itemView.findViewById(R.id.item_creat_share_cb);
        adapter.bindViewHolder(row, 0);
        box.setChecked(true);
        // Binding the same row to position 1 must clear the box ticked for position 0, and binding
        // back to 0 must tick it again, so the adapter keeps each picture's checked state apart
        // from the reused view.
        adapter.bindViewHolder(row, 1);
        assertFalse(box.isChecked());
        adapter.bindViewHolder(row, 0);
        assertTrue(box.isChecked());
    }
}
