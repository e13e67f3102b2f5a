/*
 * Holds the state of one rotating ad slot: the image and jump URL lists, a show duration for each
 * image, enabled and closed flags, a reopen time and a counter. The caller calls advanceRotation
 * repeatedly, and the image URL and jump URL are both read at the shared currentIndex that it
 * moves forward. Each URL setter passes every entry through NetImage, stores the resulting path,
 * and clears urlUnset. hasUrlChanged compares a new list against the stored image paths, but only
 * after a URL setter has run. The shown and refreshed flags change only when the caller sets them.
 */
package com.zenvitia.bean;

import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;

import java.util.ArrayList;

public final class AdBean {
    // 一个广告条目的实体类（实现广告轮播部分）

    private final String tag = "srz-ADBean";
    // 广告URL的集合
    private ArrayList<String> adUrls = new ArrayList<String>();
    // 广告跳转的URL的集合
    private ArrayList<String> jumpUrls = new ArrayList<String>();
    // 每张广告的轮播时长
    private ArrayList<Integer> rotationTimes = new ArrayList<Integer>();

    /**
     * Counts advanceRotation calls since the current image became current, and goes back to 0 when
     * it reaches that image's rotation time.
     */
    private int showCount;
    /**
     * Index shared by adUrls, jumpUrls and rotationTimes; the URL getters return an empty string
     * when it is past the end of their list.
     */
    private int currentIndex;

    // 广告是否可用
    private boolean enabled;
    // 重新打开时间
    private int reopenTime;
    // 计时器
    private int counter;
    // 是否已经显示过
    private boolean shown;
    // 是否被关闭！
    private boolean closed;
    private boolean refreshed;
    // Url是否改变过，false表示设置过URL
    private boolean urlUnset;

    /**
     * urlUnset starts true, so hasUrlChanged reports no change until setAdUrls or setJumpUrls
     * runs.
     */
    public AdBean() {
        showCount = 0;
        currentIndex = 0;
        enabled = true;
        reopenTime = 0;
        counter = 0;
        shown = refreshed = false;
        closed = false;
        urlUnset = true;
    }

    public final void setAdUrls(ArrayList<String> v) {
        // 设置广告图片的URL
        urlUnset = false;
        // The list is emptied before the null check, so a null argument leaves no images and
        // getCurrentUrl then returns an empty string.
        adUrls.clear();
        if (v != null) {
            if (v.size() > 0) {
                for (int i = 0; i < v.size(); i++) {
                    String imageUrl = v.get(i);
                    NetImage image = new NetImage(imageUrl);
                    String runningPath = image.getPath();
                    // The path is also written back into the caller's list, so after the call v
                    // holds the same paths as adUrls, which is the form hasUrlChanged compares
                    // against.
                    v.set(i, runningPath);
                    adUrls.add(runningPath);

                } // end for
            }
        } else {
            DebugUtil.logErrorWithTag(tag, "onSetUrl中，v为空!!!");
        }
    }

    /**
     * Same flow as setAdUrls: it clears urlUnset, empties jumpUrls even when u is null, and
     * overwrites each entry of u with its NetImage path.
     */
    public final void setJumpUrls(ArrayList<String> u) {
        urlUnset = false;
        jumpUrls.clear();
        if (u != null) {
            if (u.size() > 0) {
                for (int i = 0; i < u.size(); i++) {
                    String imageUrl = u.get(i);
                    NetImage image = new NetImage(imageUrl);
                    String runningPath = image.getPath();
                    u.set(i, runningPath);
                    jumpUrls.add(runningPath);
                } // end for
            }
        } else {
            DebugUtil.logErrorWithTag(tag, "onSetJumpUrl中，v为空!!!");
        }
    }

    /**
     * Passing false also sets closed; passing true leaves closed as it was, so clearing it takes a
     * separate setClosed(false).
     */
    public final void setEnabled(boolean flag) {
        // 关闭广告
        if (!flag) {
            // 如果关闭广告，则设置closed标识为true
            this.closed = true;
        }
        this.enabled = flag;
        DebugUtil.printWithTag(tag, "设置广告能否被关闭:" + flag);
    }

    public final void setReopenTime(int time) {
        DebugUtil.printWithTag(tag, "设置广告重启时间:" + time);
        this.reopenTime = time;
    }

    public final void setClosed(boolean newValue) {
        this.closed = newValue;
    }

    /**
     * Same effect on counter as resetCounter, plus a log line.
     */
    public final void initCounter() {
        DebugUtil.printWithTag(tag, "初始化计数器");
        this.counter = 0;
    }

    public final void incrementCounter() {
        this.counter++;
    }

    public final void setShown(boolean newValue) {
        this.shown = newValue;
    }

    public final void setRefreshed(boolean newValue) {
        this.refreshed = newValue;
    }

    public final boolean getRefreshed() {
        return this.refreshed;
    }

    public final boolean getShown() {
        return this.shown;
    }

    /**
     * Example: with two URLs and currentIndex 1 this returns the second; with an empty list it
     * returns an empty string.
     */
    public final String getCurrentUrl() {
        if (adUrls.size() > currentIndex) {
            return adUrls.get(currentIndex);
        }
        return "";
    }

    public final String getCurrentJumpUrl() {
        if (jumpUrls.size() > currentIndex) {
            return jumpUrls.get(currentIndex);
        }
        return "";
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final int getReopenTime() {
        return reopenTime;
    }

    public final int getCounter() {
        return counter;
    }

    public final void resetCounter() {
        counter = 0;
    }

    public final boolean getClosed() {
        return closed;
    }

    /**
     * Unlike the URL setters, a null or empty list is rejected before clear, so the previous
     * rotation times stay in effect.
     */
    public final void setRotationTimes(ArrayList<Integer> v) {
        DebugUtil.logErrorWithTag(tag, "调用setRotationTime");
        if (v == null || v.size() == 0) {
            DebugUtil.logErrorWithTag(tag, "onSetRotationTime中，list为空");
            return;
        }
        rotationTimes.clear();

        for (int i = 0; i < v.size(); i++) {
            rotationTimes.add(v.get(i));
        }
    }

    public final boolean advanceRotation() {
        // With zero or one rotation time nothing rotates; showCount and currentIndex are left
        // untouched.
        if (rotationTimes.size() <= 1) {
            return false;
        }

        showCount++;
        if (rotationTimes.size() > currentIndex) {
            // The Integer element is unboxed against the int showCount, so values are compared.
            // Example with times [3, 2] and two URLs: the third call hits 3, resets showCount and
            // moves to index 1, returning true; two calls later the index wraps to 0.
            if (rotationTimes.get(currentIndex) == showCount) {
                showCount = 0;
                currentIndex++;
                // The wrap uses the size of adUrls, not of rotationTimes.
                if (currentIndex >= adUrls.size()) {
                    currentIndex = 0;
                }
                return true;
            }
        } else {
            // An index past rotationTimes restarts the cycle at the first image and returns false
            // for this call.
            DebugUtil.logErrorWithTag(tag, "错误，ad_show_time不包含:" + currentIndex);
            currentIndex = 0;
            showCount = 0;
        }
        return false;
    }

    /**
     * 判断旧图片数组和新下载的图片数组是否相同
     * 仅当urlUnset=false时比较
     *
     * @param cmp
     * @return true:不同
     * false:相同
     */
    public final boolean hasUrlChanged(ArrayList<String> cmp) {
        // Before either URL setter has run, any list counts as unchanged.
        if (urlUnset) {
            return false;
        }
        if (adUrls.size() != cmp.size()) {
            return true;
        } else {
            // Counts matching positions, so order matters: stored [a, b] against [b, a] gives 0
            // matches and reports a change.
            int cnt = 0;
            for (int i = 0; i < adUrls.size(); i++) {
                if (adUrls.get(i).equals(cmp.get(i))) {
                    cnt++;
                }
            }
            if (cnt != adUrls.size()) {
                return true;
            }
        }

        return false;
    }
}
