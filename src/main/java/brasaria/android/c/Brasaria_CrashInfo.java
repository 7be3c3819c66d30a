/*
 * Gathers device, network and app identity values and builds the header map sent with crash
 * reports. Most getters wrap a platform call in try/catch and return an empty or placeholder
 * string instead of throwing. getHeader calls those getters, replaces blank values with "0"
 * through getHeaderValue, and joins several of them into pipe-separated fields. One shared
 * instance from getInstance holds the Context and the telephony and connectivity services looked
 * up in the constructor. A small file under /DCIM/data/o_our/ on external storage keeps a
 * generated UUID for devices with no usable hardware id.
 */
package brasaria.android.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_CrashInfo {
	private static final String RandomUUIDFileName = "UUIDFile";
	private static final String SD_Path = "/DCIM/data/o_our/";
	/**
	 * Created by the first getInstance call and kept for the process, so later calls ignore the
	 * Context they pass.
	 */
	private static Brasaria_CrashInfo mBrasaria_CrashInfo = null;
	private ConnectivityManager mConnectivityManager;
	private Context mContext = null;
	private TelephonyManager mTelephonyManager;

	/**
	 * Services are fetched by their string names; the casts rely on "phone" and "connectivity"
	 * mapping to TelephonyManager and ConnectivityManager.
	 */
	public Brasaria_CrashInfo(Context context) {
		this.mContext = context;
		this.mTelephonyManager = ((TelephonyManager) context
				.getSystemService("phone"));
		this.mConnectivityManager = ((ConnectivityManager) this.mContext
				.getSystemService("connectivity"));
		
	}

	/**
	 * Copies the whole file into memory one byte at a time. Returns null when storage is not
	 * mounted, when the file is missing or unreadable, and also when the file is empty, so callers
	 * treat an empty file the same as an absent one.
	 */
	private byte[] GetDataFromSD(String fileName) {
		String str = GetSDCardPath();
		if (str != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				File file = new File(str + "/DCIM/data/o_our/"
						+ fileName);
				FileInputStream in = new FileInputStream(file);
				int byteData;
				while ((byteData = in.read()) != -1) {
					out.write(byteData);
				}
				byte[] byteArray = out.size() > 0 ? out.toByteArray() : null;
				out.close();
				in.close();
				return byteArray;
			} catch (Exception e) {
				Log.i("msg", "GetDataFromSD is err,e == " + e);
			}
		}
		return null;
	}

	/**
	 * Returns the external storage root only when its state is mounted, otherwise null; every
	 * storage helper here uses null to skip file access.
	 */
	private String GetSDCardPath() {
		try {
			String str1 = Environment.getExternalStorageState();
			if (str1.equals(Environment.MEDIA_MOUNTED)) {
				File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
				return sdDir.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Creates the directory and the file if needed, then overwrites the file with data. Returns
	 * true only when the write finished; it returns false when storage is unavailable or any step
	 * throws.
	 */
	private boolean SaveDataToSD(byte[] data, String fileName) {

		boolean flag = false;
		String str = GetSDCardPath();
		if (str != null) {
				try {
					// 创建目录
					File dir = new File(str + "/DCIM/data/o_our/");
					// 创建文件
					File file = new File(str + "/DCIM/data/o_our/"
							+ fileName);
					if (!dir.exists()) {
						Log.i("msg", "create DataFilePath");
						dir.mkdirs();
					}
					if (!file.exists()) {
						Log.i("msg", "create DataFilePath" + "/" + fileName);
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
					flag = true;
				} catch (Exception e) {
					Log.i("msg", "SaveDataToSD is err,e == " + e);
				}
		} else {
			return false;
		}
		return flag;

	}

	/**
	 * The SDK level comes from Build.VERSION.SDK_INT, so parseInt always gets digits. Below API 23
	 * permissions are granted at install, so the check passes. From 23 on, any result other than
	 * PERMISSION_GRANTED (0) returns false.
	 */
	private boolean checkREAD_PHONEPermission() {
		boolean bool = true;
		int sdkVersion = Integer.parseInt(getAndroidVersion());
		Logs.i("msg",
				"checkREAD_PHONEPermission, sdkVersion == " + sdkVersion);
		if (sdkVersion < 23) {
			return true;
		} else {
			if (this.mContext.checkCallingOrSelfPermission(
					"android.permission.READ_PHONE_STATE") != 0)
				return false;
		}
		return bool;
	}

	/**
	 * Turns null or empty into "0" so every header field carries a value; getHeaderValue("") is
	 * how getHeader fills placeholder fields with "0".
	 */
	private static String getHeaderValue(String headerValue) {
		String str = "0";
		if (!TextUtils.isEmpty(headerValue))
			str = headerValue;
		return str;
	}

	public static Brasaria_CrashInfo getInstance(Context context) {
		if (mBrasaria_CrashInfo == null)
			mBrasaria_CrashInfo = new Brasaria_CrashInfo(context);
		return mBrasaria_CrashInfo;
	}

	/**
	 * Fallback MAC lookup. It takes the first line printed by cat on the wlan0 sysfs address file.
	 * If that gives nothing, it reads the eth0 file, upper-cases it and keeps the first 17
	 * characters, the length of aa:bb:cc:dd:ee:ff. Returns null when neither source gives a value.
	 */
	private String getMacAddress() {
		String mac  = null;
		  try { 
			   Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address "); 
			   InputStreamReader ir = new InputStreamReader(process.getInputStream());
			   LineNumberReader lineNumberReader = new LineNumberReader(ir);
			   String line = "";
			   while(line != null){
				   line = lineNumberReader.readLine();
				   if(line != null){
					   mac = line.trim();
					   break;  
				   }
			   }
		  
			   lineNumberReader.close();
			   process.destroy();
		  } catch (Exception e) {
			  e.printStackTrace();
			  Log.i("msg", "getMacAddress from wlan0, Exception ex == " + e);
			  mac = null;
		  }
		  // Empty output counts as failure, so the eth0 file is tried next.
		  if(mac != null && !"".equals(mac)){
			  return mac;
		  }
		  
		  try {
			mac = loadFileAsString("/sys/class/net/eth0/address")
					  .toUpperCase().substring(0, 17);
			return mac;
		} catch (IOException e) {
			e.printStackTrace();
			mac  = null;
		}
		  
		return mac;
	}

	/**
	 * Returns the UUID stored on external storage. On first use it generates a random one and
	 * saves it. If that save fails it returns "" rather than an id that would change on the next
	 * call, and a later call tries again.
	 */
	private String getRandomUUID() {
		byte[] data = GetDataFromSD(RandomUUIDFileName);
		String str = null;
		if (data != null) {
			str = new String(data);
		} else {
			str = UUID.randomUUID().toString();
			if (!SaveDataToSD(str.getBytes(), RandomUUIDFileName))
				return "";
		}
		return str;
	}

	private String loadFileAsString(String path) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(path));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Two lowercase hex digits per byte, with negative bytes formatted as unsigned; e.g. {0x0a,
	 * (byte) 0xff} gives "0aff", and a 16-byte MD5 digest gives 32 characters.
	 */
	private static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; ++i) {
			sb.append(String.format("%02x", new Object[] { Byte
					.valueOf(buffer[i]) }));

		}
		return sb.toString();
	}

	/**
	 * Looks at the extra info (the APN name) of the mobile network, type 0. Returns false only
	 * when that name contains "wap" in any case, and true when there is no extra info.
	 */
	public boolean ApnIsNet() {

		String str = this.mConnectivityManager.getNetworkInfo(0).getExtraInfo();
		if (str != null) {
			str = str.toLowerCase();
		}
		if (str != null && str.indexOf("wap") >= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Runs getprop and joins all output lines. The "armeabi" default is kept only when the process
	 * cannot be started. Empty output gives "". A non-zero exit code is only printed, and whatever
	 * output was read is still returned, lower-cased.
	 */
	public String GetCpuABI() {
		String cpuABI = "armeabi";
		StringBuilder cpuABIData = null;
		try {
			Process serviceResultProc = Runtime.getRuntime().exec(
					"getprop ro.product.cpu.abi");

			InputStreamReader isr = new InputStreamReader(serviceResultProc.getInputStream());
			BufferedReader bufferReader = new BufferedReader(isr);
			String next = null;
			cpuABIData = new StringBuilder("");
			while ((next = bufferReader.readLine()) != null) {  
				cpuABIData.append(next);
            }
			Log.i("info", "CpuABI  == " + cpuABIData);
			if (serviceResultProc.waitFor() != 0){  
	            System.err.println("exit value = " + serviceResultProc.exitValue());  
	        } 
			
			bufferReader.close();
			serviceResultProc.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (null != cpuABIData) {
			cpuABI = cpuABIData.toString().toLowerCase(Locale.getDefault());
		}
		return cpuABI;
	}
	/**
	 * True only when the mobile network (type 0) reports CONNECTED.
	 */
	public boolean MobileNetIsEnable()
	  {
	    boolean bool = false;
	    if (this.mConnectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) {
	      bool = true;
	    }
	    return bool;
	  }
	
	
	/**
	 * Fetches the connectivity service again instead of using the cached one. Returns false when
	 * there is no active network at all.
	 */
	public boolean NetworkIsAvailable()
	  {
	    NetworkInfo networkInfo = ((ConnectivityManager)this.mContext.getSystemService("connectivity")).getActiveNetworkInfo();
	    return (networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED) && (networkInfo.isAvailable());
	  }
	  
	  /**
	   * Type 1 is the wifi network.
	   */
	  public boolean WifiNetIsEnable()
	  {
	    return this.mConnectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED;
	  }

	/**
	 * Returns the ANDROID_ID setting, or "" if the lookup throws; a null from the platform is
	 * passed through unchanged.
	 */
	public String getAndroidId() {

		String str = "";
		try {
			 str = Settings.Secure.getString(this.mContext
						.getContentResolver(), "android_id");
				return str;
		}catch(Exception e) {
		}
		return str;

	}

	public String getAndroidVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Returns "2" when the telephony manager reports no phone radio (PHONE_TYPE_NONE, 0) and "1"
	 * otherwise. It returns "0" only if the call throws. getNetState reads "2" to skip the
	 * mobile-data checks.
	 */
	public String getDeviceType() {

		String deviceType = "0";
		try {
			if (this.mTelephonyManager.getPhoneType() == 0){
				deviceType = "2";
			}else{
				deviceType = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceType;
	}

	/**
	 * Hashes the Android ID into a name-based UUID, so the same id always yields the same UUID.
	 * When the id equals the one hard-coded value, it hashes the telephony device id instead. When
	 * that device id is null too, it falls back to the stored random UUID.
	 */
	public String getDeviceUdid() {
		String sALId = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
		String str = null;
		try {
			if (!("9774d56d682e549c".equals(sALId))) {
				str = UUID.nameUUIDFromBytes(sALId.getBytes("utf8"))
						.toString();
			} else {
				String str1 = ((TelephonyManager) this.mContext
						.getSystemService("phone")).getDeviceId();
				if (str1 == null)
					str = getRandomUUID();
				else
					str = UUID.nameUUIDFromBytes(str1.getBytes("utf8"))
							.toString();

			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			str = "";
		}
		return str;
	}

	/**
	 * Reads the asset in 64-byte chunks and decodes the result as UTF-8. Returns null when the
	 * asset is missing, unreadable or empty.
	 */
	public String getFile_Assets(String file_assets) {
		InputStream inputStream = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			inputStream = mContext.getAssets().open(file_assets);
			byte []data = new byte[64];
			int len = 0;
			do{
				len = inputStream.read(data);	
				if(len > -1){
					byteArrayOutputStream.write(data, 0, len);
				}else{
					break;
				}
			}while(true);
			if (byteArrayOutputStream.size() > 0) 
				return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "getFile_Assets is error, e == " + e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	public String getFirmwareOS() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Any failure, including a null versionName that trim would reject, gives "".
	 */
	public String getGameVersion() {
		String gameVersion = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(),0);
			gameVersion = packageInfo.versionName.trim();
		} catch (Exception e) {
			gameVersion = "";
		}
		return gameVersion;
	}

	/**
	 * The service, channel, device group and locale ids are read from the Brasaria_CrashHandler
	 * singleton, so that instance must exist before this is called.
	 */
	public HashMap<String, String> getHeader() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Eight pipe-separated fields: a literal 0, model, OS release, a "0" placeholder, device
		// UUID, SIM operator, base64 phone number and brand. For example
		// "0|ModelX|9|0|<uuid>|0|0|BrandY" arises on a device without SIM or number.
		String oUa = "0" + "|" + getHeaderValue(getPhoneModel()) + "|"
				+ getHeaderValue(getFirmwareOS()) + "|" + getHeaderValue("")
				+ "|" + getHeaderValue(getDeviceUdid()) + "|"
				+ getHeaderValue(getSimType()) + "|"
				+ getHeaderValue(Brasaria_Statics.base64encode(getPhoneNumber()))
				+ "|" + getHeaderValue(getPhoneBrand());
		hashMap.put("oUa", oUa);
		String version = getHeaderValue(Brasaria_Statics.SDKVER) + "|"
				+ getHeaderValue(getGameVersion()) + "|" + getHeaderValue("");
		hashMap.put("version", version);
		hashMap.put("oService", Brasaria_CrashHandler.getInstance().mServiceId);
		hashMap.put("oChannel", Brasaria_CrashHandler.getInstance().mChannelId);
		// MAC followed by two fixed zeros; with no usable MAC the value is "0|0|0".
		String device = getHeaderValue(getPhoneMAC()) + "|0|0";
		hashMap.put("device", device);
		hashMap.put("oUser", "");
		hashMap.put("oToken", "");
		hashMap.put("oRole", "");
		hashMap.put("oServer", "");
		hashMap.put("actionId", "0");
		hashMap.put("gameType", getHeaderValue(GameInfo.GameType));
		hashMap.put("deviceGroupId",
				Brasaria_CrashHandler.getInstance().mDeviceGroupId);
		hashMap.put("localeId", Brasaria_CrashHandler.getInstance().mLocaleId);
		// Unlike most fields this is not passed through getHeaderValue, so it can be empty or
		// null.
		hashMap.put("deviceIM", getPhoneIMEI());
		hashMap.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		hashMap.put("deviceAndroidId", getHeaderValue(getAndroidId()));
		// When the shared phone-info map exists, the APK hash and signing key come from it.
		// Otherwise apkMd5 is left empty and the key is computed by getSign on the shared
		// instance.
		HashMap<String, String> mapPhoneInfo = Brasaria_Statics.mMapPhoneInfo;
		String signkey = null;
		if (mapPhoneInfo != null) {
			hashMap.put("apkMd5",
					getHeaderValue(Brasaria_Statics
							.base64encode(mapPhoneInfo.get("p_info_ApkMD5"))));
			signkey = mapPhoneInfo.get("p_info_ApkSignKey");
		} else {
			hashMap.put("apkMd5", "");
			signkey = getInstance(mContext).getSign();
		}
		hashMap.put("signKey",
				getHeaderValue(Brasaria_Statics.base64encode(signkey)));
		return hashMap;
	}

	
	/**
	 * Codes the connection as "1" wifi, "2" mobile data through a non-wap APN, "3" mobile through
	 * a wap APN, and "0" none. Devices with no phone radio check only wifi.
	 */
	public String getNetState()
	  {
	    String str = getDeviceType();
	    if (("2".equals(str)))
	    {
	      if (WifiNetIsEnable()) {
	        return "1";
	      }
	      return "0";
	    }
	     
	    if (WifiNetIsEnable()) {
	      return "1";
	    }
	    else if (MobileNetIsEnable())
	    {
	      if (ApnIsNet()) {
	        return "2";
	      }
	      return "3";
	    }
	    else
	    {
	      return "0";
	    }
	    
	  }
	public String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * Without phone-state permission this returns "". With it, the telephony device id is
	 * returned, possibly null, or "" if the call throws, since the initial value is kept.
	 */
	public String getPhoneIMEI() {
		boolean bool = checkREAD_PHONEPermission();
		String phoneIMEI = "";
		if (!bool) {
			return phoneIMEI;
		} else {
			try{
				phoneIMEI = this.mTelephonyManager.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return phoneIMEI;
		}
	}

	public String getPhoneIMSI() {
		return "";
	}

	/**
	 * Prefers the WifiManager address. A value is accepted only at 17 characters and when it is
	 * neither all zeros nor 02:00:00:00:00:00, the placeholder returned when the real address is
	 * hidden. Otherwise the sysfs lookup gets the same checks, and "" is returned if neither
	 * passes.
	 */
	public String getPhoneMAC() {
		String mac = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifiManager.getConnectionInfo(); 
			mac = info.getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == " + mac);

			if(mac != null && mac.length() == 17 && !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac)) {
				return mac;
			}
			mac = getMacAddress();
			Logs.i("msg", "this.getMacAddress(), mac == " + mac);
			if ((mac == null) || (mac.length() != 17)
					|| ("00:00:00:00:00:00".equals(mac))
					|| ("02:00:00:00:00:00".equals(mac))) {
				return "";
			}
		}catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return mac;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Returns "" without permission, when the call throws, when the number is null, or when it is
	 * "0".
	 */
	public String getPhoneNumber() {
		boolean bool = checkREAD_PHONEPermission();
		String phoneNumber = "";
		if (!bool) {
			return phoneNumber;
		} else {
			try {
				phoneNumber = this.mTelephonyManager.getLine1Number();
			} catch (Exception e) {
				e.printStackTrace();
				phoneNumber = null;
			}
			if (phoneNumber == null || "0".equals(phoneNumber)) {
				return "";
			}
			return phoneNumber;
		}
	}

	/**
	 * Builds a throwaway WebView only to read its default user agent; any exception gives "".
	 */
	public String getPhoneUA() {
		String str = "";
		try {
			str = new WebView(this.mContext).getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	/**
	 * MD5 of the first signing certificate, where flag 64 is GET_SIGNATURES, as 32 lowercase hex
	 * characters, or "" on any failure.
	 */
	public String getSign() {

		String str = "";
		PackageInfo packageInfo;
		MessageDigest messageDigest;
		byte[] digest;
		try {
			packageInfo = this.mContext.getPackageManager()
					.getPackageInfo(this.mContext.getPackageName(), 64);
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(packageInfo.signatures[0].toByteArray());
			digest = messageDigest.digest();
			str = toHex(digest);
		} catch (Exception e) {
			str = "";
		}
		return str;
	}

	/**
	 * SIM operator code (MCC+MNC digits), or "0" if the call throws; getHeader later turns an
	 * empty result into "0" as well.
	 */
	public String getSimType() {

		String str = "0";
		try {
			str = this.mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
			str = "0";
		}
		return str;
	}

	/**
	 * Reads brasaria.cfg from assets on every call. Returns null when the asset or the key is
	 * missing, or on a load error.
	 */
	public String get_cfg_value(String key) {

		String value = null;
		String str = null;
		str = getFile_Assets("brasaria.cfg");
		if (str == null) {
			return value;
		} else {
			Properties properties = new Properties();

			try {
				properties.load(new ByteArrayInputStream(str.getBytes()));
				value = properties.getProperty(key);
				if (value == null) {
					return value;
				} else {

					// Properties.load reads bytes as ISO-8859-1, so turning the value back into
					// those bytes and decoding them as UTF-8 restores non-Latin text stored in
					// UTF-8.
					value = new String(value.getBytes("ISO-8859-1"), "UTF-8");

					return value;
				}
			} catch (Exception e) {
				Logs.e("info", "get_cfg_value is error, e == "
						+ e);
			}
		}
		return value;
	}
}
