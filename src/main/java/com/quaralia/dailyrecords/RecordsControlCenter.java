/*
 * Turns logging calls into queued work for a single background RecordsWorker. The constructor
 * rejects a config without an upload URL, then creates the shared queue and starts the worker, so
 * the worker is running as soon as the singleton exists. write, upload and flush each add a
 * RecordsModel to the queue and wake the worker. setUploadInterval goes straight to the worker
 * instead of through the queue.
 */
package com.quaralia.dailyrecords;

import android.text.TextUtils;

import com.quaralia.dailyrecords.model.RecordsModel;
import com.quaralia.dailyrecords.model.UploadAction;
import com.quaralia.dailyrecords.model.WriteAction;

import java.util.concurrent.ConcurrentLinkedQueue;

class RecordsControlCenter {

    private static RecordsControlCenter instance;
    private final RecordsConfig config;

    private RecordsControlCenter(RecordsConfig config) {
        if (!config.isValid()) {
            throw new NullPointerException("config's param is invalid");
        }
        this.config = config;
        startWorker();
    }

    /**
     * Shared with the worker, which is its only consumer; callers on any thread may add to it.
     */
    private ConcurrentLinkedQueue<RecordsModel> pendingModels;

    private RecordsWorker worker;

    private void startWorker() {
        if (worker == null) {
            pendingModels = new ConcurrentLinkedQueue<>();
            worker = new RecordsWorker(pendingModels, config);
            worker.setName("logan-thread");
            worker.start();
        }
    }

    /**
     * The config only matters on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    static RecordsControlCenter getInstance(RecordsConfig config) {
        if (instance == null) {
            synchronized (RecordsControlCenter.class) {
                if (instance == null) {
                    instance = new RecordsControlCenter(config);
                }
            }
        }
        return instance;
    }

    void write(String log, int flag, String typeName) {
        // A null or empty log is dropped before any model is built.
        if (TextUtils.isEmpty(log)) {
            return;
        }
        RecordsModel recordsModel = new RecordsModel();
        recordsModel.action = RecordsModel.Action.WRITE;
        WriteAction writeAction = new WriteAction();
        writeAction.log = log;
        writeAction.flag = flag;
        writeAction.typeName = typeName;
        recordsModel.writeAction = writeAction;
        pendingModels.add(recordsModel);
        if (worker != null) {
            worker.wake();
        }
    }

    void upload() {
        RecordsModel recordsModel = new RecordsModel();
        UploadAction loganUploadAction = new UploadAction();
        recordsModel.action = RecordsModel.Action.UPLOAD;
        recordsModel.uploadAction = loganUploadAction;
        pendingModels.add(recordsModel);
        if (worker != null) {
            worker.wake();
        }
    }

    void flush() {
        RecordsModel recordsModel = new RecordsModel();
        recordsModel.action = RecordsModel.Action.FLUSH;
        pendingModels.add(recordsModel);
        if (worker != null) {
            worker.wake();
        }
    }


    /**
     * Sets the worker's field directly, and the worker reads that field only once, when run
     * starts.
     */
    void setUploadInterval(float uploadIntervalDays) {
        if (worker != null) {
            worker.setUploadIntervalDays(uploadIntervalDays);
        }
    }
}
