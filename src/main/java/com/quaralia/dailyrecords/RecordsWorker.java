/*
 * Background thread that does all the daily-records work: it drains queued RecordsModel items,
 * folds write entries into one in-memory JsonObject grouped by category, and saves and uploads
 * that object as files. When run starts it compares the stored last-upload time with the interval
 * in days and may retry files in the failed folder. It then starts an RxJava timer and loops over
 * the queue. Both the timer and the loop change records only while holding lock. Uploads are
 * asynchronous and report back through UploadCallback.
 */
package com.quaralia.dailyrecords;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.RomUtil;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.dailyrecords.model.RecordsModel;
import com.quaralia.dailyrecords.model.WriteAction;
import com.quaralia.dailyrecords.provider.IDailyRecordServiceProvider;
import com.quaralia.dailyrecords.restapi.UploadApiCall;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class RecordsWorker extends Thread {

    /**
     * Monitor shared by the queue loop, the timer task and wake; holding it serialises changes to
     * records and the wait/notify hand-off.
     */
    private final Object lock = new Object();

    private final Gson gson;

    private final ConcurrentLinkedQueue<RecordsModel> pendingModels;

    private final RecordsConfig config;
    private final IDailyRecordServiceProvider dailyRecordService;

    /**
     * busy is true while the loop is processing a model, and wake skips notify while it is set
     * because the loop polls again before waiting.
     */
    private volatile boolean busy;
    private volatile boolean running = true;

    public RecordsWorker(ConcurrentLinkedQueue<RecordsModel> pendingModels,
                         RecordsConfig config) {
        this.config = config;
        this.dailyRecordService = ServiceLocator.findService(IDailyRecordServiceProvider.class);
        this.pendingModels = pendingModels;
        // Accumulates entries not yet saved, keyed by category such as useractivity, net, http,
        // mp, h5, the page records or a custom type name, plus during.
        records = new JsonObject();
        gson = new Gson();
    }

    void wake() {
        if (!busy) {
            // The loop clears busy and enters wait inside the same synchronized block, so a caller
            // that sees busy false blocks here until the loop is actually waiting, and the notify
            // is not lost.
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * Resolved when the class first loads, so AppContext must already hold the Application at that
     * point; records.log lives in this folder.
     */
    private static final String recordsDir =
            AppContext.getApplication().getFilesDir().getAbsolutePath() + File.separator + "dailyRecords";
    private static final String failedDir =
            AppContext.getApplication().getFilesDir().getAbsolutePath() + File.separator + "dailyRecordsFail";
    /**
     * Only the timer sets this, so during measures the time since the latest tick; until the first
     * tick it is 0.
     */
    private long lastWriteTime = 0;
    private JsonObject records;

    @Override
    public void run() {
        super.run();
        // With recording switched off the thread ends here and nothing is ever taken from the
        // queue.
        if (!config.isOpenDailyRecords) {
            return;
        }

        //加载本地文件上传时间
        String uploadTimeStr = ConfigStorage.INSTANCE.getString("dailyRecordsUploadTimeKey");
        // A first run stores the current time, which leaves uploadTime equal to now, so the
        // elapsed time below is 0 and nothing is retried; a stored value that fails to parse
        // behaves the same way.
        long currentTimeMillis = System.currentTimeMillis();
        long uploadTime = currentTimeMillis;
        if (TextUtils.isEmpty(uploadTimeStr)) {
            ConfigStorage.INSTANCE.putString("dailyRecordsUploadTimeKey", String.valueOf(currentTimeMillis));
        } else {
            try {
                uploadTime = Long.parseLong(uploadTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //判断距上次上传是否超过设定的天数
        long l = currentTimeMillis - uploadTime;
        // The limit is in milliseconds and computed in float: the default 7 days gives
        // 604,800,000, so an upload last done 8 days ago triggers a retry of the failed files.
        if (l > uploadIntervalDays * 24 * 60 * 60 * 1000) {
            //上传失败目录中的文件
            uploadFailedFiles();
        }

        // The first tick fires at once, then every mUploadTime seconds (15 by default) on an io
        // thread; nothing here disposes the subscription.
        Observable.interval(0, config.mUploadTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    synchronized (lock) {
                        lastWriteTime = System.currentTimeMillis();
                        int networkType = DeviceUtil.getNetworkType(AppContext.getApplication());
                        // Only network type 1 saves records.log and may upload it; any other type
                        // just prunes old files and leaves records in memory.
                        if (networkType == 1) {
                            uploadRecordsFile();
                        } else {
                            cleanOldFiles();
                        }
                    }
                });

        while (running) {
            synchronized (lock) {
                busy = true;
                try {
                    RecordsModel recordsModel = pendingModels.poll();
                    if (recordsModel == null) {
                        busy = false;
                        // An item added after the poll makes the queue non-empty here, so the loop
                        // polls again instead of waiting.
                        if (pendingModels.isEmpty()) {
                            lock.wait();
                        }
                        busy = true;
                    } else {
                        dispatch(recordsModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    busy = false;
                }
            }
        }
    }

    private File recordsDirFile;

    private void cleanOldFiles() {
        if (recordsDirFile == null) {
            recordsDirFile = new File(recordsDir);
        }
        if (!recordsDirFile.isDirectory() || !recordsDirFile.exists()) {
            return;
        }
        File[] files = recordsDirFile.listFiles();
        // Pruning starts only above 2048 entries; then any file whose name before the last dot is
        // a millisecond time more than 30 days old is deleted, and a name that does not parse,
        // such as records.log, throws and is skipped.
        if (files.length > 2048) {
            for (File file : files) {
                try {
                    String name = file.getName();
                    name = name.substring(0, name.lastIndexOf("."));
                    long time = Long.parseLong(name);
                    // 只保留最近30天日志
                    if (System.currentTimeMillis() - time > (24 * 60 * 60 * 1000L) * 30) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dispatch(RecordsModel recordsModel) {
        if (recordsModel != null && recordsModel.isValid()) {
            if (recordsModel.action == RecordsModel.Action.WRITE) {
                writeAction(recordsModel.writeAction);
            } else if (recordsModel.action == RecordsModel.Action.UPLOAD) {
                int networkType = DeviceUtil.getNetworkType(AppContext.getApplication());
                if (networkType == 1) {
                    uploadFailedFiles();
                }
            } else if (recordsModel.action == RecordsModel.Action.FLUSH) {
                uploadRecordsFile();
            }
        }
    }

    private void writeAction(WriteAction action) {
        if (recordsDirFile == null) {
            recordsDirFile = new File(recordsDir);
        }
        // A registered provider can take over the entry; when it returns true the built-in
        // handling is skipped.
        if (dailyRecordService != null && dailyRecordService.overrideRecordWriting(records, action)) {
            return;
        }
        // Logs of 2 * 1024 * 1024 = 2,097,152 characters or more are dropped.
        if (action != null && !TextUtils.isEmpty(action.log) && action.log.length() >= 2 * 1024 * 1024) {
            return;
        }
        // 两次数据写入间隔时间
        String during = String.valueOf(System.currentTimeMillis() - lastWriteTime);
        // Overwritten on every write, so only the latest gap survives, stored as a string of
        // milliseconds.
        records.addProperty("during", during);

        switch (action.flag) {
            case RecordConstants.RECORD_FLAG_USER:
                appendToArray("useractivity", action.log);
                LogFacade.verbose("EptRecord___useractivity", () -> action.log);
                break;
            case RecordConstants.RECORD_FLAG_MP:
                countRecord("mp", action.log);
                LogFacade.verbose("EptRecord___mp", () -> action.log);
                break;
            case RecordConstants.RECORD_FLAG_NET:
                //过滤空数据及action为0的无用数据
                if (TextUtils.isEmpty(action.log) || action.log.replace(" ", "").contains("\"action\"" + ":" +
                        "\"0\"")) {
                    break;
                }
                appendToArray("net", action.log);
                LogFacade.verbose("EptRecord___net", () -> action.log);
                break;
            case RecordConstants.RECORD_FLAG_HTTP:
                // HTTP entries gain device and app fields before they are stored.
                JsonObject jsonObject = buildRecordJson(action.log);
                appendToArray("http", jsonObject.toString());
                LogFacade.verbose("EptRecord___http", () -> action.log);
                break;
            case RecordConstants.RECORD_FLAG_EJS_API:

                break;
            // Java still matches the explicit cases below before default; only flags above 8 that
            // come with a type name are kept, stored under that name.
            default:
                if (action.flag > 8 && !TextUtils.isEmpty(action.typeName)) {
                    appendToArray2(action.typeName, action.log);
                    LogFacade.verbose("EptRecord___custom_" + action.typeName, () -> action.log);
                }
                break;
            case RecordConstants.RECORD_FLAG_MP_PAGE_RECORD:
                appendToArrayIfNotEmpty("mp_pagerecord", action.log);
                break;
            case RecordConstants.RECORD_FLAG_H5_PAGE_RECORD:
                appendToArrayIfNotEmpty("h5_pagerecord", action.log);
                break;
            case RecordConstants.RECORD_FLAG_H5:
                countRecord("h5", action.log);
                LogFacade.verbose("EptRecord___h5", () -> action.log);
                break;
        }
    }

    /**
     * Each value must be a JSON object; otherwise Gson throws JsonSyntaxException, which reaches
     * the loop's catch and drops that entry.
     */
    private void appendToArray(String key, String value) {
        if (records.has(key)) {
            records.getAsJsonArray(key).add(gson.fromJson(value, JsonObject.class));
        } else {
            JsonArray array = new JsonArray();
            array.add(gson.fromJson(value, JsonObject.class));
            records.add(key, array);
        }
    }

    /**
     * Counts repeats of each distinct value under key, stored as strings: the first "A" gives
     * {"A":"1"}, and the next one turns it into "2".
     */
    private void countRecord(String key, String value) {

        if (records.has(key)) {
            if (records.getAsJsonObject(key).has(value)) {
                int count = StringUtil.toIntWithDefault(records.getAsJsonObject(key).get(value).getAsString(), 1);
                count++;
                records.getAsJsonObject(key).addProperty(value, String.valueOf(count));
            } else {
                records.getAsJsonObject(key).addProperty(value, "1");
            }
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(value, "1");
            records.add(key, jsonObject);
        }
    }

    private void appendToArrayIfNotEmpty(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (records.has(key)) {
            records.getAsJsonArray(key).add(gson.fromJson(value, JsonObject.class));
        } else {
            JsonArray array = new JsonArray();
            array.add(gson.fromJson(value, JsonObject.class));
            records.add(key, array);
        }
    }

    private void appendToArray2(String key, String value) {
        if (records.has(key)) {
            records.getAsJsonArray(key).add(gson.fromJson(value, JsonObject.class));
        } else {
            JsonArray array = new JsonArray();
            array.add(gson.fromJson(value, JsonObject.class));
            records.add(key, array);
        }
    }

    private void uploadRecordsFile() {
        // Each call rewrites records.log with the whole in-memory object, then rotates the file
        // only when it exceeds mMaxFile, which is 102,400 bytes by default.
        File recordF = new File(recordsDir + File.separator + "records.log");
        saveRecords(records, recordF);
        if (FileProviderConfig.getFileSize(recordF) > config.mMaxFile) {
            // The old object is kept for the success callback while new writes fill a fresh one.
            JsonObject records_backup = records;
            records = new JsonObject();
            LogFacade.verbose("EptRecord", this::oversizeMessage);
            try {
                String recordName = System.currentTimeMillis() + ".log";
                File failedFile = new File(failedDir + File.separator + recordName);
                // A name clash within the same millisecond stops the rotation here, after records
                // has already been reset.
                if (failedFile.exists()) {
                    return;
                }
                FileProviderConfig.createFile(failedFile.getAbsolutePath());
                // Copying and then deleting moves the file into the failed folder, so a failed
                // upload leaves it there for uploadFailedFiles.
                FileProviderConfig.copyFile(recordF.getPath(), failedFile.getPath());
                FileProviderConfig.deleteFile(recordF);
                if (failedFile.exists()) {
                    // uploadFile calls onSuccess2 at once, without sending anything, when the copy
                    // is 2 bytes or less.
                    uploadFile(failedFile, new UploadCallback() {
                        @Override
                        public void onSuccess2() {
                            // After a success, every regular file left in recordsDir is uploaded
                            // with no callback, then records.log is recreated holding the snapshot
                            // taken before rotation.
                            File file = new File(recordsDir);
                            if (file.exists() && file.isDirectory()) {
                                for (File failFile : file.listFiles()) {
                                    if (failFile != null && failFile.exists() && failFile.isFile()) {
                                        uploadFile(failFile, null);
                                    }
                                }
                            }
                            //重新创建records.log并写回备份的记录
                            FileProviderConfig.createFile(recordsDir + File.separator + "records.log");
                            FileProviderConfig.writeFile(recordF.getPath(), records_backup.toString());
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String oversizeMessage() {
        return "文件超过 " + config.mMaxFile + "B，上传文件";
    }


    /**
     * Synchronized on this instance, which is separate from lock; the deep copy is what gets
     * written, and an empty object writes nothing, leaving any existing file alone.
     */
    private synchronized void saveRecords(JsonObject jsonObject, File file) {
        JsonObject copy = jsonObject.deepCopy();
        if (copy.keySet().isEmpty()) {
            return;
        }
        try {
            // The file is deleted and recreated rather than appended to, so it holds only the
            // latest snapshot.
            if (file.exists()) {
                FileProviderConfig.deleteFile(file);
            }
            //创建records.log文件
            FileProviderConfig.createFile(recordsDir + File.separator + "records.log");
            FileProviderConfig.writeFile(file.getPath(), copy.toString());
            LogFacade.verbose("EptRecord", () -> fileSizeMessage(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object fileSizeMessage(File file) {
        return "文件大小：" + FileProviderConfig.getFileSize(file) + "\r\n是否在主线程：" +
                (Looper.getMainLooper() == Looper.myLooper());
    }


    private void uploadFailedFiles() {
        File failedFileDir = new File(failedDir);
        // Uploads run asynchronously, so this count stops the loop only if failure callbacks
        // arrive while it is still iterating; once it reaches 3, the remaining files wait for a
        // later retry.
        AtomicInteger uploadFailCount = new AtomicInteger(0);
        if (failedFileDir.exists()) {
            File[] files = failedFileDir.listFiles();
            for (File file : files) {
                final int failureLimit = 3;
                if (uploadFailCount.get() == failureLimit) {
                    return;
                }
                uploadFile(file, new UploadCallback() {
                    @Override
                    public void onSuccess2() {
                    }

                    @Override
                    public void onFailure() {
                        uploadFailCount.addAndGet(1);
                    }
                });
            }
        }
    }


    private void uploadFile(File file, UploadCallback actionAfterUpload) {
        //如果是空文件直接删除并返回
        if (file != null && file.exists() && file.length() <= (2L)) {
            FileProviderConfig.deleteFile(file);
            LogFacade.verbose("EptRecord", RecordsWorker::emptyFileMessage);
            if (actionAfterUpload != null) {
                actionAfterUpload.onSuccess2();
            }
            return;
        }

        // The upload is asynchronous; success and failure both refresh the key through
        // UploadApiCall.updateRandomKey.
        UploadApiCall.uploaderrorlog(config.mUploadUrl, file).subscribe(new BaseObserver<JsonObject>() {

            @Override
            protected void onSuccess(JsonObject response) {
                handleSuccess(response);
            }

            @Override
            protected void onError(int errCode, String errDesc, JsonObject extraValueInfo) {
                UploadApiCall.updateRandomKey();
                LogFacade.debug("EptRecord", this::failureMessage);
                if (actionAfterUpload != null) {
                    actionAfterUpload.onFailure();
                }
            }

            private Object failureMessage() {
                return "上传文件失败";
            }

            protected void handleSuccess(JsonObject response) {
                LogFacade.debug("EptRecord", this::successMessage);
                UploadApiCall.updateRandomKey();
                // Only a successful upload deletes the file and stores the current time as the
                // last upload time, which run reads on its next start.
                FileProviderConfig.deleteFile(file);
                ConfigStorage.INSTANCE.putString("dailyRecordsUploadTimeKey",
                        String.valueOf(System.currentTimeMillis()));
                if (actionAfterUpload != null) {
                    actionAfterUpload.onSuccess2();
                }
            }

            private Object successMessage() {
                return "上传文件成功";
            }
        });
    }


    interface UploadCallback {

        public void onSuccess2();

        public void onFailure();
    }


    private static Object emptyFileMessage() {
        return "empty file, ignore";
    }


    /**
     * Defaults to 7 days; run reads it once at start, so later changes do not affect that check.
     */
    private float uploadIntervalDays = 7f;

    public void setUploadIntervalDays(float uploadIntervalDays) {
        this.uploadIntervalDays = uploadIntervalDays;
    }

    private JsonObject buildRecordJson(String log) {
        // Parses the log as a JSON object and adds device, system, app and user fields; the fixed
        // version string is used only when the package lookup fails.
        JsonObject net = gson.fromJson(log, JsonObject.class);

        net.addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.getApplication()));

        net.addProperty("devicemodel", Build.MODEL);
        net.addProperty("devicename", Build.DEVICE);
        net.addProperty("manufacturer", Build.MANUFACTURER);
        net.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        String systemname = RomUtil.isHarmonyOs() ? "HarmonyOS" : "Android";
        net.addProperty("systemname", systemname);
        String version;
        try {
            PackageInfo packageInfo = AppContext.getApplication().getPackageManager().getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "2.3.6-sp4";
        }
        net.addProperty("appversion", version);
        net.addProperty("platform", ServiceLocator.requireService(ICommonInfoProvider.class).getAppName());
        // title takes userguid from the extra JSON of the common info provider.
        net.addProperty("title", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("userguid"));
        net.addProperty("flag", "android");
        int simOperatorType = DeviceUtil.getSimOperatorType(AppContext.getApplication());
        int networkGeneration = DeviceUtil.getNetworkGeneration(AppContext.getApplication());
        // 按运营商类型与网络制式区分接入方式
        if (DeviceUtil.getNetworkType(AppContext.getApplication()) == -1) {
            net.addProperty("networkaccessmode", "-1");
        } else if (networkGeneration == 1) {
            net.addProperty("networkaccessmode", "0");
        } else if (simOperatorType == 0) {
            if (networkGeneration == 2 || networkGeneration == 3 || networkGeneration == 4)
                net.addProperty("networkaccessmode", "1");
            else
                net.addProperty("networkaccessmode", "2");

        } else if (simOperatorType == 1) {
            if (networkGeneration == 2 || networkGeneration == 3 || networkGeneration == 4)
                net.addProperty("networkaccessmode", "3");
            else
                net.addProperty("networkaccessmode", "4");
        } else if (simOperatorType == 2) {
            if (networkGeneration == 2 || networkGeneration == 3 || networkGeneration == 4)
                net.addProperty("networkaccessmode", "5");
            else
                net.addProperty("networkaccessmode", "6");
        } else
            net.addProperty("networkaccessmode", "-1");
        return net;
    }
}
