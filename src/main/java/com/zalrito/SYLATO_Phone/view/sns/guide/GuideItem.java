/*
 * Plain mutable holder for a guide entry's title, texts, icon and action URLs; extras starts as an
 * empty list.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideItem {
    public String iconUrl;
    public String actionUrl;
    public List<Map<String, String>> extras = new ArrayList<>();
    public String subText;
    public String text;
    public String title;
}
