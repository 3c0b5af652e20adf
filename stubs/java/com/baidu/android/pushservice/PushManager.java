// Stand-in for the Baidu push SDK (not the real one): keeps the tags the app sets, so tests can read them.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    private static final Set<String> tags = new LinkedHashSet<>();

    public static synchronized void setTags(Context context, List<String> tagList) {
        tags.addAll(tagList);
    }

    public static synchronized void delTags(Context context, List<String> tagList) {
        tags.removeAll(tagList);
    }

    /** The tags set now (test side). */
    public static synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    /** Forgets every tag (test side). */
    public static synchronized void clearTags() {
        tags.clear();
    }
}
