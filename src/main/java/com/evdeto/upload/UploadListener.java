/*
 * Callback that receives an UploadInfo once its run has ended.
 */
package com.evdeto.upload;

public interface UploadListener {
    public void UpLoadFinish(UploadInfo upload);
}
