/*
 * Keeps the signed-in user in a static field and mirrors its profile into the SharedPreferences
 * file named by Keys.SP_NAME. saveUserInfo sets the in-memory user and writes each profile key,
 * and clearUserInfo resets or removes those keys. Every write opens its own editor and calls
 * apply, so the value is readable in memory at once and reaches disk asynchronously. It also
 * derives a zodiac sign and an age from a dash-separated birth date and checks whether this app
 * owns the top task.
 */
package com.belrerex.bud708090.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belrerex.bud708090.bean.User;

import java.util.Calendar;
import java.util.List;

public class AppUserUtil {

    /**
     * Set by saveUserInfo and saveUser; getUser returns null until one of them has run.
     */
    static private User mUser;

    public static void clearUserInfo(Context context) {
        // The first group of keys is reset to fixed defaults, while the keys in the final chain
        // are removed outright, so later reads of those fall back to the caller's default. mUser
        // is left as it is.
        setSP(context, "userId", -1);
        setSP(context, "userName", "");
        setSP(context, "userPassword", "");
        setSP(context, "userSign", "");
        setSP(context, "userSex", 0);
        setSP(context, "userPhone", "");
        setSP(context, "userCreatTime", "");
        setSP(context, "userHead", "");
        setSP(context, "userRole", 3);
        setSP(context, "userStatus", 0);
        setSP(context, "userMoney", 0);
        setSP(context, "reward_status", 1);
        setSP(context, "userBirth", "");
        setSP(context, "userLevel", 0);
        context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit()
                .remove("userHome").remove("userType").remove("chatId").remove("chatPassword")
                .remove("school").remove("job").remove("userHeight").remove("userWeight")
                .remove("userBlood").remove("userNation").remove("userLocation")
                .apply();
    }

    public static User getUser(){
        return mUser;
    }

    public static void saveUserInfo(Context context, User user, String password) {
        mUser = user;
        setSP(context, "userId", user.getId());
        setSP(context, "userName", user.getUserName());
        setSP(context, "userPassword", password);
        setSP(context, "userSign", user.getSignature());
        setSP(context, "userSex", user.getSex());
        setSP(context, "userPhone", user.getPhoneNumber());
        setSP(context, "userCreatTime", user.getCreateTime());
        setSP(context, "userHead", user.getImage());
        setSP(context, "userRole", user.getRoleId());
        setSP(context, "userStatus", user.getStatus());
        setSP(context, "userBirth", user.getDateBrith());
        setSP(context, "userHome", user.getHome());
        setSP(context, "userType", user.getType());
        // chatId stores the same id as userId.
        setSP(context, "chatId", user.getId());
        setSP(context, "chatPassword", user.getPassword());
        setSP(context, "school", user.getSchool());
        setSP(context, "job", user.getJob());
        setSP(context, "userHeight", user.getHeight());
        setSP(context, "userWeight", user.getWeight());
        setSP(context, "userBlood", user.getBloodType());
        setSP(context, "userNation", user.getEthnic());
        setSP(context, "userLocation", user.getLocation());
    }


    public static boolean isActive;

    /**
     * Expects at least three dash-separated fields whose second and third parse as integers; fewer
     * fields throw ArrayIndexOutOfBoundsException and non-numeric ones NumberFormatException. Null
     * or empty input returns the first sign in the table.
     */
    public static String getAstro(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return "摩羯座";
        }
        String[] birTh = birth.split("-");
        //  取出出生日期的月、日两字段
        int month = Integer.parseInt(birTh[1]);
        int date = Integer.parseInt(birTh[2]);
        final String[] astro = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // arr[m-1] is the first day of month m that belongs to the next sign; the sign table has
        // thirteen entries so late December can index past the twelfth.
        final int[] arr = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        //  该月的日界线
        int index = month;   //  从month 推测出属于哪个星座
        // Example: "1990-01-15" gives month 1, and 15 < arr[0]=20 drops index to 0; "1990-12-25"
        // gives 25 >= arr[11]=22, so index stays 12, which is again the first sign.
        if (date < arr[month - 1]) {
            index = index - 1;
        }//返回星座
        return astro[index];
    }

    /**
     * Subtracts only the year field from the current calendar year, ignoring month and day; null
     * or empty input returns 0.
     */
    public static int getAge(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return 0;
        }

        int nowyear = 0; // 声明了一个int型的nowyear变量

        String[] birTh = birth.split("-");

        // 得到了当前的日期和时间
        Calendar nowdate = java.util.Calendar.getInstance();

        // 得到当前时间的年份，参数1代表年份，如果2则代表月份
        nowyear = Integer.parseInt(String.valueOf(nowdate.get(Calendar.YEAR)));

        int brithYear = Integer.parseInt(birTh[0]);
        int age = nowyear - brithYear;
        return age;
    }

    protected static void setSP(Context context, String key, int value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putInt(key, value);
        et.apply();
    }

    protected static void setSP(Context context, String key, String value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putString(key, value);
        et.apply();
    }


    /**
     * Unlike the static int and String writers, this Boolean writer and all three readers are
     * instance methods.
     */
    protected void setSP(Context context, String key, Boolean value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putBoolean(key, value);
        et.apply();
    }

    protected int getSP(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    protected String getSP(Context context, String key, String defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    protected boolean getSP(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }


    /**
     * 检测某Activity是否在前台
     * @param context
     * @return
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; the result is true only when its top
        // activity's package equals this app's package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void saveUser(User user){
        mUser=user;
    }
}
