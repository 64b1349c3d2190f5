/*
 * Callback for an image upload: onUploaded receives the parsed response, and onUploadFailed
 * receives an error string.
 */
package com.example.kingnew.policyfeedback;

import com.example.kingnew.javabean.UploadImageResponse;

public interface UploadCallback {
    void onUploaded(UploadImageResponse data);
    void onUploadFailed(String errorInfo);
}
