/*
 * Shows the download state of one attachment and follows its progress from EventBus messages. A
 * presenter from the factory pool does the work: the buttons call reStart, pause, openFile and
 * transpondFile on it, and it reports back through the DownloadView callbacks. Progress events are
 * matched to this screen by comparing their url with the "url" extra. Their state value then picks
 * one of three layouts: in progress, completed, or idle with the start button. go packs the extras
 * the screen is opened with, and onDestroy releases both the EventBus subscription and the
 * presenter.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.DownloadBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IDownload;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附件下载
 */
public class DownloadActivity extends FrmBaseActivity implements IDownload.DownloadView {

    protected IDownload.IPresenter presenter;
    private DownloadBinding binding;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DownloadBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // The isRegistered check keeps EventBus from rejecting a second registration of this
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Buttons are wired before the presenter exists; the listeners read the presenter field
        // only when clicked, after createPresenter has run.
        initButtons();
        presenter = createPresenter();
        presenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Only events with code 4101 are handled; all others are ignored.
        if (4101 == eventMessage.code) {
            // A missing url becomes "", which TextUtils.equals matches only when the url extra is
            // also an empty string.
            String serverUrl = (eventMessage.data.get("url") == null) ? "" : eventMessage.data.get("url").toString();
            if (TextUtils.equals(getIntent().getStringExtra("url"), serverUrl)) {
                // A state that toIntWithDefault cannot read falls back to -1, which matches no
                // branch below, so the screen stays as it is.
                int status = StringUtil.toIntWithDefault(eventMessage.data.get("state"), -1);
                // The int is turned back into text for comparison, so state 1 gives "1".
                if (TextUtils.equals("1", status + "")) { // 进行中
                    int soFar = StringUtil.toIntWithDefault(eventMessage.data.get("sofar"), 0);
                    // total defaults to 1 when absent, so the division in onProgress still has a
                    // nonzero divisor in that case.
                    int total = StringUtil.toIntWithDefault(eventMessage.data.get("total"), 1);
                    String speed = (eventMessage.data.get("speed") == null) ? "" : eventMessage.data.get("speed").toString();
                    // onPaused switches to the in-progress layout, with the progress bar and pause
                    // button shown, before the numbers are filled in.
                    onPaused();
                    onProgress(soFar, total, speed);
                } else if (TextUtils.equals("3", status + "")) { // 完成
                    onDownloadCompleted();
                } else if (TextUtils.equals("2", status + "") || TextUtils.equals("0", status + "")) {
                    // States 2 and 0 both return to the idle layout with the start button.
                    onResumed();
                }
            }
        }

    }

    public IDownload.IPresenter createPresenter() {
        // The "DownloadPresenter" key selects the presenter, which receives pageControl and this
        // view.
        return (IDownload.IPresenter) FactoryHolder.presenterPool.create("DownloadPresenter", pageControl, this);
    }

    public void initButtons() {
        // Starting layout: only the start button is visible until an event or the presenter
        // changes it.
        binding.statusText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.GONE);
        binding.forwardButton.setVisibility(View.GONE);
        binding.startButton.setVisibility(View.VISIBLE);
        binding.startButton.setText(getString(R.string.download_start));

        binding.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reStart();
            }
        });
        binding.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pause();
            }
        });
        binding.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFile();
            }
        });
        binding.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.transpondFile();
            }
        });
    }

    @Override
    public void onProgress(long completed, long total, String speed) {
        // Scales the byte counts to the bar's maximum, e.g. 512 of 1024 with a max of 100 gives
        // 0.5 × 100 = 50; the float division keeps the fraction until the int cast.
        binding.progressBar.setProgress((int) ((float) completed / total * binding.progressBar.getMax()));
        binding.sizeText.setText(FileProviderConfig.formatSize(total));
        String proText = "(" + FileProviderConfig.formatSize(completed) + "/" + FileProviderConfig.formatSize(total)
                + ")";
        binding.progressText.setText(proText);
        // The start button also carries the amounts, so when the idle layout shows it again it
        // reads as a continue label with the latest progress.
        binding.startButton.setText(String.format(getString(R.string.download_continue), proText));
    }

    @Override
    public void onDownloadCompleted() {
        binding.progressBar.setProgress(binding.progressBar.getMax());
        binding.statusText.setText(getString(R.string.download_openremind));
        binding.progressText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.VISIBLE);
        // The forward button appears only in one of these two ImSession modes; otherwise
        // completion offers just the open button.
        if (ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy()) {
            binding.forwardButton.setVisibility(View.VISIBLE);
        }
        binding.startButton.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadFailed(String fileName, String fileSize) {
        // Fills the file header; an empty name falls back to the generic download title and an
        // "unknown" label.
        if (TextUtils.isEmpty(fileName)) {
            setTitle(getString(R.string.download_title));
            binding.nameText.setText(getString(R.string.unknown));
        } else {
            setTitle(fileName);
            binding.nameText.setText(fileName);
        }
        // An empty size leaves the size text unchanged, e.g. keeping a value already set by
        // onProgress.
        if (!TextUtils.isEmpty(fileSize)) {
            binding.sizeText.setText(fileSize);
        }
        int resId = FileProviderConfig.getFileIconRes(fileName);
        // A returned id of 0 is replaced by the default document icon.
        if (resId == 0) {
            resId = R.mipmap.document_default;
        }
        Glide.with(this).load(resId).into(binding.icon);
    }

    @Override
    public void onPaused() {
        binding.statusText.setText(getString(R.string.download_downloading));
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.VISIBLE);
        binding.openButton.setVisibility(View.GONE);
        binding.forwardButton.setVisibility(View.GONE);
        binding.startButton.setVisibility(View.GONE);
    }

    @Override
    public void onResumed() {
        // Clears status and progress text and shows only the start button, whose label keeps what
        // onProgress last set.
        binding.statusText.setText("");
        binding.progressText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.GONE);
        binding.forwardButton.setVisibility(View.GONE);
        binding.startButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops progress events from reaching the closing screen, then lets the presenter release
        // its own resources.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }

    /**
     * 下载
     *
     * @param reDownloaded    true表示重新下载
     * @param openAfterRecoed true表示下载完成后自动打开文件
     */
    public static void go(Context context, String attachGuid, String url, String filename, String type,
                          boolean reDownloaded, boolean openAfterRecoed, boolean start, String previewurl) {
        // openAfterRecoed is stored under "openAfterComplete" and start under "defaultStart"; code
        // reading the intent must use these key names, not the parameter names.
        PageRouter.getsInstance().build("/activity/download")
                .withString("attachguid", attachGuid)
                .withString("url", url)
                .withString("filename", filename)
                .withString("type", type)
                .withBoolean("reDownloaded", reDownloaded)
                .withBoolean("openAfterComplete", openAfterRecoed)
                .withBoolean("defaultStart", start)
                .withString("previewUrl", previewurl)
                .navigation(context);
    }
}
