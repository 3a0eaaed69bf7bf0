/*
 * Drives a file-browsing screen: the model loads files grouped into tabs, pageIndex records the
 * current tab, and the view redraws the group list after each change. Tapping an item opens the
 * file, or, when the model is in search mode, returns the file's path and size as the activity
 * result. Delete, share and rename act on files on disk. Afterwards they either patch the cached
 * group or reload every group. On start, if the send-to manager holds a pending file path, the
 * user is asked whether to save it; the answer either loads files and switches tab, or clears the
 * path and closes the screen.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.launch.FileManageModelImpl;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.app.widget.sendto.SendToManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

/**
 * 文件管理
 */
public class FileManagePresenter implements IFileManage.IPresenter
{

    /**
     * Built from the host activity, the model owns the grouped file lists, one list per tab, and
     * every handler indexes them with pageIndex and an item position.
     */
    private IFileManage.FileManageModel iModel;
    private final PageHost control;
    private IFileManage.FileManageView iView;
    /**
     * Index of the tab on screen. Only changeTab changes it, and it picks the group list for
     * clicks, deletes and redraws.
     */
    private int pageIndex = 0;
    /**
     * Null until the first long press. It then records whether the session has an IM type, which
     * decides whether the long-press menu has a Send entry.
     */
    private Boolean isIMAuth;

    public FileManagePresenter(PageHost control, IFileManage.FileManageView fragView) {
        this.control = control;
        this.iView = fragView;
        this.iModel = new FileManageModelImpl(control.getActivity());
    }

    public IFileManage.FileManageModel getiModel() {
        return iModel;
    }

    public PageHost getControl() {
        return control;
    }

    public IFileManage.FileManageView getiView() {
        return iView;
    }

    public Boolean getIMAuth() {
        return isIMAuth;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void start() {
        // Files are loaded before the path and groups are read, since both come from the model
        // right after; the save-file prompt comes last so it appears over a filled list.
        iModel.selectAllFiles();
        iView.showMessage(iModel.getCurrentPath());
        iView.showFileList(iModel.getFileGroups(), pageIndex);
        //是否选择保存文件
        showSaveFile();
    }

    @Override
    public void reverseList() {
        // Clears the model's selection and redraws the current tab without reloading from storage.
        iModel.clearSelection();
        iView.showFileList(iModel.getFileGroups(), pageIndex);
    }

    @Override
    public void searchFile(boolean isSelectMode) {
        // Opens the search screen with the model's search flag, supported types and select mode,
        // then the caller's select mode; the last argument, 1, is passed through unchanged.
        FileManageSearchActivity.go(
                control.getActivity(),
                iModel.isSearching(),
                iModel.getSupportedTypes(),
                iModel.isSelectMode(),
                isSelectMode,
                1);
    }

    @Override
    public void deleteFiles(List<File> fileList) {
        // Nothing is deleted until the user confirms; the cancel listener is null.
        DialogUtils.showConfirm(
                control.getContext(),
                control.getContext().getString(R.string.myfile_delete_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // initViews runs before the async delete, and each callback below calls
                        // onBack to match it.
                        control.initViews();
                        iModel.deleteFileList(fileList, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                // On success the view refreshes and the current tab is redrawn
                                // from the model's groups; on failure only the error message is
                                // shown as the subtitle.
                                control.onBack();
                                iView.onRefresh();
                                iView.showFileList(iModel.getFileGroups(), pageIndex);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                                control.onBack();
                                control.setSubtitle(errorMsg);
                            }
                        });
                    }
                },
                null
        );
    }

    @Override
    public void changeTab(int position) {
        // Picking the tab already shown returns early, so the view is not told to change state.
        if (pageIndex == position) {
            return;
        }

        // The view gets the old index, the new index and the item count of the new tab's group
        // before pageIndex moves. The position must be a valid group index.
        iView.updateItemState(pageIndex, position, iModel.getFileGroups().get(position).size());
        pageIndex = position;
    }

    @Override
    public void clickFile(int itemPosition) {
        final File file = iModel.getFileGroups().get(pageIndex).get(itemPosition);
        // In search mode a tap picks the file and ends the screen with its path; otherwise the
        // file is opened through the file provider helper.
        if (iModel.isSearching()) {
            returnSelected(file.getAbsolutePath());
        } else {
            FileProviderConfig.openFile(control.getActivity(), file);
        }
    }

    @Override
    public void longClickFile(final int position) {
        // The menu is rebuilt on each long press so a changed IM state is picked up: with it the
        // items are Open, Send, Delete; without it, Open, Delete.
        isIMAuth = ImSession.getInstance().hasImType();
        String[] arrays;
        if (isIMAuth) {
            arrays = new String[]{
                    control.getActivity().getString(R.string.myfile_open),
                    control.getActivity().getString(R.string.send),
                    control.getActivity().getString(R.string.delete)
            };
        } else {
            arrays = new String[]{
                    control.getActivity().getString(R.string.myfile_open),
                    control.getActivity().getString(R.string.delete)
            };
        }
        DialogUtils.showListDialog(control.getContext(), "", true, arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is looked up again when an item is chosen, using the tab current at
                // that moment and the pressed position.
                final File file = iModel.getFileGroups().get(pageIndex).get(position);
                // which follows the menu built above. 0 is Open. 1 is Send with IM access and
                // Delete without it. 2 exists only with IM access and is Delete.
                if (which == 0) {
                    FileProviderConfig.openFile(control.getActivity(), file);
                } else if (isIMAuth && which == 1) {
                    shareFile(file);
                } else if ((!isIMAuth && which == 1) || which == 2) {
                    delFile(file, position);
                } else if (which == 3) {
                    reNameFile(file);
                }
            }
        });
    }

    public void shareFile(File file) {
        // The path is stored on the shared SendToManager before routing, so the send-to screen can
        // read it after navigation.
        SendToManager.getInstance().filePath = file.getPath();
        // the send-to screen (SendToActivity, on the choose-person screen) by its route, as its go() opens it
        SendToManager.getInstance().saveAppId();
        PageRouter.getsInstance().build("/activity/sendto").navigation(control.getActivity());
    }

    public void delFile(File file, int position) {
        // The entry is removed from the cached group at this position only after the disk delete
        // succeeds, and the list is redrawn without a reload, so position must still match the
        // current tab's list. A failed delete leaves the list as it was and shows a subtitle.
        if (file.delete()) {
            iModel.getFileGroups().get(pageIndex).remove(position);
            iView.showFileList(iModel.getFileGroups(), pageIndex);
            ToastUtil.showShort(control.getActivity().getString(R.string.myfile_delete_success));
        } else {
            control.setSubtitle(control.getActivity().getString(R.string.myfile_delete_fail));
        }
    }

    public void reNameFile(final File file) {
        final String fileName = file.getName();
        final AlertDialog dialog = new AlertDialog.Builder(control.getContext(), R.style.epoint_dialog).create();
        View view = View.inflate(control.getContext(), R.layout.frm_edit_dialog, null);
        dialog.setView(view, 0, 0, 0, 0);

        final EditText editText = view.findViewById(R.id.im_dialog_et);
        editText.setHint(control.getActivity().getString(R.string.myfile_input_name));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // A name without "." is edited whole and gets no extension back. Otherwise only the
        // part before the last dot is edited, and the positive button re-attaches the rest. For
        // example, "report.v2.pdf" is edited as "report.v2" and keeps ".pdf".
        final int dotIndex = fileName.lastIndexOf(".");
        final String originName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
        // The 2000-character limit is set before setText, so it also bounds the prefilled name;
        // the cursor then goes to the end of that name.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        editText.setText(originName);
        editText.setSelection(originName.length());

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(control.getActivity().getString(R.string.myfile_rename));

        TextView tvMsg = view.findViewById(R.id.tv_message);
        // The dialog's message line is hidden, leaving only the title and the edit box.
        tvMsg.setVisibility(View.GONE);

        final Button btnPos = view.findViewById(R.id.btn_positive);
        Button btnNeg = view.findViewById(R.id.btn_negative);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editext = editText.getText().toString();
                // Empty input returns before dismiss, so the dialog stays open and only a subtitle
                // is shown.
                if (TextUtils.isEmpty(editext)) {
                    control.setSubtitle(control.getActivity().getString(R.string.myfile_name_no_null));
                    return;
                }
                String newName = editext;
                // The extension, dot included, comes from the original name, so the user's text
                // cannot change it. reNameFile(String, String) then makes the name unique across
                // all loaded groups.
                String fileFormat = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                String finalName = reNameFile(newName, fileFormat);
                File newFile = new File(file.getParent(), finalName);
                // A successful rename reloads every group from the model; in either case the
                // dialog closes afterwards.
                if (file.renameTo(newFile)) {
                    updateFiles();
                } else {
                    control.setSubtitle(control.getActivity().getString(R.string.myfile_rename_fail));
                }
                dialog.dismiss();
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void returnSelected(String fileName) {
        // The result is a JSON string with "path" and "size", and File.length gives 0 for a
        // missing file. The activity finishes right after the result is set.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", fileName);
        jsonObject.addProperty("size", new File(fileName).length());
        ActivityResultUtil.setResult(control.getActivity(), jsonObject.toString());
        control.getActivity().finish();
    }

    @Override
    public void selectAll(boolean isChecked) {
        iView.setSelectMode(isChecked, pageIndex);
    }

    @Override
    public void updateFiles() {
        // A full reload from the model, unlike delFile, which only patches the cached list.
        iModel.selectAllFiles();
        iView.showFileList(iModel.getFileGroups(), pageIndex);
    }

    @Override
    public void clickMore(final int position) {
        // The file name and position go to the view for its operation menu. popDel, popShare and
        // clickRename later resolve that same position against the current tab.
        final File file = iModel.getFileGroups().get(pageIndex).get(position);
        iView.showFileOperationResult(file.getName(), position);
    }

    @Override
    public void popDel(final int position) {
        File file = iModel.getFileGroups().get(pageIndex).get(position);
        delFile(file, position);
    }

    @Override
    public void popShare(int position) {
        File file = iModel.getFileGroups().get(pageIndex).get(position);
        shareFile(file);
    }

    @Override
    public void clickRename(int position) {
        File file = iModel.getFileGroups().get(pageIndex).get(position);
        reNameFile(file);
    }

    /**
     * Builds a name that no file in any loaded group uses by appending "(n)". Each pass scans
     * every group. On a clash with name plus format it appends "(num)", or, if the name already
     * ends in "(num)", raises that counter. Any clash starts another full pass with num back at 1,
     * until a pass finds none. With ".txt": "a.txt" exists, so "a" becomes "a(1)"; if "a(1).txt"
     * comes later in the scan, it becomes "a(2)". Keeping a file's own name counts as a clash with
     * itself.
     */
    public String reNameFile(String newName, String fileFormat) {
        List<List<File>> groups = iModel.getFileGroups();
        boolean needChange = false;
        int num = 1;
        for (List<File> list : groups) {
            for (File temp : list) {
                if (TextUtils.equals(newName + fileFormat, temp.getName())) {
                    needChange = true;
                    if (newName.contains("(") && newName.contains(")")) {
                        if (TextUtils.equals("(" + num + ")", newName.substring(newName.lastIndexOf("(")))) {
                            String prefix = newName.substring(0, newName.lastIndexOf("("));
                            newName = prefix + "(" + (++num) + ")";
                        } else {
                            newName = newName + "(" + num + ")";
                        }
                    } else {
                        newName = newName + "(" + num + ")";
                    }
                }
            }
        }
        if (needChange) {
            return reNameFile(newName, fileFormat);
        }
        return newName + fileFormat;
    }

    /**
     * 展示选择是否保存文件
     */
    public void showSaveFile() {
        // The prompt appears only when another screen has left a file path on the shared
        // SendToManager.
        if (SendToManager.getInstance().hasFilePath()) {
            DialogUtils.showConfirm(
                    control.getContext(),
                    control.getActivity().getString(R.string.wpl_remind),
                    control.getActivity().getString(R.string.wpl_myfile_save_file),
                    false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            control.initViews();
                            // The load reports the target tab index as an Integer response, and
                            // changeTab moves to that tab before the list is drawn.
                            iModel.loadFiles(new ResponseCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    control.onBack();
                                    changeTab((Integer) response);
                                    iView.showFileList(iModel.getFileGroups(), pageIndex);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                                    control.onBack();
                                    control.setSubtitle(errorMsg);
                                }
                            });
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining drops the pending path, so the prompt is not shown again,
                            // and closes the screen.
                            SendToManager.getInstance().clearFilePath();
                            control.getActivity().finish();
                        }
                    }
            );
        }
    }
}
