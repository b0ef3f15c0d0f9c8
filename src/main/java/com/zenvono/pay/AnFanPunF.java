/*
 * Static helpers shared by the payment screens: saving a screenshot to external storage, reading
 * the vid from manifest metadata, formatting times, and recording a submitted order. paySucService
 * is the hand-off after a successful card payment: it adds a signed entry for the current order to
 * the shared AnFanUserInfo.list, skipping orders already there, and starts AnFanPayService.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvono.listview.Rsa1;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

public class AnFanPunF {
	
	/**
	 * 截取当前屏幕
	 * @param act
	 */
	public static void GetandSaveCurrentImage(Activity act)
	{  
	    //1.构建Bitmap  
	    WindowManager windowManager = act.getWindowManager();  
	    Display display = windowManager.getDefaultDisplay();  
	    int w = display.getWidth();  
	    int h = display.getHeight();
	    
	    
	    Bitmap Bmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );   
	    
	    //2.获取屏幕
	    View decorview = act.getWindow().getDecorView();
	    decorview.setDrawingCacheEnabled(true);  
	    // The saved image is the decor view's drawing cache, the window content as last drawn.
	    Bmp =  decorview.getDrawingCache(); 
	    
	    //3.保存Bitmap   
	    try {  
	        String SavePath =getSDCardPath()+"/Demo/ScreenImages";    
	 
	        File path = new File(SavePath);  
	        //文件  
	        String filepath = SavePath + "/Screen_1.png";  
	        File file = new File(filepath);  
	        if(!path.exists()) {  
	            path.mkdirs();  
	        }  
	        if (!file.exists()) {  
	            file.createNewFile();  
	        }  
	            
	        FileOutputStream fos = new FileOutputStream(file);  
	        if (null != fos) {  
	            try {
	                Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);  
	                fos.flush();  
	            } finally {
	                fos.close();
	            }
	             
	            Toast.makeText(act,"\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0471\ufffd\ufffd\ufffd\ufffd\ufffdSDCard/ScreenImages/\u013f\u00bc\ufffd\ufffd",Toast.LENGTH_LONG).show();
	        }
	    } catch (Exception e) {  
	        // Any failure, including storage errors, is printed and swallowed; the caller gets no
	        // result.
	        e.printStackTrace();  
	    }
	    
	}
	
	//获取vid
	public static String getVid(Context con)
	{
		String vid = null;
		try {
			ApplicationInfo info = con.getPackageManager().getApplicationInfo(
					con.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when ANFAN_VID is absent, giving "0"; if there is no
			// metadata at all the exception is caught and null is returned.
			vid = info.metaData.getInt("ANFAN_VID")+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vid;
	}
	
	//获取文件路径  
    private static String getSDCardPath() {  
        File sdcardDir = null;  
        //判断SDCard是否存在  
        boolean sdcardExist = Environment.getExternalStorageState().equals(   
                                Environment.MEDIA_MOUNTED);  
        if(sdcardExist) {                               
            sdcardDir = Environment.getExternalStorageDirectory();    
        }   
        return sdcardDir.toString();  
    }
    
    public static String getTime1(){
    	// Formats the current time in the device's default zone, with three spaces between the
    	// date and time parts.
    	SimpleDateFormat sDateFormat    =   new   SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
    	return sDateFormat.format(new java.util.Date());
    }
    
    public static String getTime(String time){
    	// The input is seconds since the epoch and is scaled to milliseconds, so "86400" prints as
    	// the day after the epoch in yyyy-MM-dd, in the default time zone; non-numeric input
    	// throws NumberFormatException.
    	long unixLong = Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(unixLong * 1000);
		String sDateTime = sdf.format(dt);
		return sDateTime;
    }
    public static void paySucService(Context con)
    {
    	Intent i1=new Intent(con, AnFanPayService.class);
		HashMap<String, String> m1=new HashMap<String, String>();
		m1.put("sn", AnFanUserInfo.getInstance().getZenvono_order_id());
		// Both branches build the same signed entry; only the non-empty case first scans for a
		// duplicate.
		if (AnFanUserInfo.list.size()>0) {
			int n=AnFanUserInfo.list.size();
			// 订单已在列表中时不再重复添加
			boolean exists = false;
			for (int j = 0; j < n && !exists; j++) {
				// containsValue matches the order id against every value in an entry, not only sn,
				// and the loop stops at the first match.
				exists = AnFanUserInfo.list.get(j).containsValue(AnFanUserInfo.getInstance().getZenvono_order_id());
			}
			if (!exists) {
					m1.put("uid", AnFanUserInfo.getInstance().getUid());
					m1.put("vid", AnFanPunF.getVid(con));
					// Keys sort as sn, uid, vid, so the signed text is sn=order&uid=user&vid=v;
					// the sign entry is added afterwards and is not part of it.
					TreeMap<String, String> map1 = new TreeMap<String, String>(m1);  
			        StringBuffer content1 = new StringBuffer();  
			        for (String key : map1.keySet()) {  
			            content1.append(key + "=" + map1.get(key) + "&");  
			        }  
	
			        content1.deleteCharAt(content1.length() - 1);    
			        String sign=Rsa1.sign(content1.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			        m1.put("sign", sign);
					
					// The list entry is added before startService; the Intent carries no extras,
					// so the list is the only data handed over here.
					AnFanUserInfo.list.add(m1);
					con.startService(i1);
			}
		}else {
			m1.put("uid", AnFanUserInfo.getInstance().getUid());
			m1.put("vid", AnFanPunF.getVid(con));
			TreeMap<String, String> map1 = new TreeMap<String, String>(m1);  
	        StringBuffer content1 = new StringBuffer();  
	        for (String key : map1.keySet()) {  
	            content1.append(key + "=" + map1.get(key) + "&");  
	        }  

	        content1.deleteCharAt(content1.length() - 1);
	        String sign=Rsa1.sign(content1.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m1.put("sign", sign);
			
			AnFanUserInfo.list.add(m1);
			con.startService(i1);
		}
    }
	
}
