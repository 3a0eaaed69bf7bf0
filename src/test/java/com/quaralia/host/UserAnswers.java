package com.quaralia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the user and the device answer when the app asks Android: its permission dialog (allow / deny), a file picked
 * in another app (gallery, file manager, camera) and the device's position.
 */
public final class UserAnswers {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final List<String> PICKS = Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT,
            MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE);
    private static Intent permissionAsk, pickAsk;

    private UserAnswers() { }

    /** An intent that left the app: Android's permission dialog shows (true, printed), or a pick waits for the user. */
    public static boolean asked(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            permissionAsk = intent;
            System.out.println("Android asks: allow " + String.join(", ", intent.getStringArrayExtra(NAMES)) + "? (allow / deny)");
            return true;
        }
        if (android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) {
            permissionAsk = intent;
            System.out.println("Android's settings ask: allow access to all files? (allow / deny)");
            return true;
        }
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (inner != null && PICKS.contains(inner.getAction())) pickAsk = intent;
        return false;
    }

    /** The user allows or denies the permissions in Android's dialog (or all-files access on its settings page); the page
     *  that asked gets the answer. */
    public static void permission(Activity page, boolean allow) {
        if (permissionAsk == null) throw new IllegalStateException("Android's permission dialog is not shown");
        Intent ask = permissionAsk;
        permissionAsk = null;
        // the settings page for all-files access: the user turns it on or off and comes back
        boolean settings = ask.getStringArrayExtra(NAMES) == null;
        String[] names = settings ? new String[]{android.Manifest.permission.MANAGE_EXTERNAL_STORAGE} : ask.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(page.getApplication()).grantPermissions(names);
        } else {
            shadowOf(page.getApplication()).denyPermissions(names);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(page).receiveResult(ask, settings ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                settings ? null : new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    /** The user picks FILE (a path on this machine, put on the device) in the other app; the camera app writes it where the
     *  app asked, a gallery or file manager hands over its media address. */
    static void pick(Activity page, String name) throws IOException {
        if (pickAsk == null) throw new IllegalStateException("no other app is picking a file");
        Intent ask = pickAsk, inner = Intent.ACTION_CHOOSER.equals(ask.getAction()) ? ask.getParcelableExtra(Intent.EXTRA_INTENT) : ask;
        pickAsk = null;
        File file = new File(name);
        Uri out = inner.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = null;
        if (out != null) {
            try (OutputStream o = page.getContentResolver().openOutputStream(out)) {
                Files.copy(file.toPath(), o);
            }
        } else {
            result = new Intent().setData(Media.add(file));
        }
        System.out.println("picked " + file.getName() + " in another app: " + (out != null ? out : result.getData()));
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, result);
    }

    /** The device is at LAT,LNG: GPS and network positioning are on and report it now (a fix's time since boot, by which
     *  Android spaces a listener's updates; to the location service as the Application and each open page reach it:
     *  each context has its own under Robolectric). */
    static void location(String latLng, List<org.robolectric.android.controller.ActivityController<? extends Activity>> pages) {
        String[] at = latLng.split(",");
        List<android.content.Context> contexts = new ArrayList<>(Arrays.asList(RuntimeEnvironment.getApplication()));
        for (org.robolectric.android.controller.ActivityController<? extends Activity> page : pages) contexts.add(page.get());
        for (android.content.Context context : contexts) for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            LocationManager locations = context.getSystemService(LocationManager.class);
            shadowOf(locations).setProviderEnabled(provider, true);
            Location here = new Location(provider);
            here.setLatitude(Double.parseDouble(at[0].trim()));
            here.setLongitude(Double.parseDouble(at[1].trim()));
            here.setAccuracy(10);
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(here);
        }
    }

    /** Android's media store (content://media): the files put on the device, each with its path, name, size and type. */
    public static class Media extends ContentProvider {
        private static final List<File> FILES = new ArrayList<>();

        static Uri add(File file) throws IOException {
            Robolectric.setupContentProvider(Media.class, "media");
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File copy = new File(dir, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            FILES.add(copy);
            return Uri.parse("content://media/external/file/" + FILES.size());
        }

        private static File file(Uri uri) {
            return FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File f = file(uri);
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE});
            c.addRow(new Object[]{uri.getLastPathSegment(), f.getPath(), f.getName(), f.length(), getType(uri)});
            return c;
        }

        @Override public String getType(Uri uri) {
            return java.net.URLConnection.guessContentTypeFromName(file(uri).getName());
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
