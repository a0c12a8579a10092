/*
 * Lists the languages the SDK offers, pairing each display label with a Locale, and gathers those
 * labels into a list when the class loads.
 */
package com.obvanix.sdk.channel.platform.tools.LangueUtils;

import java.util.ArrayList;
import java.util.Locale;

public class LangueContants {

    public static final Locale pd_default_local=Locale.ENGLISH;

    public enum LANGUE_ENUM{
        CN("简体中文",Locale.SIMPLIFIED_CHINESE),
        EN("English",Locale.ENGLISH);

        private Locale locale;
        private String desc;
        private LANGUE_ENUM(String desc,Locale locale){
            this.desc=desc;
            this.locale=locale;

        }

        public String getDesc(){
            return desc;
        }
        public Locale getLocal(){
            return locale;
        }

    }

    public static final ArrayList<String> International_Langue=new ArrayList<>();

    static{
        // Labels follow enum declaration order, so index 0 is the CN label and index 1 the EN
        // label.
        for(LANGUE_ENUM local_enum:LANGUE_ENUM.values()){
            International_Langue.add(local_enum.getDesc());
        }
    }



}
