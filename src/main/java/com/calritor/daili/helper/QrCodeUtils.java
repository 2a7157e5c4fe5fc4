/*
 * Turns text into QR code bitmaps with ZXing. createQrCode encodes at 200x200 with default hints
 * and lets BarcodeEncoder draw the result. The other two encode at the requested size with UTF-8,
 * error level H and a 1-module margin, trim the matrix to its dark area, optionally add a 10-pixel
 * white border, and paint it pixel by pixel into a black and white ARGB bitmap. Each method
 * returns null when encoding fails.
 */
package com.calritor.daili.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

/**
 * <p>
 * 生成二维码需要三个参数，就是你需要生成二维码里面包含的内容，二维码的宽度以及二维码的高度。
 * 由于二维码矩阵是按点存储的，所以需要使用程序将其绘制成Bitmap。
 */
public class QrCodeUtils {

    /**
     * Holds static helpers only, so no instances are made.
     */
    private QrCodeUtils() {

    }

    public static Bitmap createQrCode(String url) {
        Bitmap bitmap = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        //建立位矩阵，对要转换成图片的数据进行编码，然后构造bitmap
        try {
            // Without hints, ZXing keeps its default quiet zone and charset, unlike the UTF-8,
            // level-H calls below.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, 200, 200);
            //将矩阵绘制成Bitmap
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {

        }


        return bitmap;
    }

    //string:内容
    //qr_code_width:二维码宽度
    //qr_code_height:二维码高度
    //直接用这个返回一张bitMap
    public static Bitmap createCroppedQrCode(String string, int qr_code_width, int qr_code_height) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets a scanner recover about 30% of damaged codewords, at the cost of more
            // modules for the same text.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            //生成最原始的绘制二维码矩阵
            QRCodeWriter matrixWriter = new QRCodeWriter();
            BitMatrix referenceMatrix = matrixWriter.encode(string, BarcodeFormat.QR_CODE, qr_code_width, qr_code_height, hints);

            //裁剪掉边缘，得到实际的图片像素
            BitMatrix resultMatrix = cropMatrix(referenceMatrix);
            //利用resultMatrix获取到实际图片的宽高
            int width = resultMatrix.getWidth();
            int height = resultMatrix.getHeight();
            //定义一个新的图片的数组
            int[] pixels = new int[width * height];
            //开始绘制图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (resultMatrix.get(x, y)) {
                        // Row-major index: with width 3, pixel (x=1, y=2) sits at 2 * 3 + 1 = 7;
                        // set cells are black, the rest white.
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }

            }
            // setPixels reads rows of width entries, matching the row-major fill above.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Uses the same encoding as createCroppedQrCode, but padMatrix puts 10 white pixels back on
     * each side, so the 168x168 example becomes 188x188.
     */
    public static Bitmap createPaddedQrCode(String string, int qr_code_width, int qr_code_height) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            //生成最原始的绘制二维码矩阵
            QRCodeWriter matrixWriter = new QRCodeWriter();
            BitMatrix referenceMatrix = matrixWriter.encode(string, BarcodeFormat.QR_CODE, qr_code_width, qr_code_height, hints);

            //裁剪掉边缘后重新加上固定留白
            BitMatrix padMatrix = padMatrix(referenceMatrix);
            //利用padMatrix获取到实际图片的宽高
            int width = padMatrix.getWidth();
            int height = padMatrix.getHeight();
            //定义一个新的图片的数组
            int[] pixels = new int[width * height];
            //开始绘制图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (padMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }

            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {

        }

        return bitmap;
    }

    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // getEnclosingRectangle returns the left, top, width and height of the set bits.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Shifts each bit by the rectangle origin: with left and top at 16, source (16,
                // 16) lands on (0, 0).
                if (matrix.get(rec[0] + i, rec[1] + j)) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }


    /**
     * Crops like cropMatrix, then adds 20 pixels to each dimension and places the content at
     * offset 10, so each side gets 10 white pixels. Content 168 wide spans x 10 to 177 in a
     * 188-wide matrix.
     */
    private static BitMatrix padMatrix(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        //加大二维码面积空间20px
        int resWidth = rec[2] + 20;
        int resHeight = rec[3] + 20;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        // Only the content box is copied; the 20 pixels added are the margin.
        for (int i = 0; i < rec[2]; i++) {
            for (int j = 0; j < rec[3]; j++) {
                if (matrix.get(rec[0] + i, rec[1] + j)) {
                    //内容偏移10px，使其外层留白
                    resMatrix.set(i + 10, j + 10);
                }
            }
        }
        return resMatrix;
    }
}
