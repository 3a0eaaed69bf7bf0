/*
 * Passes each activity result to the WBH5FaceVerifySDK singleton, which returns a Boolean from
 * receiveH5FaceVerifyResult. The method returns early when that Boolean is true.
 */
package com.quaralia.workarea

import android.content.Intent
import com.quaralia.ejs.service.IEjsWebLoaderServiceProvider
import com.quaralia.workarea.project.utils.WBH5FaceVerifySDK

class EjsWebLoaderServiceProviderImpl : IEjsWebLoaderServiceProvider {

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //人脸核验
        if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
            return
        }
    }
}
