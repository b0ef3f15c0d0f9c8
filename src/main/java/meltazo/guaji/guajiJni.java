/*
 * Static bridge between the game's native code and Java. Its Java methods pass login, logout,
 * payment, role data, exit and server-list requests to the sdkMger and gameMger singletons. Its
 * native declarations let Java call back into the game library.
 */
package meltazo.guaji;

public class guajiJni {
    
        //登陆
        public static void login()
        {
        	// Acts as a toggle: a login request made while already logged in logs out instead.
        	if(sdkMger.instance().islogin)
        		sdkMger.instance().logout();
        	else
        		sdkMger.instance().login();
        }
        
        // 注销
        public static void logout()
        {
        	sdkMger.instance().logout();
        }
        //---------------------------
        public static native int HasFirstPay();
         public static native void onLoginSuccess(String sdkID,String openID,String sessionID);
         public static native void onLoginSuccess2(String sdkID,String openID,String sessionID);
        public static int getPlatformType()
        {
            // Always reports platform type 0.
            return 0;
        }
        //---------------------------
        //游戏支付
        
        public static void pay(int id)
        {
            sdkMger.instance().pay(id);
        }
        
        //---------------------------
        //下载服务器列表---------------
        public static void downloadServerList()
        {
            // Returns at once, because the download is queued on gameMger's handler; completion
            // reaches native code through refServerList.
            gameMger.instance().dowServerList();
        }
        
        //---------------------------
        //发送角色信息-------------------------
        public static void selectRole(String roleInfo)
        {
        	sdkMger.instance().doSetExtData(roleInfo);
        }
        
        public static native int gotoLogin();
        /**
         * Always returns 1 and performs no check.
         */
        public static int onUpdataApk(){return 1;}
        //发送角色信息end---------------------------------------

        //注销 返回按钮等
        public static void backKeyPressed()
        {
            sdkMger.instance().doExit();
        }
        
        
        public static native void refServerList();
        public static native int getServerId();
        
        public static native String getVersion(int type);
        public static native void refreshMoney();
}
