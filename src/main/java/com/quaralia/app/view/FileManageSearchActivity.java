/*
 * Searches for files whose names contain a keyword under one or more root paths and lists them
 * sorted by modification time, for opening, sending, deleting, or returning a path to the caller
 * in selection mode. Each search walks the tree on a TaskExecutor into local lists, sorts the
 * matches, and copies them into matchedFiles and allFiles in the result callback; a generation
 * counter drops the results of any search that a newer one has overtaken. matchedFiles backs the
 * adapter, so item positions index it directly, and allFiles feeds the name clash check in
 * uniqueFileName. go builds the route with the extras that onCreate reads back.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 文件搜索
 */
public class FileManageSearchActivity extends CommonSearchActivity implements AdapterListeners.OnItemClickListener, AdapterListeners.OnItemLongClickListener {


    protected FileManageAdapter adapter;

    /**
     * Handed to the adapter by reference and only cleared and refilled in place, so the adapter
     * keeps seeing the current results.
     */
    protected List<File> matchedFiles = new ArrayList<>();
    /**
     * Every file found by the last search that is a plain file not ending in .temp, whether it
     * matched or not.
     */
    protected List<File> allFiles = new ArrayList<>();
    protected String[] searchPaths;//搜索路径
    /**
     * Set from the isSelect extra; switches an item click from opening the file to returning its
     * path.
     */
    protected boolean selectMode = false;//附件选择模式
    /**
     * Set from the isDesc extra, true by default, and read by compareByTime on the worker thread.
     */
    protected boolean sortDesc = true;//按修改时间排序的方向
    protected TaskExecutor asyncTask;
    /**
     * Incremented by each searchFiles call; a callback holding an older value belongs to a
     * superseded search and is ignored.
     */
    private int searchGeneration;

    private SearchPageControl floatControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = getIntent().getBooleanExtra("isSelect", false);
        searchPaths = getIntent().getStringArrayExtra("path");
        sortDesc = getIntent().getBooleanExtra("isDesc", true);
        // Without a path extra the search covers the single app file root.
        if (searchPaths == null) {
            searchPaths = new String[]{AppCacheUtil.getFileRootPath()};
        }
        adapter = new FileManageAdapter(this, null, matchedFiles);
        adapter.setMoreClickListener(this);
        adapter.setItemLongClickListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        floatControl = (SearchPageControl) pageControl.getNbBar();
        ViewLayoutKt.setMarginDp(floatControl.searchBar, 13, android.view.Gravity.START);
        ViewLayoutKt.setMarginDp(floatControl.searchBar, 17, android.view.Gravity.END);
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // The lists are emptied and the adapter refreshed at once, so old results vanish while the
        // new background search runs.
        matchedFiles.clear();
        allFiles.clear();
        adapter.notifyDataSetChanged();
        searchFiles();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter listAdapter, View view, final int pos) {
        // Any click first records the current keyword in the search history.
        searchRecordView.addRecord(searchKeyword);
        if (selectMode) {
            Intent intent = new Intent();
            // In selection mode the absolute path is returned as resultData with RESULT_OK and the
            // screen closes; otherwise the file is opened.
            intent.putExtra("resultData", matchedFiles.get(pos).getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            FileProviderConfig.openFile(pageControl.getContext(), matchedFiles.get(pos));
        }
    }

    @Override
    public void onItemLongClick(final RecyclerView.Adapter listAdapter, final View view, final int pos) {
        DialogUtils.showListDialog(pageControl.getActivity(), "", true,
                new String[]{getString(R.string.myfile_open), getString(R.string.send), getString(R.string.delete)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        searchRecordView.addRecord(searchKeyword);
                        if (position == 0) {
                            FileProviderConfig.openFile(pageControl.getContext(), matchedFiles.get(pos));
                        } else if (position == 1) {
                            FileProviderConfig.sendFile(pageControl.getActivity(), matchedFiles.get(pos));
                        } else if (position == 2) {
                            // The file is deleted from disk first, and only on success is it
                            // removed from matchedFiles; an emptied list then shows the no-result
                            // page.
                            boolean delete = matchedFiles.get(pos).delete();
                            if (delete) {
                                matchedFiles.remove(pos);
                                listAdapter.notifyDataSetChanged();
                                if (matchedFiles.isEmpty()) {
                                    pageControl.getStatusPage().showEmpty(R.mipmap.img_file_none_bg, getString(R.string.search_no_result));
                                }
                            } else {
                                toast(getString(R.string.myfile_delete_fail));
                            }
                        } else if (position == 3) {
                            final String name = matchedFiles.get(pos).getName();
                            final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.epoint_dialog).create();
                            View layout = View.inflate(getContext(), R.layout.frm_edit_dialog, null);
                            alertDialog.setView(layout, 0, 0, 0, 0);
                            final EditText text = layout.findViewById(R.id.im_dialog_et);
                            text.setHint(getString(R.string.myfile_input_name));
                            text.setInputType(InputType.TYPE_CLASS_TEXT);
                            String textDis = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
                            InputFilter[] filters = {new InputFilter.LengthFilter(2000)};
                            text.setFilters(filters);
                            text.setText(textDis);
                            text.setSelection(textDis.length());
                            ((TextView) layout.findViewById(R.id.tv_title)).setText(getString(R.string.myfile_rename));
                            ((TextView) layout.findViewById(R.id.tv_message)).setVisibility(View.GONE);
                            Button positive = layout.findViewById(R.id.btn_positive);
                            Button negative = layout.findViewById(R.id.btn_negative);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String msgText = text.getText().toString();
                                    if (TextUtils.isEmpty(msgText)) {
                                        toast(getString(R.string.myfile_name_no_null));
                                    } else {
                                        String fileName = uniqueFileName(matchedFiles.get(pos).getParent(), msgText, name.contains(".") ? name.substring(name.lastIndexOf(".")) : "");
                                        File newFile = new File(matchedFiles.get(pos).getParent(), fileName);


                                        boolean isOk = matchedFiles.get(pos).renameTo(newFile);
                                        if (isOk) {
                                            allFiles.clear();
                                            matchedFiles.clear();
                                            searchFiles();

                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            toast(getString(R.string.myfile_rename_fail));
                                        }
                                        alertDialog.dismiss();
                                    }

                                }
                            });

                            negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                });
    }

    public void searchFiles() {
        // Created on the first search and reused by every later one.
        if (asyncTask == null) {
            asyncTask = new TaskExecutor();
        }
        // The generation, keyword and result lists are captured now, so the walk uses this
        // search's keyword even if searchKeyword changes, and the worker thread never writes to
        // the lists the adapter reads.
        final int generation = ++searchGeneration;
        final String keyword = searchKeyword;
        final List<File> matched = new ArrayList<>();
        final List<File> all = new ArrayList<>();
        asyncTask.execute(new Callable() {
            @Override
            public Object call() {
                // Roots are walked in array order into the local lists.
                for (String searchPath : searchPaths) {
                    searchDirectory(new File(searchPath), matched, all, keyword);
                }
                // Sorting happens on the worker thread, so the callback only has to copy finished
                // lists.
                Collections.sort(matched, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByTime((File) o1, (File) o2);
                    }

                    // The long difference is reduced to its sign rather than cast to int. A gap of
                    // 3,000,000,000 ms (about 35 days) cast to int gives -1,294,967,296 and would
                    // flip the order. With sortDesc true, the newer file compares smaller and
                    // sorts before the older one; false reverses this. Equal times keep scan order
                    // because the sort is stable.
                    public int compareByTime(File file1, File file2) {
                        long l;
                        if (sortDesc) {
                            l = file2.lastModified() - file1.lastModified();
                        } else {
                            l = file1.lastModified() - file2.lastModified();
                        }
                        if (l == 0) {
                            return 0;
                        } else return l > 0 ? 1 : -1;
                    }
                });
                // The return value is unused; the lists filled above carry the outcome.
                return null;
            }
        }, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A search started as generation 4 that finishes after generation 5 began returns
                // here without touching the lists or the status page.
                if (generation != searchGeneration) {
                    return;
                }
                matchedFiles.clear();
                matchedFiles.addAll(matched);
                allFiles.clear();
                allFiles.addAll(all);
                adapter.notifyDataSetChanged();
                // The status page switches between the no-result view and hidden depending on
                // whether anything matched.
                if (matchedFiles.isEmpty()) {
                    pageControl.getStatusPage().showEmpty(R.mipmap.img_file_none_bg, getString(R.string.search_no_result));
                } else {
                    pageControl.getStatusPage().hide();
                }
            }

            @Override
            public void onFailed(Throwable tr) {
                // A failure of the current search empties both lists and shows the no-result page;
                // failures of stale searches are ignored like stale results.
                if (generation != searchGeneration) {
                    return;
                }
                matchedFiles.clear();
                allFiles.clear();
                adapter.notifyDataSetChanged();
                pageControl.getStatusPage().showEmpty(R.mipmap.img_file_none_bg, getString(R.string.search_no_result));
            }
        });
    }

    /**
     * 搜索所有路径
     */
    public void searchAllPaths() {
        // Walks synchronously on the calling thread straight into matchedFiles and allFiles with
        // the current searchKeyword, without sorting or the generation check.
        for (String searchPath : searchPaths) {
            File file = new File(searchPath);
            searchDirectory(file);
        }
    }

    /***
     *搜索文件夹
     */
    public void searchDirectory(File file) {
        searchDirectory(file, matchedFiles, allFiles, searchKeyword);
    }

    /**
     * Regular files are collected unless their lowercase name ends in .temp, and matching is a
     * case-insensitive substring test on the name; any other entry, a directory or a .temp file,
     * is descended into unless its absolute path contains .thumnail. A null from listFiles, as for
     * a plain file or an unreadable folder, ends that branch.
     */
    private void searchDirectory(File file, List<File> matched, List<File> all, String keyword) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    String name = child.getName().toLowerCase();
                    if (child.isFile() && !name.endsWith(".temp")) {
                        all.add(child);
                        if (name.contains(keyword.toLowerCase())) {
                            matched.add(child);
                        }
                    } else if (!child.getAbsolutePath().contains(".thumnail")) {
                        searchDirectory(new File(child.getAbsolutePath()), matched, all, keyword);
                    }
                }
            }
        }
    }

    /**
     * 生成同目录下不重名的文件名
     */
    public String uniqueFileName(String parent, String fileName, String format) {
        // Checks allFiles for a file in the same parent named fileName plus format; on a clash it
        // appends (num), or raises a trailing (num) equal to the counter to the next number, then
        // recurses to recheck, ending once nothing clashes. With report.txt and report(1).txt
        // present, report becomes report(1), then report(2), returning report(2).txt. A trailing
        // number other than the counter gets a new suffix instead, so a clash on draft(5) gives
        // draft(5)(1).
        boolean isRepeat = false;
        int num = 1;
        for (File file : allFiles) {
            if (TextUtils.equals(parent, file.getParent()) && TextUtils.equals(fileName + format, file.getName())) {
                if (fileName.contains("(") && fileName.contains(")")) {
                    if (TextUtils.equals("(" + num + ")", fileName.substring(fileName.lastIndexOf("(")))) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("(")) + "(" + (++num) + ")";
                    } else {
                        fileName = fileName + "(" + num + ")";
                    }
                } else {
                    fileName = fileName + "(" + num + ")";
                }
                isRepeat = true;
            }
        }
        if (isRepeat) {
            return uniqueFileName(parent, fileName, format);
        }
        return fileName + format;
    }

    /**
     * @param activity
     * @param isSelect     附件选择模式，结果通过onActivityResult返回
     * @param searchpaths  搜索路径
     * @param isDesc       按修改时间排序的方向
     * @param downLoadFlag 下载列表
     * @param requestCode
     */
    public static void go(Activity activity, boolean isSelect, String[] searchpaths, boolean isDesc, boolean downLoadFlag, int requestCode) {
        // Extras start from CommonSearchActivity.createIntent with the downloadfile flag, then
        // isSelect, path and isDesc are added under the keys onCreate reads; requestCode
        // identifies the returned result.
        Bundle data = CommonSearchActivity.createIntent("downloadfile", downLoadFlag).getExtras();
        PageRouter.getsInstance().build("/activity/filemanagersearch").withBundle(data).withBoolean("isSelect", isSelect).withStringArray("path", searchpaths).withBoolean("isDesc", isDesc).navigation(activity, requestCode);
    }
}
