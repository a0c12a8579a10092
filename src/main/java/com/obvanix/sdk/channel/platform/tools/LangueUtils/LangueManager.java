/*
 * Converts between SDK language keys such as zh-hans and Android Locales, applies the chosen
 * Locale to an Activity's Resources, and keeps the key and a country code in shared preferences.
 * initLangue reapplies a stored key at startup, or on first run stores a key derived from the
 * system's first locale without applying it. setSDKLangue converts a key, applies it and then
 * persists it. Conversion failures are reported through the platform language-change callback, and
 * the preference readers fall back to empty.
 */
package com.obvanix.sdk.channel.platform.tools.LangueUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;

import java.util.Locale;

public class LangueManager {
    /**
     * 语言设置标志
     */
    public static String PD_LANGUE_TYPE_KEY = "pd_langue_type";

    /**
     * 国家标志
     */
    public static String PD_COUNTRY_TYPE_KEY = "pd_country_type";

    /**
     * Matched with equalsIgnoreCase in both conversions, so the case of incoming tags does not
     * matter.
     */
    public static String ZH_TYPE_KEY = "zh";
    public static String DEFAULT_TYPE_KEY = "en";
    public static String CN_KEY = "CN";
    public static String TW_KEY = "TW";
    public static String HANT_KEY = "hant";
    public static String HANS_KEY = "hans";

    //-------------sdk语言标志----------------
    public static String PD_SDK_ZH_HANS_KEY = "zh-hans";
    /**
     * SysToSdkLangue maps system region CN to the hans key and TW to the hant key.
     */
    public static String PD_SDK_ZH_HANT_KEY = "zh-hant";


    /**
     * Stores langKey exactly as given, so initLangue can reapply it on the next launch. A key that
     * converts to no locale is neither applied nor stored; the conversion reports it FAILED.
     */
    public static void setSDKLangue(Activity ctx, String langKey) {

        Locale languageLocale = SdkToSysLangue(langKey);
        if (languageLocale == null) {
            return;
        }
        UpdateLangue(ctx, languageLocale);

        setLangueSP(ctx, langKey);
        PlatformCallbackHandle.callBackChangeLangue(Result.SUCCESS, "切换语言成功");

    }

    /**
     * Returns the key exactly as stored, or empty when none is stored or the read fails; nothing
     * is converted here.
     */
    public static String getSDKLocale(Activity ctx) {

        String languekey = getLangueSP(ctx);

        PlatformLog.d("获取的语言为 ：" + languekey);

        return languekey;
    }

    public static String getSDKCountry(Activity ctx) {
        PlatformLog.d("安卓国家码返回空");
        return "";
    }


    public static void initLangue(Activity ctx) {

        String language = getLangueSP(ctx);

        // The derived key is stored but not applied; before API 24 it is empty, so the next launch
        // takes this branch again.
        if (TextUtils.isEmpty(language)) {
            language = getSystermLangue(ctx);
            setLangueSP(ctx, language);
        } else {
            // On a failed conversion the configuration is left as is; SdkToSysLangue has already
            // sent FAILED.
            Locale languageLocale = SdkToSysLangue(language);
            if (languageLocale != null) {
                UpdateLangue(ctx, languageLocale);
            }
        }


    }

    /**
     * Mutates the Configuration owned by this Resources object and pushes it back, so strings
     * loaded afterwards through it use the new Locale; text already set on views is not reloaded.
     */
    public static void UpdateLangue(Activity ctx, final Locale locale) {
        Resources res = ctx.getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }

        res.updateConfiguration(conf, dm);

    }



    /**
     * 获取当前的语言
     *
     * @param ctx
     * @return
     */
    public static String getSystermLangue(Activity ctx) {
        String sysLang = "";
        Resources res = ctx.getResources();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first locale in the list is used; for example a tag zh-CN becomes zh-hans
            // and zh-TW becomes zh-hant.
            sysLang = conf.getLocales().get(0).toLanguageTag();

        } else {

            sysLang = "";
        }
        PlatformLog.d("获取当前的系统语言为：" + sysLang);
        sysLang = SysToSdkLangue(sysLang);
        PlatformLog.d("转化后的当前的系统语言为：" + sysLang);
        return sysLang;
    }

    /**
     * 获取国家
     * @param ctx
     * @return
     */
    public static String getSysCountry(Activity ctx) {
        // A non-empty cached country is returned as is, so a later system region change is not
        // seen; an empty cache, as stored before API 24, is re-read on each call.
        String country = getCountrySP(ctx);

        if(TextUtils.isEmpty(country)){
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = conf.getLocales().get(0).getCountry();
            } else {
                country = "";
            }
            setCountrySP(ctx,country);
        }


        PlatformLog.d("获取当前的系统国家为：" + country);

        return country;
    }

    public static Locale SdkToSysLangue(String SdkLangue) {
        Locale locale = null;
        try {
            // For example zh-hans gives SIMPLIFIED_CHINESE, en-US gives Locale(en, US), and a key
            // without a dash such as fr becomes a language-only Locale.
            if (SdkLangue.contains("-")) {
                String[] langueData = SdkLangue.split("-");
                // Rejects three-part keys such as zh-Hant-TW; a key like zh- splits to one part,
                // passes here and then fails on index 1, which the catch reports.
                if (langueData.length < 1 || langueData.length >= 3) {
                    PlatformLog.d("转换语言出错");
                    PlatformCallbackHandle.callBackChangeLangue(Result.FAILED, "转换语言失败");
                    return locale;
                }

                String langueType = langueData[0];
                // Any other zh script leaves the locale null and reports FAILED.
                if (langueType.equalsIgnoreCase(ZH_TYPE_KEY)) {
                    String countryType = langueData[1];
                    if (countryType.equalsIgnoreCase(HANS_KEY)) {
                        locale = Locale.SIMPLIFIED_CHINESE;
                    } else if (countryType.equalsIgnoreCase(HANT_KEY)) {
                        locale = Locale.TRADITIONAL_CHINESE;
                    } else {
                        PlatformCallbackHandle.callBackChangeLangue(Result.FAILED, "转换语言失败");
                    }
                } else {
                    locale = new Locale(langueData[0], langueData[1]);
                }
            } else {
                locale = new Locale(SdkLangue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("无法转成当前设置的语言");
            PlatformCallbackHandle.callBackChangeLangue(Result.FAILED, "转换语言失败");

        }
        return locale;
    }

    public static String SysToSdkLangue(String SysLangue) {
        String result = "";
        try {
            String langkey = "";
            if (SysLangue.contains("-")) {
                String[] langkeys = SysLangue.split("-");
                if (langkeys.length < 2) {
                    PlatformLog.e("转化当前系统语言失败SysLangue["+SysLangue+"]");
                    return result;
                }
                String langueType = langkeys[0];
                // A zh tag with another region passes through, so zh-HK stays zh-HK, and a
                // three-part tag keeps its first two parts, so zh-Hant-TW gives zh-Hant.
                if (langueType.equalsIgnoreCase(ZH_TYPE_KEY)) {

                    String countryType = langkeys[1];
                    if(countryType.equalsIgnoreCase(CN_KEY)){
                        langkey=PD_SDK_ZH_HANS_KEY;
                    } else if(countryType.equalsIgnoreCase(TW_KEY)){
                        langkey= PD_SDK_ZH_HANT_KEY;
                    }else{
                        langkey=langkeys[0]+"-"+langkeys[1];
                    }

                }

            } else {
                langkey = SysLangue;
            }
            // Assigned only after the branches succeed, so an exception, such as one from a null
            // input, returns empty.
            result = langkey;
            PlatformLog.e("SysToSdkLangue finish ："+langkey);
        }catch (Exception e){
            e.printStackTrace();
            PlatformLog.e("SysToSdkLangue finish error");
        }
       return result;
    }

    //============================存储语言数据=====================================
    private static void setLangueSP(Activity ctx, String data) {
        PlatformPropertySP.SetValueFormSP(ctx, PD_LANGUE_TYPE_KEY, data);
    }

    /**
     * The cast sits inside the try: a non-String value or any read failure yields empty, which
     * initLangue treats as no saved key.
     */
    private static String getLangueSP(Activity ctx) {
        String lang = "";
        try {
            lang = (String) PlatformPropertySP.GetValueFormSP(ctx, PD_LANGUE_TYPE_KEY, "");
        } catch (Exception e) {

        }

        return lang;
    }

    private static void setCountrySP(Activity ctx, String data) {
        PlatformPropertySP.SetValueFormSP(ctx, PD_COUNTRY_TYPE_KEY, data);
    }

    private static String getCountrySP(Activity ctx) {
        String lang = "";
        try {
            lang = (String) PlatformPropertySP.GetValueFormSP(ctx, PD_COUNTRY_TYPE_KEY, "");
        } catch (Exception e) {

        }

        return lang;
    }
}
