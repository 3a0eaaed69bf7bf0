/*
 * Pictures are decoded with ZXing here rather than with HMS ScanKit's own engine, so what is found
 * in a picture can differ from what the kit would find.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Huawei HMS ScanKit (not served). Decoding a picture is real: ZXing reads the bitmap's codes of the
 * asked formats. {@link #startScan} opens the kit's scanning screen ({@link ScanKitActivity}) for a result.
 */
public class ScanUtil {
    public static final int SUCCESS = 0;
    public static final String RESULT = "SCAN_RESULT";

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new android.content.Intent(activity, ScanKitActivity.class)
                .putExtra("scanTypes", options == null ? 0 : options.mode), requestCode);
        return SUCCESS;
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats(options == null ? 0 : options.mode));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return new HmsScan[] {new HmsScan(result.getText(), typeOf(result.getBarcodeFormat()))};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }

    static List<BarcodeFormat> formats(int mode) {
        List<BarcodeFormat> formats = new ArrayList<>();
        // Only these five formats are looked for, even for mode 0. In HMS ScanKit, mode 0 means
        // every format the kit supports, including EAN, UPC, Code 39 and ITF.
        if (mode == 0 || (mode & HmsScan.QRCODE_SCAN_TYPE) != 0) formats.add(BarcodeFormat.QR_CODE);
        if (mode == 0 || (mode & HmsScan.AZTEC_SCAN_TYPE) != 0) formats.add(BarcodeFormat.AZTEC);
        if (mode == 0 || (mode & HmsScan.DATAMATRIX_SCAN_TYPE) != 0) formats.add(BarcodeFormat.DATA_MATRIX);
        if (mode == 0 || (mode & HmsScan.PDF417_SCAN_TYPE) != 0) formats.add(BarcodeFormat.PDF_417);
        if (mode == 0 || (mode & HmsScan.CODE128_SCAN_TYPE) != 0) formats.add(BarcodeFormat.CODE_128);
        return formats;
    }

    static int typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return HmsScan.QRCODE_SCAN_TYPE;
            case AZTEC: return HmsScan.AZTEC_SCAN_TYPE;
            case DATA_MATRIX: return HmsScan.DATAMATRIX_SCAN_TYPE;
            case PDF_417: return HmsScan.PDF417_SCAN_TYPE;
            default: return HmsScan.CODE128_SCAN_TYPE;
        }
    }
}
