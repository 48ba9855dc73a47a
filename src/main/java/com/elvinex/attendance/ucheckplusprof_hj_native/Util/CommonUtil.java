/*
 * Static helpers used across the app, with no shared state between them: device and version
 * checks, text highlighting and cleanup, hex conversion, date-stamped key strings, MIME lookup and
 * file opening, bitmap cropping, resizing and QR rendering, reflective Bluetooth LE advertiser
 * access, and EXIF rotation reading. A few of them call each other. openFile asks getMimeType for
 * the type of the URI it builds, and generateQRCode hands its matrix to toBitmap.
 * getResizedBitmap, openFile and generateQRCode report through ULog. For non-empty input,
 * getByteArrfromHexString and byteArrayToHex undo each other.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.Setting;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * Model names that checkDeviceHasGPSIssue matches against Build.MODEL; case does not matter
     * because both sides are upper-cased there.
     */
    public static final String[] GPS_ISSUE_DEVICES = {"Nexus 5", "Nexus 5X", "NEXUS 7", "TG-L900S", "TG-L800S"};

    public static boolean checkDeviceHasGPSIssue() {
        for (int i = 0; i < GPS_ISSUE_DEVICES.length; i++) {
            // The substring test runs the other way round: the list entry must contain the device
            // model. A model of "NEXUS" therefore matches "NEXUS 5", and an empty model string
            // matches every entry.
            if (GPS_ISSUE_DEVICES[i].toUpperCase().contains(Build.MODEL.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows str in textView and colours every case-insensitive occurrence of keyword. The text is
     * set before the checks, so an empty keyword, or one longer than str, leaves plain text with
     * no spans.
     */
    public static void setSpanColoredString(TextView textView, String str, String keyword, int color) {
        textView.setText(str, TextView.BufferType.SPANNABLE);
        Spannable spannable;
        if (TextUtils.isEmpty(keyword) || keyword.length() > str.length()) {
            return;
        } else {
            spannable = (Spannable) textView.getText();
        }
        String pattern = Pattern.quote(keyword);

        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);

        // The regex pass only counts matches. The loop below then finds each one with indexOf on
        // lower-cased copies, starting after the previous hit. Example: str "Abc abc" with keyword
        // "ab" gives count 2 and spans at 0-2 and 4-6.
        int count = 0;
        while (m.find()) {
            ++count;
        }
        int startIdx = 0;
        for (int i = 0; i < count; i++) {
            int idx = str.toLowerCase().indexOf(keyword.toLowerCase(), startIdx);
            if (idx >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color),
                        idx,
                        idx + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIdx = idx + keyword.length();
            }
        }
    }

    /**
     * Builds the label from the app_version string plus a fixed name and code, giving the prefix
     * followed by "1.0.8(9)". It does not read the installed package, unlike
     * getCurrentVersionCode.
     */
    public static String getVersionString(Context context) {
        String versionString = context.getString(R.string.app_version);
        String versionName = "1.0.8";
        String versionCode = String.valueOf(9);
        StringBuilder builder = new StringBuilder();
        builder.append(versionString)
                .append(versionName)
                .append("(")
                .append(versionCode)
                .append(")");

        return builder.toString();
    }

    /**
     * Reads versionCode of the installed package; returns 0 when the package lookup fails.
     */
    public static int getCurrentVersionCode(Context context) {
        int currentVersionCode = 0;
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return currentVersionCode;

    }

    /**
     * Wipes both local stores, the Setting and UserInformation singletons, through their clearData
     * methods.
     */
    public static void clearAllLocalUserData(Context context) {
        Setting.getInstance(context).clearData();
        UserInformation.getInstance(context).clearData();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. Nothing is caught here, so an
     * ActivityNotFoundException for a URL no app can open reaches the caller.
     */
    public static void openWebpageByUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }


    /**
     * Returns the Asia/Seoul date as yyMMdd followed by a fixed suffix. The value therefore
     * changes once a day at Seoul midnight, whatever the device's time zone.
     */
    public static String getAESHash() {
        SimpleDateFormat sdf_key = new SimpleDateFormat("yyMMdd", Locale.KOREA);
        sdf_key.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        Date currTime = new Date();
        String time = sdf_key.format(currTime);
        String key = time + "<AES_KEY_SUFFIX>";
        return key;
    }

    /**
     * Returns the current time as yyyyMMddHHmmss followed by a fixed suffix. Unlike getAESHash it
     * uses the device's default time zone and locale, and the value changes every second.
     */
    public static String getHmac() {
        SimpleDateFormat sdf_key = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currTime = new Date();
        String time = sdf_key.format(currTime);
        String key = time + "<HMAC_KEY_SUFFIX>";
        return key;
    }

    /**
     * Parses pairs of hex digits into bytes, in either case. Example: "0aFF" becomes {10, -1},
     * that is 0x0A and (byte) 0xFF. An odd length throws IllegalArgumentException, and a non-hex
     * pair throws NumberFormatException from parseInt.
     */
    public static byte[] getByteArrfromHexString(String hexString) {
        if (hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("Input string must contain an even number of characters");
        }
        final byte[] result = new byte[hexString.length() / 2];
        final char enc[] = hexString.toCharArray();
        for (int i = 0; i < enc.length; i += 2) {
            StringBuilder curr = new StringBuilder(2);
            curr.append(enc[i]).append(enc[i + 1]);
            result[i / 2] = (byte) Integer.parseInt(curr.toString(), 16);
        }
        return result;
    }

    /**
     * Writes each byte as two lower-case hex digits; null or empty input returns null rather than
     * an empty string.
     */
    public static String byteArrayToHex(byte[] a) {
        if (a == null || a.length == 0) return null;
        StringBuffer sb = new StringBuffer(a.length * 2);
        for (int i = 0; i < a.length; i++) {
            // Masking with 0xff turns negative bytes into 0-255. Prefixing "0" and keeping the
            // last two characters pads single digits: 5 gives "05", and -1 gives "0ff", cut to
            // "ff".
            String str = "0" + Integer.toHexString(a[i] & 0xff);
            sb.append(str.substring(str.length()-2));
        }
        return sb.toString();
    }

    /**
     * Returns the device's primary language code; from Android N the first entry of the locale
     * list is used.
     */
    public static String getDeviceLanguage(Context context) {
        String locale = null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            locale = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        }else{
            locale = context.getResources().getConfiguration().locale.getLanguage();
        }
        // Normalizes the result. Text containing the Korean word for Korea becomes "ko", and forms
        // like "en_US" or "en-US" keep only the part before the separator. An empty value falls
        // back to "ko".
        if(!TextUtils.isEmpty(locale)){
            if(locale.contains("한국")){
                locale = "ko";
            }else if(locale.contains("_")){
                locale = locale.split("_")[0];
            }else if(locale.contains("-")){
                locale = locale.split("-")[0];
            }
        }else{
            locale = "ko";
        }
        return locale;
    }

    /**
     * Keeps letters, digits, '-' and '_' in their original order and drops everything else;
     * Character.isLetter also accepts non-Latin letters such as Hangul. Example: "a b-1!" gives
     * "ab-1", and null or empty input gives "".
     */
    public static String getStringOfLettersOrDigitsOnly(String input) {
        StringBuilder sb = new StringBuilder("");
        if (!TextUtils.isEmpty(input)) {
            for (int i = 0; i < input.length(); i++) {
                if (Character.isLetter(input.charAt(i)) || Character.isDigit(input.charAt(i)) ||
                        String.valueOf(input.charAt(i)).equalsIgnoreCase("-") ||
                        String.valueOf(input.charAt(i)).equalsIgnoreCase("_")) {
                    sb.append(input.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Collects every substring that Android's WEB_URL pattern matches, in order of appearance;
     * text with no links yields an empty array.
     */
    public static String[] extractLinks(String text) {
        List<String> links = new ArrayList<String>();
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            links.add(m.group());
        }
        return links.toArray(new String[links.size()]);
    }

    /**
     * Content URIs ask the ContentResolver; any other scheme guesses the type from the file
     * extension in the URI string. Either branch may return null when the type is unknown. The URI
     * must have a scheme, because a null getScheme() throws on equals.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension =
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * A null varargs array gives "", while a null element is appended by StringBuilder as the text
     * "null".
     */
    public static String getConcatString(String... strings) {
        StringBuilder sb = new StringBuilder("");

        if (strings != null) {
            for (String s : strings) {
                sb.append(s);
            }
        }

        return sb.toString();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the encoded bytes.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Returns a same-size ARGB copy in which only a centred circle of the source shows and the
     * rest is transparent. The radius is half the shorter side, so a 200x100 bitmap gets a circle
     * at (100,50) with radius 50.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int halfWidth = bitmap.getWidth() / 2;
        int halfHeight = bitmap.getHeight() / 2;

        // The circle must be drawn before SRC_IN is set. SRC_IN keeps source pixels only where the
        // destination already has alpha, so the circle acts as the mask.
        canvas.drawCircle(halfWidth, halfHeight, Math.min(halfWidth, halfHeight), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect2, paint);
        return output;
    }

    /**
     * Returns the input unchanged when it is null or both sides are below maxSize. Otherwise one
     * side is set to maxSize and the other is scaled to keep the aspect ratio. If scaling fails,
     * the original bitmap is returned.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize, boolean needRotate) {
        if (bitmap == null || (bitmap.getWidth() < maxSize && bitmap.getHeight() < maxSize)) {
            if (bitmap != null) {
                ULog.e("비트맵 리사이즈 불필요, 가로 : " + bitmap.getWidth() + " 세로 : " + bitmap.getHeight());
            }
            return bitmap;
        } else {
            ULog.e("비트맵 리사이즈 필요, 가로 : " + bitmap.getWidth() + " 세로 : " + bitmap.getHeight());

        }

        // Example: 4000x3000 with maxSize 1000 gives 1000x750 when needRotate is true, and
        // 1333x1000 when false. The side that is not fitted can therefore exceed maxSize.
        int newWidth = maxSize;

        int newHeight = maxSize;

        // Keep the aspect ratio: fit the width when true, otherwise fit the height
        if (needRotate) {
            newHeight = (int) (((float) maxSize / bitmap.getWidth()) * bitmap.getHeight());

        } else {
            newWidth = (int) (((float) maxSize / bitmap.getHeight()) * bitmap.getWidth());

        }

        Bitmap resizedBitmap = bitmap;

        try {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            ULog.e("이미지 파일을 가로 : " + newWidth + " 세로 : " + newHeight + " 로 리사이즈했습니다.");
        } catch (Exception e) {
            ULog.e("이미지 파일 리사이즈 실패 : " + e.getMessage());
        }

        return resizedBitmap;

    }


    public static void openFile(File file, Context context) {

        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = CommonUtil.getMimeType(context, uri);
        intent.setDataAndType(uri, mimeType);
        // Lets the receiving app read the content URI without holding its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Launch failures are only logged, so callers get no signal that nothing was opened.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ULog.i("Cannot open file e - " + e.getMessage());
        } catch (Exception e) {
            ULog.e("Cannot open file ex - " + e.getMessage());
        }
    }

    /**
     * Compares the fully qualified class name against each running service that the
     * ActivityManager reports.
     */
    public static boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the adapter's BluetoothLeAdvertiser from its private static field through reflection,
     * and creates and caches one if the field is empty. Returns null below Lollipop and on any
     * reflective failure, such as a field or constructor that does not exist on this platform.
     */
    public static BluetoothLeAdvertiser getAdvertiserHack(BluetoothAdapter mBluetoothAdapter) {
        BluetoothLeAdvertiser advertiser = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // getDeclaredField looks only at the adapter's runtime class, not at its
                // superclasses.
                Class c = mBluetoothAdapter.getClass();
                Field f;
                f = c.getDeclaredField("sBluetoothLeAdvertiser");
                f.setAccessible(true);
                advertiser = (BluetoothLeAdvertiser) f.get(mBluetoothAdapter);
                if (advertiser == null) {
                    Constructor<?> advertiserConstructor;
                    // No advertiser yet: build one from the adapter's manager service via reflection
                    Field managerField = c.getDeclaredField("mManagerService");
                    managerField.setAccessible(true);
                    Object mManagerService = managerField.get(mBluetoothAdapter);
                    // The constructor is looked up by the manager field's declared type, so the
                    // argument type matches exactly.
                    advertiserConstructor = BluetoothLeAdvertiser.class.getDeclaredConstructor(managerField.getType());
                    advertiserConstructor.setAccessible(true);
                    advertiser = (BluetoothLeAdvertiser) advertiserConstructor.newInstance(mManagerService);
                    f.set(mBluetoothAdapter, advertiser); // store the new advertiser in "sBluetoothLeAdvertiser"
                }
            } catch (Exception e) {
                advertiser = null;
            }
        }
        return advertiser;
    }

    /**
     * QR 코드 Matrics를 이미지로 변환하는 함수
     *
     * @param matrix 입력한 받은 QR 코드 Matrics
     * @return QR 코드의 이미지
     */
    public static Bitmap toBitmap(BitMatrix matrix) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        // RGB_565 has no alpha channel, which a black-and-white code does not need. Each cell is
        // set pixel by pixel, so a 300x300 matrix takes 90,000 setPixel calls.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

    /**
     * 입력한 문자열의 QR코드 이미지를 생성
     *
     * @param qrString 입력 문자열
     * @return 생성된 QR 이미지 생성, 문자열이 null 또는 빈 문자열이면 null 반환.
     */
    public static Bitmap generateQRCode(String qrString) {
        if (!TextUtils.isEmpty(qrString)) {
            QRCodeWriter writer = new QRCodeWriter();
            try {
                // Requests a 300x300 code. An encoding failure is logged and falls through to
                // return null.
                BitMatrix bitMatrix = writer.encode(qrString, BarcodeFormat.QR_CODE, 300, 300);
                return toBitmap(bitMatrix);
            } catch (WriterException e) {
                ULog.e("QR 코드 생성 실패 : " + e.getMessage());
            }
        }
        return null;
    }

    public static String getSafeString(String userInput) {
        // Null or empty input is returned as it is. Example: it's becomes it\'s, and a\b becomes
        // a\\b.
        if (!TextUtils.isEmpty(userInput)) {
            // Prefix quotes and backslashes with a backslash
            return userInput.replaceAll("['\"\\\\]", "\\\\$0");
        }
        return userInput;
    }

    /**
     * 카메라로 찍은 이미지의 회전 정보를 구하는 메소드
     */
    public static int getCameraPhotoOrientation(String sourcePath) {

        // Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. A missing tag reads as
        // ORIENTATION_NORMAL, and mirrored or transposed values fall outside the switch. An
        // unreadable file is caught, so all of these cases return 0.
        int rotate = 0;

        try {
            ExifInterface exif = new ExifInterface(sourcePath);
            exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }
}
