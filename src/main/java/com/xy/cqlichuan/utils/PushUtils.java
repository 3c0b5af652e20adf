/*
 * Builds push-service tag names from bound devices' company, region, village and purpose ids and
 * registers them with the push SDK. getTags does the naming and de-duplication; setTags sends the
 * result only when it is not empty.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.xy.cqlichuan.model.DeviceBindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送标签: 公司、省、市、区、小区、用途, 以及前五者与用途的组合,
 * 解绑时 DevsListActivity.deleteDev 删除其中余下设备都不带的
 */
public class PushUtils {

    public static void setTags(Context ctx, List<DeviceBindInfo> devices) {
        List<String> tagList = getTags(devices);
        // An empty tag list is never sent.
        if (tagList.size() > 0) {
            PushManager.setTags(ctx, tagList);
        }
    }

    /** 这些设备的标签, 不重复 */
    public static List<String> getTags(List<DeviceBindInfo> devices) {
        List<String> tagList = new ArrayList<>();
        // Per device: one purpose tag, five plain tags and five joined with the purpose, so up to
        // 11; company 3 with purpose 2 adds "company_3" and "company_3-purpose_2". A null id
        // becomes the text "null".
        for (DeviceBindInfo info : devices) {
            String tag_purpose = "purpose_" + info.devicePurposeId;
            String[] tags = {"company_" + info.theCompanyId, "province_" + info.provinceId, "city_" + info.cityId,
                    "area_" + info.areaId, "village_" + info.villageId};
            addTag(tagList, tag_purpose);
            for (String tag : tags) {
                addTag(tagList, tag);
                addTag(tagList, tag + "-" + tag_purpose);
            }
        }
        return tagList;
    }

    private static void addTag(List<String> tagList, String tag) {
        // contains keeps first-seen order and drops duplicates shared across devices.
        if (!tagList.contains(tag)) {
            tagList.add(tag);
        }
    }
}
