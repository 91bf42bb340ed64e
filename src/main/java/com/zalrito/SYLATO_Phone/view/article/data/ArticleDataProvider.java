/*
 * Process-wide static key-to-object store shared by every caller of the class. Entries stay until
 * clear() and, being a plain HashMap, are unsynchronized.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import java.util.HashMap;
import java.util.Map;

public class ArticleDataProvider {


    private static Map<String,Object> articleProvider = new HashMap<>();

    /**
     * Reusing a key replaces the earlier object; get returns null for absent keys.
     */
    public static void put(String key,  Object model) {
        ArticleDataProvider.articleProvider.put(key, model);
    }

    public static void clear(){
        ArticleDataProvider.articleProvider.clear();
    }

    public static Object get(String key){
        return ArticleDataProvider.articleProvider.get(key);
    }

}
