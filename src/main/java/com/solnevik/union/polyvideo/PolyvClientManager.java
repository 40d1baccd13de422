/*
 * Configures the Polyv SDK client from an encrypted configuration string and sets up its download
 * folders. initPolyv takes the config from the stored UnionInfo and decodes it with a DES key
 * derived from an MD5 digest; it falls back to the CrashApplication constants when no config is
 * stored or decoding yields nothing. applyConfig passes the three parts to the SDK, sets
 * AppHelper's state and picks a storage root for the MP4 download folder. requestConfig fetches
 * fresh data through UnionApi, copies any new config onto the stored UnionInfo, and reruns
 * initPolyv before notifying the caller.
 */
package com.solnevik.union.polyvideo;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.synono.library.methods.desandrsautil.Des;
import com.synono.library.methods.util.EncryptUtil;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PolyvClientManager {

	private static PolyvClientManager instance;
	/**
	 * Context from the first getInstance call; later calls with another context keep using this
	 * one.
	 */
	private Context context;

	private PolyvClientManager(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * The SDK is pointed at root/MP4 whether or not it already existed; mkdirs only runs when it
	 * is absent.
	 */
	private void creatDic(String rootPath) {
		File downloadDir = new File(rootPath + File.separator + "MP4");
		if (!downloadDir.exists()) {
			this.context.getExternalFilesDir(null);
			downloadDir.mkdirs();
		}
		PolyvSDKClient.getInstance().setDownloadDir(downloadDir);
	}

	/**
	 * Double-checked lazy creation, so paramContext matters only on the very first call.
	 */
	public static PolyvClientManager getInstance(Context paramContext) {
		if (instance == null) {
			synchronized (PolyvClientManager.class) {
				if (instance == null)
					instance = new PolyvClientManager(paramContext);
			}
		}
		return instance;
	}

	/**
	 * Builds the three-part array that applyConfig expects, in the order key, IV, encrypted
	 * config, as the default array shows.
	 */
	public void initPolyv() {
		String[] arrayOfString = null;
		UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(context);
		if (unionInfo != null) {
			String polyvconfigstr = unionInfo.getPolyvConfig();
			if (!TextUtils.isEmpty(polyvconfigstr))
				arrayOfString = getInstance(this.context).decodeConfig(polyvconfigstr);
			else
				arrayOfString = new String[] { CrashApplication.AES_KEY, CrashApplication.AES_IV, CrashApplication.ENCRYPTED_CONFIG };
		} else {
			arrayOfString = null;
		}
		// An empty result, from missing UnionInfo or a failed decode, falls back to the defaults;
		// a non-empty array with fewer than three parts passes through, and applyConfig then does
		// nothing.
		if ((arrayOfString == null) || (arrayOfString.length == 0))
			arrayOfString = new String[] { CrashApplication.AES_KEY, CrashApplication.AES_IV, CrashApplication.ENCRYPTED_CONFIG };
		getInstance(this.context).applyConfig(arrayOfString);
	}

	/**
	 * Returns the decrypted text split into parts, or an empty array when the input is empty or
	 * decryption gives an empty string.
	 */
	public String[] decodeConfig(String encrptStr) {
		if (TextUtils.isEmpty(encrptStr)) {
			return new String[0];
		}

		String mStr = "DES_KEY_SEED_PLACEHOLDER";
		EncryptUtil encrptUtil = new EncryptUtil();
		String md5Str = encrptUtil.getMD5(mStr);
		// The DES key is the first 8 characters of the lowercase hex MD5 digest of the seed,
		// giving the 8 bytes a DES key needs.
		String desKey = (md5Str.substring(0, 8)).toLowerCase();

		Des des = new Des();
		String decodeStr = des.decrypt(encrptStr, desKey.getBytes());
		if (!TextUtils.isEmpty(decodeStr)) {
			// For example, "a%@@%b%@@%c" becomes {"a", "b", "c"}.
			return decodeStr.split("%@@%");
		}
		return new String[0];
	}

	public void applyConfig(String[] encrypts) {
		// Needs at least three parts: index 2 goes first to setConfig, followed by indexes 0 and
		// 1.
		if ((encrypts != null) && (encrypts.length > 2)) {
			PolyvSDKClient localPolyvSDKClient = PolyvSDKClient.getInstance();
			localPolyvSDKClient.setConfig(encrypts[2], encrypts[0], encrypts[1], this.context);
			AppHelper.getInstance().currentState = 1;
			localPolyvSDKClient.initSetting(this.context);

			// Final so the mount callback below can still read the storage list after applyConfig
			// returns.
			final ArrayList<File> localObject = StorageUtils.getExternalStorageDirs(this.context);

			// With no external storage, no download folder is set and the mount callback is never
			// registered.
			if (localObject.size() == 0)
				return;

			// With two or more storage roots the second one hosts MP4; with exactly one, the first
			// does.
			if (localObject.size() > 1) {
				if (localObject.get(1) != null) {
					creatDic(((File) localObject.get(1)).getPath());
				}
			} else {
				if (localObject.get(0) != null)
					creatDic(((File) localObject.get(0)).getPath());
			}

			PolyvDevMountInfo localPolyvDevMountInfo = PolyvDevMountInfo.getInstance();
			// When the SD card is available, the callback gathers folders that already exist: the
			// saved video path, then polyvdownload on primary storage, then, on multi-storage
			// devices, polyvdownload on the SD card and MP4 on the first root.
			localPolyvDevMountInfo.init(this.context, new PolyvDevMountInfo.OnLoadCallback() {
				public void callback() {
					if (PolyvDevMountInfo.getInstance().isSDCardAvaiable()) {
						ArrayList<File> dirlist = new ArrayList<File>();

						String videofile = PrefsManager.getInstance(PolyvClientManager.this.context).getVideoRoad();
						File videoRoadFile = new File(videofile);
						if (videoRoadFile.exists()) {
							dirlist.add(videoRoadFile);
						}

						StringBuilder localStringBuilder = new StringBuilder();
						File externalStorageDir = Environment.getExternalStorageDirectory();
						if (externalStorageDir != null) {
							localStringBuilder.append(externalStorageDir.getAbsolutePath()).append(File.separator).append("Android").append(File.separator).append("data").append(File.separator).append(PolyvClientManager.this.context.getPackageName()).append(File.separator).append("polyvdownload");
							File localFile2 = new File(localStringBuilder.toString());
							if (localFile2.exists()) {
								dirlist.add(localFile2);
							}
						}

						if (localObject.size() > 1) {
							localStringBuilder = new StringBuilder();
							localStringBuilder = localStringBuilder.append(PolyvDevMountInfo.getInstance().getSDCardPath()).append(File.separator).append("Android").append(File.separator).append("data").append(File.separator).append(PolyvClientManager.this.context.getPackageName()).append(File.separator).append("polyvdownload");
							File localFile2 = new File(localStringBuilder.toString());
							if (localFile2.exists()) {
								dirlist.add(localFile2);
							}

							StringBuilder localStringBuilderS = new StringBuilder();
							// On multi-storage devices the download folder sits on the second
							// root, so the first root's MP4 folder is added here as an extra
							// location.
							localStringBuilderS.append(((File) localObject.get(0)).getPath()).append(File.separator).append("MP4");
							File localFile2S = new File(localStringBuilderS.toString());
							if (localFile2S.exists()) {
								dirlist.add(localFile2S);
							}
						}

						// Replaces the SDK's sub-directory list, which may be empty if none of the
						// folders exist.
						PolyvSDKClient.getInstance().setSubDirList(dirlist);
					}
				}
			});
		}
	}

	public void requestConfig(Object tag, int accountID, final PolyvClientCallback callback) {
		UnionApi union = new UnionApi();
		union.fetchUnionStats(tag, accountID, "36524", new OperationCallback() {
			@Override
			public void operationWin(int op, Message msg) {
				// Success requires arg2 to equal the success code and a non-null obj, which is
				// read as a JSONObject holding "list".
				if ((msg.arg2 == ApiResponseCode.RESPONSESUCCESS.TYPEVALUE) && (msg.obj != null)) {
					JSONObject localJSONObjectM = ((JSONObject) msg.obj).optJSONObject("list");
					if (localJSONObjectM != null) {
						String polyvconfigstr = UnionInfo.getUnionInfo(localJSONObjectM.toString()).getPolyvConfig();
						if (!TextUtils.isEmpty(polyvconfigstr)) {
							// The new config is written only onto an existing stored UnionInfo;
							// when none is stored, initPolyv below falls back to the defaults.
							UnionInfo storedInfo = AppHelper.getInstance().getUnionInfo(context);
							if (storedInfo != null) {
								storedInfo.setPolyvConfig(polyvconfigstr);
							}
						}

						// Runs even when the fetched config is empty, reapplying whatever config
						// is stored or the defaults.
						PolyvClientManager.getInstance(context).initPolyv();
						if (callback != null) {
							callback.onSuccess(op, msg);
						}
						return;
					}
					// A response without a "list" object is reported as failure with resCode 0.
					if (callback != null) {
						callback.onFailure(op, 0, msg);
					}
				}else{
					if (callback != null) {
						callback.onFailure(op, 0, msg);
					}
				}
			}

			@Override
			public void serviceExceptionError(int op, Message msg) {
				if (callback != null) {
					callback.onFailure(op, 1, msg);
				}
			}

			public void onStart(int op) {

			}

			public void onFinish(int op) {

			}
		});
	}

	/**
	 * Result of requestConfig; resCode is 0 for an unusable response and 1 for a service
	 * exception.
	 */
	public static interface PolyvClientCallback {
		public void onSuccess(int op, Message msg);

		public void onFailure(int op, int resCode, Message msg);
	}
}
