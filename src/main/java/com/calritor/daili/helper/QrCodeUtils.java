package com.calritor.daili.helper;

import android.graphics.Bitmap;

import com.google.b.g_2;
import com.google.b.l;
import com.google.b.w;

import java.util.Hashtable;

/**
 * <p>
 * 生成二维码需要三个参数，就是你需要生成二维码里面包含的内容，二维码的宽度以及二维码的高度。
 * 由于二维码矩阵是按点存储的，所以需要使用程序将其绘制成Bitmap。
 */
public class QrCodeUtils {

    private QrCodeUtils() {

    }

    /**
     * Always encodes at 200 x 200; returns null when either caught exception is thrown.
     */
    public static Bitmap createQrCode(String url) {
        Bitmap bitmap = null;
        l writer = new l();
        //建立位矩阵，对要转换成图片的数据进行编码，然后构造bitmap
        try {
            com.google.b.c.b_2 matrix = writer.a(url, com.google.b.a_2.QR_CODE, 200, 200);
            //将矩阵绘制成Bitmap
            com.journeyapps.barcodescanner.b_2 barcodeEncoder = new com.journeyapps.barcodescanner.b_2();
            bitmap = barcodeEncoder.a(matrix);
        } catch (w e) {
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
        Bitmap mBitmap = null;
        try {
            Hashtable<g_2, Object> hints = new Hashtable<g_2, Object>();
            hints.put(g_2.CHARACTER_SET, "utf-8");
            hints.put(g_2.ERROR_CORRECTION, com.google.b.j.a.f.H);
            hints.put(g_2.MARGIN, 1);
            //生成最原始的绘制二维码矩阵
            com.google.b.j.b_2 matrixWriter = new com.google.b.j.b_2();
            com.google.b.c.b_2 referenceMatrix = matrixWriter.a(string, com.google.b.a_2.QR_CODE, qr_code_width, qr_code_height);

            //裁剪掉边缘，得到实际的图片像素
            com.google.b.c.b_2 resultMatrix = cropMatrix(referenceMatrix);
            //利用resultMatrix获取到实际图片的宽高
            int width = resultMatrix.f();
            int height = resultMatrix.g();
            //定义一个新的图片的数组
            int[] pixels = new int[width * height];
            //开始绘制图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (resultMatrix.a(x, y)) {
                        // Row-major index: with width 3, pixel (x=1, y=2) sits at 2 * 3 + 1 = 7;
                        // set cells are opaque black, the rest opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }

            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Stride equals width because the pixel rows are packed back to back.
            mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {

        }

        return mBitmap;
    }

    /**
     * Like createCroppedQrCode, but the cropped content gets 20 extra pixels in each dimension as
     * white margin.
     */
    public static Bitmap createPaddedQrCode(String string, int qr_code_width, int qr_code_height) {
        Bitmap mBitmap = null;
        try {
            Hashtable<g_2, Object> hints = new Hashtable<g_2, Object>();
            hints.put(g_2.CHARACTER_SET, "utf-8");
            hints.put(g_2.ERROR_CORRECTION, com.google.b.j.a.f.H);
            hints.put(g_2.MARGIN, 1);
            //生成最原始的绘制二维码矩阵
            com.google.b.j.b_2 matrixWriter = new com.google.b.j.b_2();
            com.google.b.c.b_2 referenceMatrix = matrixWriter.a(string, com.google.b.a_2.QR_CODE, qr_code_width, qr_code_height);

            //裁剪掉边缘后重新加上固定留白
            com.google.b.c.b_2 padMatrix = padMatrix(referenceMatrix);
            //利用padMatrix获取到实际图片的宽高
            int width = padMatrix.f();
            int height = padMatrix.g();
            //定义一个新的图片的数组
            int[] pixels = new int[width * height];
            //开始绘制图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (padMatrix.a(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }

            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {

        }

        return mBitmap;
    }

    /**
     * Copies the region starting at rec[0], rec[1] with size rec[2] x rec[3] into a new matrix of
     * that size, moved to the origin.
     */
    private static com.google.b.c.b_2 cropMatrix(com.google.b.c.b_2 matrix) {
        int[] rec = matrix.c();
        int resWidth = rec[2];
        int resHeight = rec[3];
        com.google.b.c.b_2 resMatrix = new com.google.b.c.b_2(resWidth, resHeight);
        resMatrix.a();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.a(rec[0] + i, rec[1] + j)) {
                    resMatrix.b(i, j);
                }
            }
        }
        return resMatrix;
    }


    private static com.google.b.c.b_2 padMatrix(com.google.b.c.b_2 matrix) {
        // Example: rec[2] = 150 gives width 170 with content shifted by 10, leaving 10 white
        // pixels on each side.
        int[] rec = matrix.c();
        //加大二维码面积空间20px
        int resWidth = rec[2] + 20;
        int resHeight = rec[3] + 20;
        com.google.b.c.b_2 resMatrix = new com.google.b.c.b_2(resWidth, resHeight);
        resMatrix.a();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.a(rec[0] + i, rec[1] + j)) {
                    //内容偏移10px，使其外层留白
                    resMatrix.b(i + 10, j + 10);
                }
            }
        }
        return resMatrix;
    }
}
