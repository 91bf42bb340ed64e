/*
 * Wraps one day's feedback bid records for JSON under the short keys "d" (the day) and "l" (the
 * list); isValid accepts only a non-empty day together with a non-empty list.
 */
package com.elravo.sdk.business.bidding;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.annotation.JSONField;

import java.util.List;

public class BidInfoWrapper {

    @JSONField(serialize = false)
    public boolean isValid() {
        return StringUtils.isNotEmpty(belongsDate) && !CollectionUtils.isEmpty(bidInfoList);
    }

    // 这段时间的bid数据属于哪一天
    @JSONField(name = "d")
    public String belongsDate;

    @JSONField(name = "l")
    public List<FeedbackBidInfo> bidInfoList;

}
