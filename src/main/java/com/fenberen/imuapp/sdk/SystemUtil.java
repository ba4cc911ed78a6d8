/*
 * Gathers device, user, build and network information for an Android app through static helpers.
 * Most methods first pass the given context to MusicApplication.setContext. They then return a
 * non-empty value already cached in MusicApplication, and otherwise fall back to TelephonyManager,
 * manifest meta-data, Build or TrafficStats. Many write the result back into MusicApplication so
 * later calls skip the lookup. Several lookups split the meta-data value UNIQUEKEY on "||" and
 * take one segment by index. Exceptions are printed and swallowed, so callers get a default such
 * as an empty string, null, 0, false or -1 instead of an error.
 */
package com.fenberen.imuapp.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.IdentifiedData;
import com.fenberen.imuapp.model.Location;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 系统环境取得工具
 * 
 *
 */
public class SystemUtil {
	/** 网络状态_无网络 **/
	public static final short NETWORK_STATUS_NONETWORK = 0;
	/** 网络状态_移动网络 **/
	public static final short NETWORK_STATUS_MOBILE = 1;

	/** 网络状态_WIFI **/
	public static final short NETWORK_STATUS_WIFI = 2;
	
	/** 网络制式_未知 **/
	public final static short NETWORK_TYPE_UNKNOW = 0;
	
	/** 网络制式_GPRS **/
	public final static short NETWORK_TYPE_GPRS = 1;
	
	/** 网络制式_EDGE **/
	public final static short NETWORK_TYPE_EDGE = 2;
	
	/** 网络制式_UMTS **/
	public final static short NETWORK_TYPE_UMTS = 3;
	
	/** 网络制式_CDMA **/
	public final static short NETWORK_TYPE_CDMA = 4;
	
	/** 网络制式_EVDO_0 **/
	public final static short NETWORK_TYPE_EVDO_0 = 5;
	
	/** 网络制式_EVDO_A **/
	public final static short NETWORK_TYPE_EVDO_A = 6;
	
	/** 网络制式_1xRTT **/
	public final static short NETWORK_TYPE_1xRTT = 7;
	
	/** 网络制式_HSDPA **/
	public final static short NETWORK_TYPE_HSDPA = 8;
	
	/** 网络制式_HSUPA **/
	public final static short NETWORK_TYPE_HSUPA = 9;
	
	/** 网络制式_HSPA **/
	public final static short NETWORK_TYPE_HSPA = 10;
	
	/**
	 * Shared across calls to getLocation; once it holds a non-zero coordinate it is returned
	 * without querying the phone again.
	 */
	private static Location mLocation;//获得当前设备坐标位置
	/**
	 * 取得IMSI
	 * 
	 * @param context 上下文
	 * @return imsi IMSI
	 */
	public static String getImsi(Context context){
		
		MusicApplication.setContext(context);
		
		String imsi = "";
		
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try{
			
			// Only a subscriber ID longer than 10 characters is accepted; a null or shorter one
			// leaves imsi empty so the next check falls back to the device ID.
			if(mTelephonyMgr.getSubscriberId() != null && mTelephonyMgr.getSubscriberId().length() > 10){
				imsi = mTelephonyMgr.getSubscriberId();
			}
			
			// If either telephony call throws, the exception is caught and the empty string or the
			// subscriber ID already taken is returned.
			if(imsi == null || imsi.length() == 0 || imsi.compareToIgnoreCase("null")  == 0){
				imsi = mTelephonyMgr.getDeviceId();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		return imsi;
	}
	/**
	 * 取得设备的IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getExactImei(Context context) {
		MusicApplication.setContext(context);
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// There is no fallback or catch here, so whatever getDeviceId returns or throws reaches
		// the caller.
		return mTelephonyMgr.getDeviceId();
	}
	/**
	 * 取得设备的IMSI 
	 * 
	 * @param context
	 * @return
	 */
	public static String getExactImsi(Context context) {
		MusicApplication.setContext(context);
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the raw subscriber ID, with no length check and no fallback to the device ID.
		return mTelephonyMgr.getSubscriberId();
	}
	/**
	 * 取得唯一标识信息
	 * 
	 * @param context
	 * @return
	 */
	public static IdentifiedData getIdentifiedData(Context context) {

		MusicApplication.setContext(context);
		IdentifiedData idData = null;
		String imsi = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Data type 2 marks a subscriber ID and 3 a device ID. The object is created before the
		// try, so an exception still returns it, possibly with neither field set.
		idData = new IdentifiedData();

		try {
			//检查IMSI的有效性
			if (mTelephonyMgr.getSubscriberId() != null && mTelephonyMgr.getSubscriberId().length() > 10) {
				imsi = mTelephonyMgr.getSubscriberId();
				idData.setData(imsi);
				idData.setDataType(2);
			}

			// Runs only when the subscriber check above left imsi empty, so the device ID never
			// overwrites an accepted subscriber ID.
			if (imsi == null || imsi.length() == 0 || imsi.compareToIgnoreCase("null") == 0) {
				
				idData.setData(mTelephonyMgr.getDeviceId());
				idData.setDataType(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return idData;
	}
	/**
	 * 取得用户ID
	 * 
	 * @param context 上下文
	 * @return userId 用户ID
	 */
	public static int getUserId(Context context){
		
		MusicApplication.setContext(context);
		
		int userId = 0;
		
		try{
			
			// Any exception, such as getUser returning null, leaves the result at 0.
			userId = MusicApplication.getUser().getUserId();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return userId;
	}
	/**
	 * 取得用户账号
	 * 
	 * @param context 上下文
	 * @return account 用户账号
	 */
	public static String getAccount(Context context){
		
		MusicApplication.setContext(context);
		return MusicApplication.getAccount();
	}
	
	/**
	 * 取得端口类型
	 * 
	 * @param context 上下文
	 * @return portType 端口类型
	 */
	public static String getPortType(Context context ){
		
		MusicApplication.setContext(context);
		
		String portType = null;
		
		try{
			
			// A non-empty cached port type wins; otherwise the first "||" segment of UNIQUEKEY is
			// used and not stored back. For "A||B||C" that is "A". A missing key becomes "", whose
			// split yields [""], so "" is returned.
			if(MusicApplication.getPortType() != null && MusicApplication.getPortType().length() != 0 ){
				portType = MusicApplication.getPortType();
			}else{
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String uniqueKey = info.metaData.get("UNIQUEKEY") == null ? "" : info.metaData.get("UNIQUEKEY").toString();
				String[] unikeyArray = uniqueKey.split("\\|\\|");
				portType = unikeyArray[0];
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}

		return portType;
	}
	
	/**
	 * 取得产品类型
	 * 
	 * @param context 上下文
	 * @return productType 产品类型
	 */
	public static String getProductType(Context context ){
		
		MusicApplication.setContext(context);
		
		String productType = null;
		
		try{
			
			// Reads the same cached port type and the same segment 0 as getPortType, so both
			// methods return the same value for the same state.
			if(MusicApplication.getPortType() != null && MusicApplication.getPortType().length() != 0 ){
				productType = MusicApplication.getPortType();
			}else{
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String uniqueKey = info.metaData.get("UNIQUEKEY") == null ? "" : info.metaData.get("UNIQUEKEY").toString();
				String[] unikeyArray = uniqueKey.split("\\|\\|");
				productType = unikeyArray[0];
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}

		return productType;
	}
	
	/**
	 * 取得APP版本号
	 * 
	 * @param context 上下文
	 * @return version APP版本号
	 */
	public static String getAppVersionNum(Context context){
		
		MusicApplication.setContext(context);
		
		String versionNum = null;
		
		try{
			
			// The version name from PackageManager is cached through setAppVersionNum, so only the
			// first call queries the package; a lookup failure returns null.
			if(MusicApplication.getAppVersionNum() != null && MusicApplication.getAppVersionNum().length() != 0 ){
				versionNum = MusicApplication.getAppVersionNum();
			}else{
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				versionNum = info.versionName;
				MusicApplication.setAppVersionNum(versionNum);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}

		return versionNum;
	}

	/**
	 * 获取用于登录验证的key
	 * 
	 * @param context 上下文
	 * @return secret 登录验证用的key
	 */
	public static String getSecret(Context context){
		
		MusicApplication.setContext(context);
		
		return MusicApplication.getSecret();
	}
	
	/**
	 * 取得APP 版本
	 * 
	 * @param context 上下文
	 * @return version APP版本号
	 */
	public static String getVersion(Context context){
		
		MusicApplication.setContext(context);
		return MusicApplication.getVersion();
	}

	
	/**
	 * 取得APP渠道来源
	 * 
	 * @param context 上下文
	 * @return channel APP渠道来源
	 */
	public static String getChannel(Context context){
		
		MusicApplication.setContext(context);
		
		String channel = null;
		
		try{
			
			if(MusicApplication.getChannel() != null && MusicApplication.getChannel().length() != 0 ){
				channel = MusicApplication.getChannel();
			}else{
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String uniqueKey = info.metaData.get("UNIQUEKEY") == null ? "" : info.metaData.get("UNIQUEKEY").toString();
				
				String[] unikeyArray = uniqueKey.split("\\|\\|");
				// Segment 2 needs at least three segments. For "A||B" the index is out of bounds,
				// and the caught exception makes the method return null.
				channel = unikeyArray[2];
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}

		return channel;
	}
	
	/**
	 * 取得子端口类型
	 * 
	 * @param context 上下文
	 * @return subPortType 子端口类型
	 */
	public static String getSubPortType(Context context ){
		
		MusicApplication.setContext(context);
		
		String subPortType = null;
		
		try{
			
			if(MusicApplication.getSubPortType() != null && MusicApplication.getSubPortType().length() != 0 ){
				subPortType = MusicApplication.getSubPortType();
			}else{
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String uniqueKey = info.metaData.get("UNIQUEKEY") == null ? "" : info.metaData.get("UNIQUEKEY").toString();
				String[] unikeyArray = uniqueKey.split("\\|\\|");
				// Segment 1 is "B" for "A||B||C". A key without "||" has one segment, so this
				// throws and null is returned.
				subPortType = unikeyArray[1];
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}

		return subPortType;
	}

	
	/**
	 * 获取缺省的APN
	 * 
	 * @param context 上下文
	 * @return APN APN
	 */
	public static String getAPN(Context context){

		MusicApplication.setContext(context);
		return MusicApplication.getAPN();
	}
	
	/**
	 * 获取缺省的ACCOUNT_TYPE
	 * 
	 * @param context 上下文
	 * @return accountType 账号类型
	 */
	public static String getAccountType(Context context){

		MusicApplication.setContext(context);
		return MusicApplication.getAccountType();
	}
	
	
	/**
	 * 取得网络状态
	 * 
	 * @param context 上下文
	 * @return short 网络状态
	 */
	public static short getNetworkStatus(Context context) {
		
		MusicApplication.setContext(context);
		
		return MusicApplication.getNetworkStatus();
	}
	
	/**
	 * 判断网络类型
	 * 
	 * @param context 上下文
	 * @return short 网络类型
	 */
	public static short getNetworkType(Context context) {
		
		MusicApplication.setContext(context);
		
		return MusicApplication.getNetworkType();
	}
	
	/**
	 * asString:MD5加密. <br/>
	 * 
	 * @param str 需要加密的文字
	 * @return String 加密后文字
	 */
	public static String getMD5(final String str) {
		// Null input gives an empty string instead of a digest.
		if (str == null)
			return "";
		// getBytes uses the platform default charset, so non-ASCII input hashes according to that
		// charset.
		byte[] inputBytes = str.getBytes();
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String ret = null;

		try {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(inputBytes);
		byte[] md = digest.digest();
		char[] hexChars = new char[16 * 2];
		int charIndex = 0;
		// MD5 always yields 16 bytes, giving 32 lowercase hex characters. The byte is promoted to
		// int with sign extension, so the mask keeps only the high nibble. For example, 0xA7 (-89)
		// becomes 0xFFFFFFA7, shifts to 0x0FFFFFFA and masks to 0xA, giving 'a'; the low nibble
		// then gives '7'.
		for (int i = 0; i < 16; i++) {
		byte byte0 = md[i];
		hexChars[charIndex++] = hexDigits[byte0 >>> 4 & 0xf];
		hexChars[charIndex++] = hexDigits[byte0 & 0xf];
		}
		ret = new String(hexChars);
		} catch (Exception e) {
		e.printStackTrace();
		}
		// Null when MessageDigest cannot supply MD5.
		return ret;
	}
	
	
	/**
	 * Checks the in-memory value first, then the stored setting "DeviceMD5". Only when both are
	 * missing does it build a new MD5 of the current time in milliseconds joined with a random
	 * long, saving it to the setting and to memory. Any exception yields an empty string.
	 */
	public static String getDeviceMD5(Context context){
		
		String deviceMd5 = "";
		
		MusicApplication.setContext(context);
		
		try{
			
			if(MusicApplication.deviceMd5 != null && MusicApplication.deviceMd5.length() > 0 ){
				deviceMd5 = MusicApplication.deviceMd5;
			}else{
					deviceMd5 = MusicApplication.queryStringSetting("DeviceMD5");
					
					// The literal "null" counts as missing, so it triggers a new identifier.
					if(deviceMd5 == null || deviceMd5.length() == 0 || deviceMd5.compareToIgnoreCase("null")  == 0){
						//生成Device的Md5
						Random random = new Random();  
						String timeStamp = System.currentTimeMillis() + "";
						String randomGuid = random.nextLong() + "";
						//设备ID md5值
						deviceMd5 = SystemUtil.getMD5(timeStamp + randomGuid);
					
						MusicApplication.addSetting("DeviceMD5", deviceMd5);
						
						MusicApplication.deviceMd5 = deviceMd5;
					}
			 	
				}
			}catch(Exception e){
				e.printStackTrace();
				deviceMd5 = "";
			}	
		
		return deviceMd5;
	}
	
	/**
	 * 获取序列号（用来校验设备的唯一性）
	 * 
	 * @param context 上下文
	 * @return serialNumber 设备序列号
	 */
	public static String getSerialNumber(Context context){
		
		String serialNumber = "";
		
		MusicApplication.setContext(context);
		
		try{
			if(MusicApplication.serialNumber != null && MusicApplication.serialNumber.length() > 0 ){
				serialNumber = MusicApplication.serialNumber;
			}else{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
					
					// Build.SERIAL is read by reflection, and because it is a static field the
					// argument to get is ignored. Below Gingerbread nothing is read, and the empty
					// string is returned without caching.
					Field field = Build.class.getDeclaredField("SERIAL");
					serialNumber = (String) field.get(field.getName()); 

				    MusicApplication.serialNumber = serialNumber;
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}

		return serialNumber;
	}
	/**
	 * 取得当前设备坐标位置
	 * 
	 * @param context 上下文
	 * @return Location Location
	 */
	public static Location getLocation(Context context) {
		// The shared instance is created lazily and changed in place, so every caller receives the
		// same object.
		if(null==mLocation){
			mLocation = new Location();
		}
		try {
			if(mLocation.getLatitude()!=0 || mLocation.getLongitude()!=0)
			{
				return mLocation;
			}else{
				// Models whose name contains "SCH" skip the cell lookup and get the zero location.
				if(Build.MODEL.contains("SCH")){
					return mLocation;
				}else{
					TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					// The cast expects a CDMA cell. On other networks the failed cast, or a null
					// location, throws, and the exception is caught so the zero location is
					// returned.
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) manager.getCellLocation();
					// A coordinate becomes 0 when its integer quotient by 14400 is outside -180 to
					// 180; otherwise the raw value is divided as a double. For example, 1728000
					// gives 120.0, while 2736000 gives a quotient of 190 and becomes 0.
					double longitude = cdmaCellLocation.getBaseStationLongitude()/14400 >180||cdmaCellLocation.getBaseStationLongitude()/14400 <-180 ? 0:cdmaCellLocation.getBaseStationLongitude()/14400.0;
					double latitude = cdmaCellLocation.getBaseStationLatitude()/14400 >180||cdmaCellLocation.getBaseStationLatitude()/14400 <-180 ? 0:cdmaCellLocation.getBaseStationLatitude()/14400.0;
					mLocation.setLongitude(longitude);
					mLocation.setLatitude(latitude);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLocation;
	}
	
	/**
	 * 判断是否是平板设备
	 * @param context 上下文
	 * @return true 平板设备 false 手机设备
	 */
	public static boolean isTabletDevice(Context context) {
		// The answer is cached in MusicApplication once computed, and below Honeycomb it is always
		// false.
		if(MusicApplication.hasGetTabletDevice){
			return MusicApplication.isTabletDevice;
		}
		
		boolean isTabletDevice = false;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try {
				Configuration conf = context.getResources().getConfiguration();
			    // isLayoutSizeAtLeast is looked up by reflection, and its boxed Boolean result is
			    // unboxed.
			    Method isLayoutSizeAtLeastMethod = conf.getClass().getMethod("isLayoutSizeAtLeast", int.class);
			    // The argument is the extra-large screen layout size, so only extra-large
			    // screens count as tablets.
			    isTabletDevice = (Boolean)(isLayoutSizeAtLeastMethod.invoke(conf, Configuration.SCREENLAYOUT_SIZE_XLARGE));
			    MusicApplication.isTabletDevice = isTabletDevice ;
			    MusicApplication.hasGetTabletDevice = true;
			    
				}catch(Exception e){
					e.printStackTrace();
					// On failure the cached value is set to false, but hasGetTabletDevice stays
					// unset, so the next call tries again.
					MusicApplication.isTabletDevice = false ;
				    }
		}else{
			MusicApplication.isTabletDevice = false ;
			MusicApplication.hasGetTabletDevice = true;

		}
		
		return isTabletDevice;
	}
	/**
	 * 判断是否已打开debug日志开关
	 * @param context 上下文
	 * @return
	 */
	public static boolean isDebugLogMode(Context context) {
		
		boolean isDebugMode = false;
		
		// A null context falls back to the one held by MusicApplication; if that is also null, the
		// result is false.
		if(context != null){
			MusicApplication.setContext(context);
		}else{
			if(MusicApplication.getContext() == null){
				return isDebugMode;
			}else{
				context = MusicApplication.getContext();
			}
		}
		
		try{
			// The flag is cached as 1 for on and 0 for off, with -1 meaning not yet read. Only
			// DEBUGLOG meta-data equal to "1" turns it on, and any other or missing value is
			// cached as 0.
			if(MusicApplication.getIsDebugLogMode() != -1){
				isDebugMode = MusicApplication.getIsDebugLogMode() == 1;
			}else{
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String debugLog = info.metaData.get("DEBUGLOG") == null ? "" : info.metaData.get("DEBUGLOG").toString(); 	
				if("1".equals(debugLog)){
					isDebugMode = true;
					MusicApplication.setIsDebugLogMode(1);
					
				}else{
					MusicApplication.setIsDebugLogMode(0);
					isDebugMode = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return isDebugMode;
	}
	
	/**
	 * 判断启动过程中的等待框是否显示cancel
	 * @param context 上下文
	 * @return true 显示cancel false 不显示cancel
	 */
	public static boolean isDialogDisplayCancelButton(Context context) {
		
		// Defaults to true, but meta-data other than "1" sets it to false and caches 0. Any
		// exception, including a missing meta-data bundle, also returns false.
		boolean isDialogDisplayCancelButton = true;
		
		MusicApplication.setContext(context);
		
		try{
			if(MusicApplication.getIsDialogDisplayCancel() != -1){
			//是否显示cancel按钮
			isDialogDisplayCancelButton = MusicApplication.getIsDialogDisplayCancel() == 1;
			}else{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			String isDialogDisplayCancel = info.metaData.get("DIALOGDISPLAYCANCEL") == null ? "" : info.metaData.get("DIALOGDISPLAYCANCEL").toString(); 
			
			if("1".equals(isDialogDisplayCancel)){
				
				MusicApplication.setIsDialogDisplayCancel(1);
			}else{
				MusicApplication.setIsDialogDisplayCancel(0);
				isDialogDisplayCancelButton = false;
				
			}
		}
	}catch(Exception e){
			e.printStackTrace();
			isDialogDisplayCancelButton = false;
			}

	return isDialogDisplayCancelButton;
	}
	/**
	 * 功能描述：获取UID对应的总流量（接收+发送）
	 * @param uid 应用UID
	 * @return 流量字节数，不支持时返回-1
	 */
	public static long getTotalNetworkFlow(int uid) {
	      try {
	    	  // Below Froyo the counters are not read, and -1 is returned.
	    	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
	    		  // An unsupported direction counts as 0 when the other is supported, so rx 500
	    		  // with tx unsupported returns 500. Only when both are unsupported is -1
	    		  // returned.
	    		  long rx=TrafficStats.getUidRxBytes(uid) ==TrafficStats.UNSUPPORTED?-1:TrafficStats.getUidRxBytes(uid);
	              long tx=TrafficStats.getUidTxBytes(uid) ==TrafficStats.UNSUPPORTED?-1:TrafficStats.getUidTxBytes(uid);
	              if(rx == -1 && tx == -1){
	            	  return -1;  
	              }else{
	            	  if(tx == -1){
	            		  tx = 0;
	            	  }
	            	  if(rx == -1){
	            		  rx = 0;
	            	  }
	            	  return tx + rx;
	              }
	    	  }else{
	    		 return -1; 
	    	  }
	              
	      }catch (Exception e) {
	    	  e.printStackTrace();
	    	  return -1;
	      }
	}
}
