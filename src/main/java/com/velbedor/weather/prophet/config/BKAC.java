/*
 * Holds app-wide settings behind one lazily created singleton, split into two kinds of state.
 * Fields such as the cleaning sizes, the share url/title/text, code, the currency and city lists,
 * the weather API index and the save flag live only in memory. They return to their initial values
 * whenever the process restarts. Every other getter and setter reads or writes a key in MMKV
 * storage, mostly through BKMmkvUtil, so those values survive restarts and each getter applies its
 * own default for an unset key. isTagApp and isTagDesktop each combine three stored ints into one
 * display decision.
 */
package com.velbedor.weather.prophet.config;

import android.os.Parcelable;

import com.velbedor.weather.prophet.bean.BKAdressProvince;
import com.velbedor.weather.prophet.bean.BKCurrency;
import com.velbedor.weather.prophet.util.BKMmkvUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class BKAC {
    /**
     * volatile makes the instance written inside the lock visible to threads that pass the
     * unlocked null check in getInstance.
     */
    private static volatile BKAC instance;
    /**
     * 缓存时长
     */
    private int saveTime = 30;

    /**
     * 微信缓存内容
     */
    private double wxSize = 1.1;

    /**
     * 可清理文件大小
     */
    private double clearSize = 1.2;
    /***
     * 深度清理文件
     */
    private double deepSize = 1.4;
    /***
     * 网速检测值
     */
    private float testNet = 5 ;

    /*
     *非保存数据
     */
    public String code = "0";

    private String url,title,text;

    /**
     * Kept in memory only; it stays null until setCurrencyList is called, and the list reference
     * is stored as given.
     */
    private List<BKCurrency.DataDTO> currencyList; //货币列表

    /**
     * Storage key names; changing any of these strings leaves the value already saved under the
     * old key unread.
     */
    private static final String AYTIMEOUT = "timeout";
    private static final String REGISTPOISWITCH = "registPopIntervalTime";
    private static final String ALLSWITCH = "allSwitch";
    private static final String CHARGINGASWITCH = "chargingASwitch";
    private static final String WIFISWITCH = "wifiSwitch";
    private static final String INSTALLUNINSTALLSWITCH = "installUninstallSwitch";
    private static final String CHARGINGAINTERVALTIME = "chargingAIntervalTime";
    private static final String BRIGHTSCREENSWITCH = "BrightScreenSwitch";
    private static final String BRIGHTSCREENINTERVALTIME = "BrightScreenIntervalTime";
    private static final String WALLPAPER_POP_SWITCH = "wallpaperPopSwitch";
    private static final String CONFIGS = "configs";
    private static final String VOICE = "voice";//声音
    private static final String VIBRATION = "vibration";//震动
    private static final String POINT = "point";//小数点
    private static final String MAIN_STYLE= "main_style";//默认样式
    private static final String SCIENCE ="science";//科学计数
    private static final String PUSH = "person_push";//推送信息
    private static final String REPORT = "ttgjxw_report";//阅读量上报
    private static final String HASTAG_APP = "hasTagApp"; //包内购买后的显示
    private static final String NOTAG_APP = "noTagApp";  //包内未购买的显示
    private static final String HASTAG_DESKTOP = "hasTagDesktop"; //桌面购买后的显示
    private static final String NOTAG_DESKTOP = "noTagDesktop"; //桌面未购买的显示
    private static final String IS_MARKER = "isMarker"; //是否调用

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static BKAC getInstance(){

        if (instance==null){
            synchronized (BKAC.class) {
                if (instance==null){
                    instance = new BKAC();
                }
            }
        }
        return instance;
    }


    public int getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public void setWxSize(double wxSize) {
        this.wxSize = wxSize;
    }

    public double getClearSize() {
        return clearSize;
    }

    public void setClearSize(double clearSize) {
        this.clearSize = clearSize;
    }

    public double getDeepSize() {
        return deepSize;
    }

    public void setDeepSize(double deepSize) {
        this.deepSize = deepSize;
    }

    public float getTestNet() {
        return testNet;
    }

    public void setTestNet(float testNet) {
        this.testNet = testNet;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Persisted as a long under the "timeout" key, unlike the in-memory fields above.
     */
    public void setATimeOut(long timeout){
        BKMmkvUtil.setLong(AYTIMEOUT,timeout);
    }

    /**
     * In-memory flag that is false on each fresh start; isSave sets it and getSave reads it.
     */
    private boolean save = false;
    public void isSave(boolean s){
        save = s;
    }

    public boolean getSave(){
        return  save;
    }

    /**
     * 设置 弹框间隔时间
     * @param message
     */
    public void setRegistPopIntervalTime(int message) {
         // Stored as an int, so it must be read back with getInt under the same key.
         BKMmkvUtil.setInt(REGISTPOISWITCH, message);
    }

    /***
     * 获取 弹框间隔时间
     * @return
     */
    public int getRegistPopIntervalTime() {
        // Returns 0 when no interval has been saved yet.
        return BKMmkvUtil.getInt(REGISTPOISWITCH,0);
    }

    /***
     * 总开关 (默认开)
     * @param message
     */
    public void allSwitch(int message){
        BKMmkvUtil.setInt(ALLSWITCH, message);
    }

    /**
     * Defaults to 1 when unset, so the master switch counts as on until a value is written.
     */
    public int getSwitch(){
        return BKMmkvUtil.getInt(ALLSWITCH,1);
    }

    /**
     * 充电开关
     * @param message
     */
    public void chargingASwitch(int message){
        BKMmkvUtil.setInt(CHARGINGASWITCH, message);
    }

    /**
     * Like the wifi, install/uninstall, bright-screen and wallpaper switches, this defaults to 1
     * when unset.
     */
    public int getChargingASwitch(){
        return BKMmkvUtil.getInt(CHARGINGASWITCH,1);
    }

    /**
     * wifi连接开关
     * @param message
     */
    public void wifiSwitch(int message){
        BKMmkvUtil.setInt(WIFISWITCH, message);
    }

    public int getWifiSwitch(){
        return BKMmkvUtil.getInt(WIFISWITCH,1);
    }

    /**
     * 卸载、安装(默认开)
     * @param message
     */
    public void installUninstallSwitch(int message){
        BKMmkvUtil.setInt(INSTALLUNINSTALLSWITCH, message);
    }

    public int getInstallUninstallSwitch(){
        return BKMmkvUtil.getInt(INSTALLUNINSTALLSWITCH,1);
    }


    /**
     * 充电弹框间隔时间
     * @param message
     */
    public void chargingAIntervalTime(long message) {
        // Stored as a long, so the getter must use getLong with the same key.
        BKMmkvUtil.setLong(CHARGINGAINTERVALTIME, message);
    }

    public long getChargingAIntervalTime() {
        // Default is 60 * 60 * 2 = 7200 when no interval has been stored.
        return BKMmkvUtil.getLong(CHARGINGAINTERVALTIME, 60 * 60 * 2L);
    }

    /**
     * 亮屏弹框开关
     * @param message
     */
    public void setBrightScreenSwitch(int message){
        BKMmkvUtil.setInt(BRIGHTSCREENSWITCH, message);
    }
    public int getBrightScreenSwitch() {
        return BKMmkvUtil.getInt(BRIGHTSCREENSWITCH,1);
    }

    /**
     * 亮屏弹框间隔时间
     * @param message
     */
    public void setBrightScreenIntervalTime(long message) {
        BKMmkvUtil.setLong(BRIGHTSCREENINTERVALTIME, message);
    }

    public long getBrightScreenIntervalTime() {
        // Defaults to 0, unlike the charging interval's default of 7200.
        return BKMmkvUtil.getLong(BRIGHTSCREENINTERVALTIME, 0);
    }

    public void wallpaperPopSwitch(int message) {
        BKMmkvUtil.setInt(WALLPAPER_POP_SWITCH, message);
    }

    public int getWallpaperPopSwitch() {
        return BKMmkvUtil.getInt(WALLPAPER_POP_SWITCH, 1);
    }

    public void setConfigs(Parcelable parcelable){

        // Writes straight to the default MMKV instance rather than through BKMmkvUtil, storing the
        // Parcelable under the "configs" key.
        MMKV.defaultMMKV().encode(CONFIGS,parcelable);
    }

    public void setCurrencyList(List<BKCurrency.DataDTO> currencyList) {
        this.currencyList = currencyList;
    }

    public List<BKCurrency.DataDTO> getCurrencyList() {
        return currencyList;
    }

    /*
     *声音
     *
     */
    public void setVoice(boolean voice){
        // Persisted at once under "voice", so the setting survives restarts, unlike the in-memory
        // fields.
        BKMmkvUtil.set(VOICE,voice);
    }

    public boolean getVoice(){
        // Read with getBooleanNew, while science, push and report are read with getBoolean; the
        // value for an unset key comes from whichever helper is called.
        return BKMmkvUtil.getBooleanNew(VOICE);
    }

    /**
     * 震动
     * * @param vibration
     *
     */
    public void setVibration(boolean vibration){
        BKMmkvUtil.set(VIBRATION,vibration);
    }

    public boolean getVibration(){
        return BKMmkvUtil.getBooleanNew(VIBRATION);
    }

    /*
     * 科学计数
     * */
    public void setScience(boolean s){
        BKMmkvUtil.set(SCIENCE,s);
    }

    public boolean getScience(){
        return BKMmkvUtil.getBoolean(SCIENCE);
    }

    /**
     * 保留小数点位数
     * @param point
     */
    public void setDecimalPoint(int point){
        BKMmkvUtil.setInt(POINT,point);
    }

    public int getDecimalPoint(){
        // Returns 0 decimal places when nothing has been saved.
        return BKMmkvUtil.getInt(POINT,0);
    }

    /*
     *默认样式
     * @param style
     * */
    public void setStyle(int style){

        BKMmkvUtil.setInt(MAIN_STYLE,style);

    }

    public int getStyle(){

        // Falls back to style 7 when none has been saved.
        return BKMmkvUtil.getInt(MAIN_STYLE,7);
    }

    /**
     * In memory only; it starts as an empty list rather than null, and setCityLists replaces the
     * reference.
     */
    private List<BKAdressProvince> cityLists = new ArrayList<>();

    public List<BKAdressProvince> getCityLists() {
        return cityLists;
    }

    public void setCityLists(List<BKAdressProvince> cityLists) {
        this.cityLists = cityLists;
    }

    /**
     * In-memory index that stays 0 until setWeatherApi is called.
     */
    private int weatherApi = 0;

    public int getWeatherApi() {
        return weatherApi;
    }

    public void setWeatherApi(int weatherApi) {
        this.weatherApi = weatherApi;
    }



    /**
     * 新闻推送开关
     * @param s
     */
    public void setPush(boolean s){
        BKMmkvUtil.set(PUSH,s);

    }

    public boolean getPush(){


        return BKMmkvUtil.getBoolean(PUSH);

    }


    /**
     * 新闻阅读量上报
     * @param s
     */
    public void setReport(boolean s){
        BKMmkvUtil.set(REPORT,s);

    }

    public boolean getReport(){


        return BKMmkvUtil.getBoolean(REPORT);

    }









    public int getIsMarker() {
        // Written through set(key, int) and read with the one-argument getInt, so the value for an
        // unset key is whatever BKMmkvUtil returns.
        return BKMmkvUtil.getInt(IS_MARKER);
    }

    public void setIsMarker(int isMarker) {
        BKMmkvUtil.set(IS_MARKER, isMarker);
    }

    public int getHasTagApp() {
        return BKMmkvUtil.getInt(HASTAG_APP);
    }

    public void setHasTagApp(int hasTagApp) {
        BKMmkvUtil.set(HASTAG_APP, hasTagApp);
    }

    public int getNoTagApp() {
        return BKMmkvUtil.getInt(NOTAG_APP);
    }

    public void setNoTagApp(int noTagApp) {
        BKMmkvUtil.set(NOTAG_APP, noTagApp);
    }

    public boolean isTagApp(){
        // && binds tighter than ||, so this reads (marker == 1 and hasTagApp == 1) or (marker != 1
        // and noTagApp == 1), meaning the marker picks which flag decides. Example: marker 1,
        // hasTagApp 1 and noTagApp 0 give true; marker 0 with the same flags gives false.
        if(BKAC.getInstance().getIsMarker() == 1 && getHasTagApp() == 1 || BKAC.getInstance().getIsMarker() != 1 && getNoTagApp() == 1){
            return true;
        }else {
            return false;
        }
    }


    public int getHasTagDesktop() {
        return BKMmkvUtil.getInt(HASTAG_DESKTOP);
    }

    public void setHasTagDesktop(int hasTagDesktop) {
        BKMmkvUtil.set(HASTAG_DESKTOP, hasTagDesktop);
    }

    public int getNoTagDesktop() {
        return BKMmkvUtil.getInt(NOTAG_DESKTOP);
    }

    public void setNoTagDesktop(int noTagDesktop) {
        BKMmkvUtil.set(NOTAG_DESKTOP, noTagDesktop);
    }


    public boolean isTagDesktop(){
        // Same rule as isTagApp but with the desktop flags: a marker of 1 consults hasTagDesktop,
        // and any other marker value consults noTagDesktop.
        if(BKAC.getInstance().getIsMarker() == 1 && getHasTagDesktop() == 1 || BKAC.getInstance().getIsMarker() != 1 && getNoTagDesktop() == 1){
            return true;
        }else {
            return false;
        }
    }







}
