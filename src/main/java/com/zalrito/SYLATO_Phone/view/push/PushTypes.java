/*
 * Lists the kinds of news push, each tying together a stored-pk key, a disable-setting key, a bit
 * flag and a tag. fromDisableKey maps a disable key back to its kind and returns null for any
 * unknown or null key.
 */
package com.zalrito.SYLATO_Phone.view.push;

public class PushTypes {

    public enum PushNewsType{
        isFlashNews( "burstNewPk" , "disable_flashnews", 1, "zflash"),
        isLocalNews( "localeNewPk", "disable_localnews", 2, "zlocalnews"),
        isDailyNews( "moningEveningNewPk", "disable_dailynews", 4, "zdaily"),
        isStarbuckNews( "entertrainmentNewPk", "disable_starbuck", 8, "zstarbuck"),
        isNightReadNews( "nightNewPk", "disable_nightread", 16, "znightread"),
        isClubbingNews( "womenFasoNewsPk", "disable_clubbing", 32, "zclubbing"),
        /**
         * The flags are distinct powers of two, so several kinds can be combined in one int; for
         * example, flash and daily give 1 | 4 = 5.
         */
        isTeaTimeNews( "teaTimeNewsPk", "disable_teatime", 64, "zteatime")
        ;

        PushNewsType(String key, String pushKey, int flag, String tag){
            this.newPkKey = key;
            this.disableKey = pushKey;
            this.flag = flag;
            this.tag = tag;
        }

        /**
         * Covers all seven kinds; the check order differs from declaration order, but each key
         * matches only one kind.
         */
        public static PushNewsType fromDisableKey(String key){
            if("disable_flashnews".equals(key)){
                return isFlashNews;
            }else if("disable_localnews".equals(key)){
                return isLocalNews;
            }else if("disable_dailynews".equals(key)){
                return isDailyNews;
            }else if("disable_starbuck".equals(key)){
                return isStarbuckNews;
            }else if("disable_teatime".equals(key)){
                return isTeaTimeNews;
            }else if("disable_nightread".equals(key)){
                return isNightReadNews;
            }else if("disable_clubbing".equals(key)){
                return isClubbingNews;
            }else{
                return null;
            }
        }

        private final String newPkKey;
        private final String disableKey;
        private final int flag;
        /**
         * Only tag is public; the other three fields have no accessors in this enum.
         */
        public final String tag;
    }
}
