/*
 * Encodes text into QR code bitmaps or Base64 JPEG strings with ZXing, and decodes QR text from a
 * bitmap, a local file, a remote image or a Base64 image. Every decode path ends in decodeQrCode,
 * which recycles the bitmap it is given. Remote images are fetched on a lazily built TaskExecutor
 * and handed back through the static downloadedBitmap field under the class lock.
 */
package com.quaralia.core.util.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.util.task.TaskExecutor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class QrCodeHelper {
    /**
     * Hand-off slot between the download task and decodeFromPath, which reads and clears it under
     * the QrCodeHelper class lock.
     */
    private static Bitmap downloadedBitmap;

    private static TaskExecutor threadPool;

    // 返回一个二维码位图
    public static Bitmap encodeToBitmap(String contents, BarcodeFormat format,
                                 int dismensionWidth, int dismensionHeight) throws WriterException {
        Hashtable<EncodeHintType, Object> hash = new Hashtable<>();
        hash.put(EncodeHintType.MARGIN, 0);//调整四周白边
        hash.put(EncodeHintType.CHARACTER_SET, "UTF-8");//指定编码
        // QRCodeWriter accepts only BarcodeFormat.QR_CODE and throws IllegalArgumentException for
        // other formats. The matrix is at least the requested size and can be larger when the code
        // needs more modules.
        BitMatrix bitmatrix = new QRCodeWriter().encode(contents, format, dismensionWidth, dismensionHeight, hash);//获取编码矩阵
        int width = bitmatrix.getWidth();//获取矩阵宽
        int height = bitmatrix.getHeight();//获取矩阵高
        int[] pixels = new int[width * height];//声明数组长度为总像素个数(宽*高)
        for (int y = 0; y < height; y++) {
            // Pixels are row-major, so row y starts at y * width. For a 200-wide matrix, point (3,
            // 2) lands at index 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (bitmatrix.get(x, y)) {
                    pixels[offset + x] = 0xff000000;//如果该点有值，则将其置为黑色
                } else {
                    pixels[offset + x] = 0xffffffff;//否则，置为白色
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//生成位图
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    // 返回一个base64字符串二维码
    public static String encodeToBase64(String contents, BarcodeFormat barcodeFormat, int desiredWidth, int desiredHeight) throws WriterException {
        // The intermediate bitmap is recycled inside bitmapToBase64 and never reaches the caller.
        Bitmap bitmap = encodeToBitmap(contents, barcodeFormat, desiredWidth, desiredHeight);
        return bitmapToBase64(bitmap);
    }
    // 根据位图返回二维码文本
    public static String decodeQrCode(Bitmap bitmap) {
        // An empty result means the bitmap was null or no code could be decoded.
        String text = "";
        if (bitmap == null) {
            return "";
        } else {
            Hashtable<DecodeHintType, String> hashtable = new Hashtable<>();
            hashtable.put(DecodeHintType.CHARACTER_SET, "utf-8");
            //获得图片的像素值
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight());
            //新建一个RGBLuminanceSource对象
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),
                    bitmap.getHeight(), pixels);
            //将图片转换成的二进制图片
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            //初始化解析对象
            QRCodeReader qrCodeReader = new QRCodeReader();
            try {
                // Decode failures are printed and leave text empty. The finally block recycles the
                // bitmap, so the caller's bitmap cannot be drawn after this call.
                text = qrCodeReader.decode(binaryBitmap, hashtable).getText();
            } catch (NotFoundException e1) {
                e1.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException ex) {
                ex.printStackTrace();
            } finally {
                qrCodeReader.reset();
                bitmap.recycle();
            }
        }
        return text;
    }
    // 路径可以是网络路径或带域名网站,也可以实际路径
    public static String decodeFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Bitmap bitmap;
            // The lock stops two callers from taking each other's bitmap from the shared field. It
            // is held for the whole download, so remote decodes run one at a time.
            synchronized (QrCodeHelper.class) {
                downloadBitmap(path);
                bitmap = downloadedBitmap;
                if (bitmap != null) {
                    downloadedBitmap = null;
                }
            }
            return decodeQrCode(bitmap);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int width = 200;
            // The first decode reads only the dimensions, then inSampleSize scales the height
            // toward 200 pixels. An outHeight of 1000 gives 5, which the decoder rounds down to 4;
            // 150 gives 0, which is raised to 1. An unreadable file decodes to null and yields an
            // empty string.
            int be = (int) (options.outHeight / (float) width);
            if (be <= 0) be = 1;
            options.inSampleSize = be;
            return decodeQrCode(BitmapFactory.decodeFile(path, options));
        }
    }
    public static String decodeFromBase64(String base64) {
        return decodeQrCode(base64ToBitmap(base64));
    }
    private static Bitmap base64ToBitmap(String base64String) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        // Base64.decode throws IllegalArgumentException on malformed input. Bytes that are not an
        // image make decodeByteArray return null, which decodeQrCode turns into an empty string.
        byte[] bitmapArray = Base64.decode(base64String, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
        return bitmap;
    }
    private static String bitmapToBase64(Bitmap bitmap) {
        StringBuffer result = new StringBuffer();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // JPEG at quality 100, encoded with NO_WRAP so the string has no line breaks. An
            // IOException leaves the buffer empty, and the bitmap is recycled either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            result.append(Base64.encodeToString(bitmapBytes, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
            System.gc();
        }
        return result.toString();
    }
    private static void downloadBitmap(final String url) {
        // Lazy pool creation has no lock of its own; its only caller runs it inside the class lock
        // of decodeFromPath.
        if (threadPool == null) {
            threadPool = TaskExecutor.ThreadPoolBuilder.newBuilder().setPoolSize(10).build();
        }
        // Only a 200 response is decoded, and any other status returns null. The task writes
        // downloadedBitmap itself as well as returning it.
        Future<?> future = threadPool.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5 * 1000); //连接超时
                conn.setRequestMethod("GET"); //设置请求方法
                try {
                    if(conn.getResponseCode() == 200){ //假如请求成功
                        InputStream inputStream = conn.getInputStream(); //获取服务器返回过来的流对象
                        try {
                            downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        return downloadedBitmap;
                    }
                    return null;
                } finally {
                    conn.disconnect();
                }
            }

        });
        try {
            // future.get blocks the calling thread until the task ends. If the task throws before
            // assigning, the exception is printed and the field stays null, so the decode yields
            // an empty string.
            downloadedBitmap = (Bitmap) future.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
