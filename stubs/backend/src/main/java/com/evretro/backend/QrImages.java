/*
 * QR codes as the app's scan screens show them: a PNG image, Base64-encoded, in a reply's "qrCode".
 */
package com.evretro.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

final class QrImages {
    static final int DEFAULT_SIZE = 300;
    private static final int MIN_SIZE = 64, MAX_SIZE = 1024;

    private QrImages() {
    }

    /** The text as a QR code of about width x height pixels (kept within 64..1024), PNG in Base64. */
    static String base64Png(String text, int width, int height) {
        int w = Math.max(MIN_SIZE, Math.min(MAX_SIZE, width)), h = Math.max(MIN_SIZE, Math.min(MAX_SIZE, height));
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException("QR code for \"" + text + "\" failed", e);
        }
    }
}
