/*
 * A single-file browser that starts at the intent's "rootPath", or at the external storage root,
 * and returns the path of the file tapped. After storage access is granted, initList lists the
 * directory as rows of type "dir", "back" or "file". Tapping a directory pushes its path and lists
 * it, tapping the back row calls navigateUp, and tapping a file sets it as the activity result and
 * finishes. The click handler and FileListAdapter share the items field: each navigation replaces
 * it and then notifies the adapter.
 */
package com.quaralia.ui.component.filechoose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.file.FileUtils;
import com.quaralia.core.util.permission.PermissionRequester;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择页
 */
public class FileChooseActivity extends FrmBaseActivity {

    /**
     * Directories opened by tapping, from the root down; the last entry is the one being shown,
     * and an empty stack means the list shows rootPath.
     */
    private ArrayList<String> pathStack;
    private ListView listView;
    private FileListAdapter adapter;
    private String rootPath;
    /**
     * Rows of the current listing. Each map has "type", "path" and "name", and "icon" only for
     * back and directory rows.
     */
    private List<Map<String, Object>> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base page's status view and stops it drawing, so only the list layout is
        // visible.
        pageControl.getStatusPage().getView().setWillNotDraw(true);
        pageControl.getStatusPage().getView().setVisibility(View.GONE);
        setLayout(R.layout.frm_localfilelist_activity);
        setTitle(getString(R.string.file_local));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionRequester.INSTANCE.requestAllFilesAccess(
                    getSupportFragmentManager(),
                    this::onAllFilesGranted
            );
        } else {
            PermissionRequester.INSTANCE.requestPermissions(
                    getSupportFragmentManager(),
                    PermissionHelper.storagePermissions,
                    this::onStoragePermissionResult
            );
        }
    }

    /**
     * Without all-files access the browser closes at once; no dialog is shown.
     */
    private Unit onAllFilesGranted(Boolean granted) {
        if (granted) {
            initList();
        } else {
            finish();
        }
        return null;
    }

    /**
     * When the permission is denied, a dialog offers opening the all-files settings (which also
     * closes the page) or just closing the page.
     */
    private Unit onStoragePermissionResult(Boolean granted) {
        if (granted) {
            initList();
        } else {
            DialogUtils.showPermissionRequest(
                    getContext(),
                    getString(R.string.permission_storage),
                    this::onPermissionDenied,
                    this::onPermissionCancel
            );
        }
        return null;
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        PermissionHelper.openAllFilesSettings(getActivity());
        finish();
    }

    private void onPermissionCancel(DialogInterface dialog, int which) {
        finish();
    }

    public void initList() {
        pathStack = new ArrayList<>();
        // 获取跳转参数
        rootPath = getIntent().getStringExtra("rootPath");
        // An empty or missing extra falls back to the external storage path. The check after it
        // only fails if that path is empty too, in which case a toast is shown and the list stays
        // empty.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        if (!TextUtils.isEmpty(rootPath)) {
            items = listFiles(rootPath);
        } else {
            items = new ArrayList<>();
            toast(getString(R.string.file_no_sdcard));
        }
        listView = findViewById(ResManager.getIdInt("lv"));
        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                try {
                    // Any exception while handling a tap, for example a row without a "type",
                    // closes the page.
                    if (items.get(index).get("type").equals("dir")) {
                        String path = items.get(index).get("path").toString();
                        // The path is pushed before listing so navigateUp can find the parent
                        // later.
                        pathStack.add(path);
                        items = listFiles(path);
                        adapter.notifyDataSetChanged();
                    } else if (items.get(index).get("type").equals("back")) {
                        navigateUp();
                    } else { // 文件
                        String path = items.get(index).get("path").toString();
                        // Delivers the chosen file's path as the activity result before closing.
                        ActivityResultUtil.setResultPath(pageControl.getActivity(), path);
                        finish();
                    }
                } catch (Exception ex) {
                    finish();
                }

            }
        });
    }

    /**
     * Lists the parent, then pops. With stack [A] it lists rootPath and leaves []; with [A, B] it
     * lists A (index size − 2) and leaves [A]; with an empty stack it finishes. Listing comes
     * before the pop because it reads the second-to-last entry.
     */
    public void navigateUp() {
        if (pathStack.size() == 0) {
            finish();
            return;
        } else if (pathStack.size() == 1) {
            items = listFiles(rootPath);
        } else {
            items = listFiles(pathStack.get(pathStack.size() - 2));
        }
        if (pathStack.size() > 0) {
            pathStack.remove(pathStack.size() - 1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows for one directory. A non-empty path gets a "back" row first, named after the
     * storage root or the folder, followed by one row per entry in the order FileUtils.listFiles
     * returns them. Directory rows carry the folder icon; file rows have no icon, so the adapter
     * picks one by name. An empty path instead yields a single "dir" row that opens rootPath.
     */
    private List<Map<String, Object>> listFiles(String path) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<File> files = FileUtils.listFiles(path);
        if (path.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "dir");
            map.put("path", rootPath);
            map.put("name", getString(R.string.file_sdcard));
            map.put("icon", R.mipmap.img_fc_sdcard);
            list.add(map);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "back");
            map.put("path", "");
            // The back row at the root shows the storage name instead of the folder's own name.
            if (path.equals(rootPath)) {
                map.put("name", getString(R.string.file_sdcard));
            } else {
                File f = new File(path);
                map.put("name", f.getName());
            }
            map.put("icon", R.mipmap.img_fc_back);
            list.add(map);

            for (File f : files) {
                if (f.isDirectory()) {
                    Map<String, Object> dirmap = new HashMap<String, Object>();
                    dirmap.put("type", "dir");
                    dirmap.put("path", f.getAbsolutePath());
                    dirmap.put("name", f.getName());
                    dirmap.put("icon", R.mipmap.img_folder);
                    list.add(dirmap);
                } else {
                    Map<String, Object> filemap = new HashMap<String, Object>();
                    filemap.put("type", "file");
                    filemap.put("path", f.getAbsolutePath());
                    filemap.put("name", f.getName());
                    list.add(filemap);
                }
            }
        }

        return list;
    }

    /**
     * Caches a row's icon and title views so reused rows skip findViewById.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    /**
     * Reads the outer items list directly. getItem and getItemId return placeholders because the
     * click listener reads items by index.
     */
    public class FileListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public FileListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row brings its holder in the tag; a new row is inflated and gets a holder
            // here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frm_localfilelist_adapter1, null);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.fc_img);
                holder.title = convertView.findViewById(R.id.fc_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = (String) items.get(position).get("name");
            int res;
            // Back and directory rows use their stored icon; file rows get one from the name
            // through FileProviderConfig.getFileIcon, and a result of 0 falls back to the default
            // document icon.
            if (items.get(position).containsKey("icon")) {
                res = (int) items.get(position).get("icon");
            } else {
                res = FileProviderConfig.getFileIcon(name);
            }
            if (res == 0) {
                res = R.mipmap.document_default;
            }
            Glide.with(pageControl.getActivity()).load(res).into(holder.icon);
            holder.title.setText(name);
            return convertView;
        }
    }

    /**
     * Sends no "rootPath", so the browser starts at the external storage root.
     */
    public static void launch(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), FileChooseActivity.class), requestCode);
    }
}
