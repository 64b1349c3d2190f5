// Stand-in for the ad SDK's download confirmation callback (the SDK is not served); see README "Stand-ins".
package com.qq.e.comm.compliance;

/**
 * Declares no methods here, unlike the SDK's listener, which declares onDownloadConfirm.
 */
public interface DownloadConfirmListener {
}
