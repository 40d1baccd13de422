/*
 * Groups device and network queries, most of them static: connectivity and its type, Wi-Fi
 * details, screen orientation and size, installed-app checks through MethodsUtil, image URL
 * rewriting and the local IPv4 address. compressImages, scaleImageFile, saveCompressedBitmap and
 * writeBytesToFile form one batch pipeline that shares compressedFiles. The first allocates one
 * slot per input path, each image is downsampled and re-encoded as JPEG, and the last stores the
 * written File at that image's index. isWifiAllowed combines the network type with a PrefsManager
 * setting.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.base.manager.PrefsManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/***
 * 网络工具类
 *
 */
public class NetworkUtils {
	/**
	 * This holds the result of the latest compressImages call, indexed like its input list. A slot
	 * stays null when that image could not be opened or decoded, or when external storage was
	 * unavailable.
	 */
	private File[] compressedFiles = null;

	/**
	 * 注释：用于判断网络是否可用
	 * @param pContext 上下文环境
	 * @return true 表述可用，false表示此时网络无法连接
	 */
	public static boolean isNetworkAvailable(Context pContext) {
		// Any failure, including a missing ConnectivityManager, yields false rather than an
		// exception.
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				result = true;
			}
		} catch (Exception e) {

		}

		return result;

	}
	/**
	 * Connection type of the active network: "WIFI", "2G", "3G", "4G", "5G" or "MOBILE" for
	 * another mobile type, the type name (e.g. "ETHERNET") for other networks, "UNKNOWN" without
	 * a connection.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "UNKNOWN";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			// Non-mobile types such as Ethernet or Bluetooth return the platform's type name
			// unchanged; only cellular connections are split by subtype below.
			if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				return info.getTypeName();
			}
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2G";
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";
				case TelephonyManager.NETWORK_TYPE_NR:
					return "5G";
				// Subtypes not listed, including unknown ones, fall back to the generic MOBILE
				// label.
				default:
					return "MOBILE";
			}
		} catch (Exception e) {
			return "UNKNOWN";
		}
	}

	/**
	 * SSID of the connected Wi-Fi without its quotes; empty when it cannot be read.
	 */
	public static String getWifiSsid(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getSSID() == null) {
			return "";
		}
		// The platform wraps a valid UTF-8 SSID in double quotes, so every quote character is
		// removed.
		return info.getSSID().replace("\"", "");
	}

	/**
	 * IPv4 address of this device on the connected Wi-Fi, for example "192.168.1.5"; empty when
	 * it cannot be read.
	 */
	public static String getWifiAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getIpAddress() == 0) {
			return "";
		}
		int ip = info.getIpAddress();
		// The address keeps its first octet in the lowest byte, so octets are read from the low
		// end: 0x0A00000A gives 10.0.0.10.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	private static WifiInfo getWifiInfo(Context context) {
		try {
			// The Wi-Fi service comes from the application context. Any exception becomes null,
			// which both callers turn into an empty string.
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifiManager == null ? null : wifiManager.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * True on large and extra-large screens (tablets).
	 */
	public static boolean isLargeScreen(Activity activity) {
		// Masking keeps only the size-category bits of screenLayout, whose values rise with screen
		// size, so one comparison is enough.
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 生成webView显示的html文件
	 * @param res
	 * @return
	 */
	public String wrapHtml(String res, String href) {
		// res and href are inserted as given; the viewport tag makes the page fit the device width
		// at scale 1.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><link href=\""
				+ href
				+ "\" rel=\"stylesheet\" type=\"text/css\" /></head><body>"
				+ res + "</body></html>";
	}
	/**
	 * 判断手机是否装qq客户端
	 * @param context
	 * @return
	 */
	public boolean isQqInstalled(Context context) {
		MethodsUtil methodsUtil = new MethodsUtil();
		// Each of these three checks creates a fresh MethodsUtil and passes it a fixed package
		// name.
		return methodsUtil.isAppInstalledTwo(context, "com.tencent.mobileqq");
	}

	/***
	 * 判断是否安装了新浪微博
	 */
	public boolean isWeiboInstalled(Context context) {
		MethodsUtil methodsUtil = new MethodsUtil();
		return methodsUtil.isAppInstalledTwo(context, "com.sina.weibo");
	}

	/***
	 * 判断是否安装了微信客户端
	 * @param context 上下文
	 * @return true表示安装，false表示未安装
	 */
	public boolean isWechatInstalled(Context context) {

		MethodsUtil methodsUtil = new MethodsUtil();
		return methodsUtil.isAppInstalledTwo(context, "com.tencent.mm");
	}

	/**
	 * 将图片地址修正为图片服务器上的完整地址
	 * @param src
	 * @return
	 */
	public String fixImageUrl(String src) {
		if (src != null) {
			src = src.replaceAll(" ", "");
			// Only the first matching branch applies. Spaces are removed first, and text after the
			// last marker is kept, so "a/data/files/s/x.jpg" becomes the static files host plus
			// "s/x.jpg". If src ends with the marker, split drops the empty trailing piece and the
			// text before the marker is used. Input with no marker comes back with only its spaces
			// removed.
			if (src.contains("/files/")) {
				String[] urlhead = src.split("/files/");
				String size = urlhead[urlhead.length - 1];
				src = "https://static.example/files/" + size;
			} else if (src.contains("/imgcache/")) {
				String[] urlhead = src.split("/imgcache/");
				String size = urlhead[urlhead.length - 1];
				src = "https://img.example/" + size;
			} else if (src.contains("/Files/")) {
				String[] urlhead = src.split("/Files/");
				String size = urlhead[urlhead.length - 1];
				src = "https://static.example/files/" + size;

			} else if (src.contains("/Imgcache/")) {
				String[] urlhead = src.split("/Imgcache/");
				String size = urlhead[urlhead.length - 1];
				src = "https://img.example/" + size;

			} else if (src.contains("img.example/")
					&& !src.startsWith("http:")) {
				String[] urlhead = src.split("img.example/");
				String size = urlhead[urlhead.length - 1];
				src = "https://img.example/" + size;
			}

		}
		return src;
	}

	/**
	 * 获取app手机ip地址
	 * @return
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				// Interfaces and addresses are walked in the order the platform lists them, and
				// the first non-loopback IPv4 address wins. Finding none, or a SocketException,
				// gives an empty string.
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return "" + inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 图片压缩--批量功能
	 * @param act activity
	 * @param filePath 文件路径
	 * @return
	 */
	public File[] compressImages(Activity act, List<String> filePath) {
		// An empty list leaves compressedFiles as an earlier call set it, or null if there was
		// none.
		int len = filePath.size();
		if (len > 0) {
			compressedFiles = new File[len];
			for (int i = 0; i < len; i++) {
				try {
					String file = filePath.get(i).replaceAll(
							"file:" + File.separator + File.separator, "");
					scaleImageFile(act, file, i);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return compressedFiles;
	}

	/***
	 * 对图片文件进行压缩处理
	 * @param act activity
	 * @param filePath 文件路径
	 * @param index
	 * @throws IOException
	 */
	private void scaleImageFile(Activity act, String filePath, int index) throws IOException {
		BufferedInputStream bi = new BufferedInputStream(new FileInputStream(new File(filePath)));
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bi, null, opt);
		bi.close();
		int scale = 0;
		// Finds the smallest power-of-two shrink that brings both sides to 1000 px or less. For
		// 4000x3000, a shift of 2 gives 1000x750, so scale is 2 and inSampleSize is 4.
		while ((opt.outWidth >> scale > 1000) || (opt.outHeight >> scale > 1000)) {
			scale++;
		}

		BufferedInputStream bi2 = new BufferedInputStream(new FileInputStream(new File(filePath)));
		opt.inSampleSize = (int) Math.pow(2.0d, scale);
		opt.inJustDecodeBounds = false;
		// bi2 is never closed here. A failed decode leaves the slot null.
		Bitmap bit = BitmapFactory.decodeStream(bi2, null, opt);
		if (bit == null) {
			return;
		}
		saveCompressedBitmap(act, bit, index);
	}

	/**
	 * 按指定大小压缩bitmap
	 * @param act activity
	 * @param bit bitmap
	 * @param index
	 */
	private void saveCompressedBitmap(Activity act, Bitmap bit, int index){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bit.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, baos);
		int length = baos.toByteArray().length;
		//如果没有将图片的大小压缩到规定的大小，则不断降低质量，直至图片质量达到最低值
		while (length / 1024 > 1024) {
			baos.reset();
			quality = Math.max(0, quality - 10);
			bit.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, baos);
			length = baos.toByteArray().length;
			if (quality == 0) {
				break;
			}
		}

		/**
		 * 获取SD卡上的course文件
		 * 每一个compressedFile文件，根据压缩顺序，保存到course文件夹下面
		 */
		File fpath;
		String cachepath;
		if (AppSystemUtils.isExternalStorageMounted()) {
			fpath = act.getExternalFilesDir("course");
			if (fpath != null) {
				cachepath = fpath.getAbsolutePath();
				if (!new File(cachepath).exists()) {
					new File(cachepath).mkdirs();
				}
				// Files are named by list position, so each batch reuses imgFile0.jpg,
				// imgFile1.jpg and so on, replacing the previous batch's files.
				writeBytesToFile(baos.toByteArray(), cachepath + "/imgFile" + index + ".jpg", index);
			}
		}
	}

	/**
	 * 将字节数据写入指定文件，并记录到压缩结果中
	 * @param bytes 数据
	 * @param cachepath 缓存路径
	 * @param index
	 */
	private void writeBytesToFile(byte[] bytes, String cachepath, int index){
		BufferedOutputStream bos = null;
		File destFile = null;
		try {
			destFile = new File(cachepath);
			FileOutputStream fos = new FileOutputStream(destFile);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// destFile is recorded even when the write threw, so a slot can reference a file that was
		// not fully written.
		compressedFiles[index] = destFile;
	}
	/**
	 * 当前网络是否允许联网：WIFI下，或设置中开启了移动网络时允许
	 * @param con
	 * @return
	 */
	public boolean isWifiAllowed(Context con){
		String netType=new MethodsUtil().isHaveInternet(con)?new MethodsUtil().getNetworkType(con):"";

		// With no connection this returns false. Otherwise it returns true on WIFI, and on any
		// other type only if PrefsManager's isWifiOr3gEnabled is true.
		if(TextUtils.isEmpty(netType)||(!netType.equals("WIFI")&&!PrefsManager.getInstance(con).isWifiOr3gEnabled())){
			return  false ;
		} else{
			return true;
		}

	}

}
