/*
 * Keeps AsyncContent objects by key and, for a placement, tries them one at a time in descending
 * configured weight until one loads successfully. chooseValidContent drops keys absent from the
 * weight map, sorts the rest and hands an iterator to checkNextContent. checkNextContent draws
 * against each key's optional percentage and calls loadContent. Each failed load resumes the same
 * iterator on the main thread, and a success or an exhausted iterator ends the chain. Nothing is
 * returned, so the chosen content acts through its own loadContent.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AsynchronousContentHolder<T extends AsyncContent> {


    /**
     * Bound to the main looper so that a failure callback arriving on a background thread
     * continues the chain on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String LOG_TAG = "AWConfigContentHolder";

    /**
     * Keyed by getContentKey, so registering a second content with the same key replaces the
     * first. Only keys present here can be chosen.
     */
    private HashMap<String, T> contentMap = new HashMap<>();

    /**
     * 注册AsyncContent类型的对象
     *
     * @param content AsyncContent 的实现类的对象
     */
    public void registerContent(T content) {
        if (content != null) {
            String contentKey = content.getContentKey();
            Logger2.log(LogTags.TAG, "AsynchronousWithoutConfigContentHolder: registerContent(), class = " + content.getClass().getSimpleName() + ", content " + contentKey);
            contentMap.put(contentKey, content);
        }
    }

    /**
     * 注销AsyncContent类型的对象
     *
     * @param content AsyncContent 的实现类的对象
     */
    public void unregisterContent(T content) {
        if (content != null) {
            String contentKey = content.getContentKey();
            Logger2.log(LogTags.TAG, "AsynchronousWithoutConfigContentHolder: unregisterContent(), class = " + content.getClass().getSimpleName() + ", content " + contentKey);
            // Removal is by key, so it drops whatever is registered under that key, even if
            // another object with the same key replaced this one.
            contentMap.remove(content.getContentKey());
        }
    }


    /**
     * 根据权重选择一个内容
     *
     * @param placement 展示位置
     * @param weightMap 权重信息
     */
    @Nullable
    public void chooseContent(final String placement, final Map<String, Integer> weightMap) {
        // An empty probability map gives no key a percentage, so every weighted content is
        // attempted in order.
        chooseValidContent(placement, weightMap, new HashMap<String, Integer>());
    }


    /**
     * 寻找一个满足权重要求并且有效的内容
     *
     * @param placement   展示位置
     * @param weightMap   权重信息
     * @param probability 概率限制
     */
    @Nullable
    public void chooseValidContent(final String placement, final Map<String, Integer> weightMap, Map<String, Integer> probability) {
        Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is " + weightMap);
        Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is " + contentMap.toString());
        List<String> keyList = new ArrayList<>(contentMap.keySet());
        if (probability == null) {
            probability = new HashMap<>();
        }
        final Map<String, Integer> probabilityMap = probability;
        //遍历contentMap 删除不在weightMap中的内容
        Iterator<String> iterator = keyList.iterator();
        while (iterator.hasNext()) {
            String content = iterator.next();
            if (!weightMap.containsKey(content)) {
                Logger2.log(LogTags.TAG, "AsynchronousWithoutConfigContentHolder chooseValidContentAndAction() For() content:"
                        + content + " isn't contained WeightMap, Continue! ");
                iterator.remove();
            }
        }
        // Larger weight first, so weights {A=10, B=30} give the order B, A. Equal weights keep
        // HashMap iteration order because Collections.sort is stable.
        Collections.sort(keyList, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareWeights((String) obj1, (String) obj2);
            }

            public int compareWeights(String key1, String key2) {
                return weightMap.get(key2) - weightMap.get(key1);
            }
        });
        // The iterator is shared with every later retry, so each step resumes after the key last
        // tried.
        checkNextContent(placement, keyList.iterator(), probabilityMap);
    }


    /**
     * 根据优先级依次尝试，通过 loadContent() 回调告知成功或者失败，失败则判断下一个内容
     */
    private void checkNextContent(final String placement, final Iterator<String> keys, final Map<String, Integer> probabilityMap) {

        if (keys.hasNext()) {
            final String contentCreatorName = keys.next();
            Logger2.log(LOG_TAG, "checkContentValid  content Name : " + contentCreatorName);

            Integer probability = null;
            // A failing lookup is rethrown only when AppContext.loggingEnabled is set. Otherwise
            // probability stays null and the key is attempted with no draw.
            try {
                probability = probabilityMap.get(contentCreatorName);
            } catch (Exception e) {
                if (AppContext.loggingEnabled) {
                    throw e;
                }
            }

            // Math.random()*100 lies in [0, 100), so a probability of 30 lets the key be tried
            // about 30% of the time, 0 never and 100 always. A key that loses the draw is skipped
            // at once, without waiting for a callback.
            if (probability == null || Math.random() * 100 < probability) {

                contentMap.get(contentCreatorName).loadContent(placement, new AsyncContent.Callback() {
                    @Override
                    public void onResult(boolean isSucceed) {
                        // A successful load ends the chain; only a failure moves on to the next
                        // key.
                        if (!isSucceed) {
                            if (ThreadUtils.isMainThread()) {
                                checkNextContent(placement, keys, probabilityMap);
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkNextContent(placement, keys, probabilityMap);
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                checkNextContent(placement, keys, probabilityMap);
            }
        }

    }
}
