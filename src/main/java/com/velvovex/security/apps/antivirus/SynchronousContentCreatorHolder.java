/*
 * Keeps ContentCreator objects by key and answers two questions from configured weights. The first
 * is whether an ad should show instead of any creator; the second is which valid creator is
 * heaviest. shouldDisplayAdExcluding lets the ad win unless a valid creator outweighs it. It
 * returns false outright when ad removal is purchased or the ad has no weight.
 * getValidContentCreatorIn scans all creators once, keeping the heaviest one that is valid and
 * passes its percentage draw. Weight and probability maps are reread from configuration on every
 * call, and read errors are rethrown when MainApplication.loggingEnabled is set.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynchronousContentCreatorHolder<T extends ContentCreator> {

    private HashMap<String, T> creatorMap = new HashMap<>();

    /**
     * Key paths for ScanServiceBase.getIntegerMap. probabilityKeys is null with the one-argument
     * constructor, which disables draws.
     */
    private String[] weightKeys;
    private String[] probabilityKeys;

    /**
     * @param weightKeys 权重字段
     */
    public SynchronousContentCreatorHolder(String[] weightKeys) {
        this.weightKeys = weightKeys;
    }

    /**
     * @param weightKeys      权重字段
     * @param probabilityKeys 概率字段
     */
    public SynchronousContentCreatorHolder(String[] weightKeys, String[] probabilityKeys) {
        this.weightKeys = weightKeys;
        this.probabilityKeys = probabilityKeys;
    }

    /**
     * 注册ContentCreator类型的对象
     *
     * @param creator ContentCreator 的实现类的对象
     */
    public void registerContentCreator(T creator) {
        if (creator != null) {
            String contentKey = creator.getContentKey();
            // A later registration with the same key replaces the earlier creator.
            creatorMap.put(contentKey, creator);
            Logger2.log(LogTags.TAG, "ContentCreatorHolder: registerContentCreator(), class = " + creator.getClass().getSimpleName() + ", content " + contentKey);
        }
    }

    /**
     * 注销ContentCreator类型的对象
     *
     * @param creator ContentCreator 的实现类的对象
     */
    public void unregisterContentCreator(T creator) {
        if (creator != null) {
            String contentKey = creator.getContentKey();
            creatorMap.remove(contentKey);
            Logger2.log(LogTags.TAG, "ContentCreatorHolder: unregisterContentCreator(), class = " + creator.getClass().getSimpleName() + ", content " + contentKey);
        }
    }


    /**
     * 决定是否显示广告
     *
     * @return true : 应该显示    false：不应该显示
     */
    public boolean shouldDisplayAd(String adKey) {
        // A null list puts every registered creator into the comparison.
        return shouldDisplayAdExcluding(adKey, null);
    }

    /**
     * 决定是否显示广告，列表不为null时只比较excludeContentKeys中的内容
     *
     * @param adKey              广告的key值
     * @param excludeContentKeys 参与比较的内容的key值
     * @return true : 应该显示    false：不应该显示
     */
    public boolean shouldDisplayAdExcluding(String adKey, List<String> excludeContentKeys) {
        //是否移除广告购买，如果移除广告购买，就不会显示广告
        //根据比较weight，来决定是否显示广告
        boolean shouldAd = false;

        // Once ad removal is purchased the method returns false without reading configuration.
        if (!IapManager.getInstance().isRemoveAdsPurchased()) {

            Map<String, Integer> weightMap = getWeightMap();
            Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is " + weightMap);
            Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is " + creatorMap.toString());

            // An ad with no entry in the weight map is never shown, whatever the creators.
            if (weightMap.containsKey(adKey)) {
                int maxWeight = Integer.MIN_VALUE;

                Integer adWeight = weightMap.get(adKey);
                // A null ad weight leaves maxWeight at Integer.MIN_VALUE, so any valid creator
                // with a non-null weight beats the ad.
                maxWeight = adWeight != null ? adWeight : maxWeight;
                // maxWeight is never raised inside this loop, so each creator is compared against
                // the ad's weight alone. The first qualifying creator ends the method.
                for (String content : creatorMap.keySet()) {
                    Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() For() content = " + content);
                    // A non-null list keeps only the creators it names. An empty list skips every
                    // creator, so the ad shows.
                    if (excludeContentKeys != null && !excludeContentKeys.contains(content)) {
                        Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() For() content = " + content + ", exclude content, Continue! ");
                        continue;
                    }

                    if (!weightMap.containsKey(content)) {
                        Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() For() content:"
                                + content + " isn't contained WeightMap, Continue! ");
                        continue;
                    }

                    Integer contentWeight = weightMap.get(content);
                    Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() For() contentWeight = " + contentWeight);

                    // Ties go to the ad, and no probability draw is made here. With an ad weight
                    // of 50, a creator at 50 is skipped, and a valid one at 51 suppresses the ad.
                    if (contentWeight == null || contentWeight <= maxWeight) {
                        Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() For() contentWeight is less than adWeight,Continue!");
                        continue;
                    }

                    //如果此ContentCreator无效，则跳过
                    if (!creatorMap.get(content).isValid6()) {
                        Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() For() contentCreator isn't valid,Continue!");
                        continue;
                    }
                    Logger2.log(LogTags.TAG, "ContentCreatorHolder: shouldDisplayAd() For() result = false, content is valid");
                    return false;
                }
                shouldAd = true;
                Logger2.log(LogTags.TAG, "ContentCreatorHolder: shouldDisplayAd() result = true");
            } else {
                Logger2.log(LogTags.TAG, "ContentCreatorHolder shouldDisplayAd() result = false, remote config no ad");
            }
        }
        return shouldAd;
    }

    /**
     * 寻找一个满足权重要求并且有效的ContentCreator
     *
     * @return 有效的ContentCreator
     */
    @Nullable
    public T getValidContentCreator() {
        // Null means no restriction on names.
        return getValidContentCreatorIn((List<String>) null);
    }


    /**
     * 寻找一个满足权重要求并且有效的ContentCreator
     * 如果没有有效的ContentCreator，返回null
     *
     * @param insideContents 内部包含的content name
     * @return 有效的ContentCreator
     */
    @Nullable
    public T getValidContentCreatorIn(List<String> insideContents) {

        T adCreator = null;
        Map<String, Integer> weightMap = getWeightMap();
        //获取概率Map
        Map<String, Integer> probabilityMap = getProbabilityMap();
        //选择权重最大的有效ContentCreator
        int maxWeight = Integer.MIN_VALUE;
        String awContent = null;
        for (String content : creatorMap.keySet()) {
            Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() content = " + content);

            // A non-null but empty list excludes every creator, so the result is null.
            if (insideContents != null && !insideContents.contains(content)) {
                Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() content:" + content + " exclude content, Continue! ");
                continue;
            }

            //getWeightMap是待显示广告的Weight Map 中包含,并且 getValidContentCreator也在
            if (!weightMap.containsKey(content)) {
                Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() content:"
                        + content + " isn't contained WeightMap, Continue! ");
                continue;
            }
            Integer weight = weightMap.get(content);
            // A missing weight becomes Integer.MIN_VALUE, which can never exceed the starting
            // maxWeight, so such a creator is never chosen.
            weight = weight != null ? weight : Integer.MIN_VALUE;
            Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() content:" + content + " the weight = " + weight);
            // The comparison is strict, so among equal weights the first one in HashMap iteration
            // order is kept.
            if (weight <= maxWeight) {
                Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() content:" + content + " isn't less than maxWeight, Continue! ");
                continue;
            }
            //如果此CreatorContent不可用，
            if (!creatorMap.get(content).isValid6()) {
                Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() content:" + content + " isn't Valid, Continue! ");
                continue;
            }

            // The draw runs after isValid6, and only for creators already heavier than the current
            // best. For example, with A=10 at probability 50 and B=5, if A loses its draw B is
            // returned whichever is visited first, because a lost draw leaves maxWeight unchanged.
            Integer probability = null;

            try {
                // A failing lookup is rethrown when MainApplication.loggingEnabled is set;
                // otherwise the creator gets no draw.
                probability = probabilityMap.get(content);
            } catch (Exception e) {
                if (MainApplication.loggingEnabled) {
                    throw e;
                }
            }
            // Math.random()*100 is in [0, 100), so probability 0 always rejects and 100 always
            // accepts.
            if (probability != null && Math.random() * 100 >= probability) {
                Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() For() because of probability content:" + content + ", Continue! ");
                continue;
            }


            //权重和可用性都符合要求
            maxWeight = weight;
            awContent = content;

        }
        Logger2.log(LogTags.TAG, "ContentCreatorHolder getValidContentCreator() MaxWeight'Result is maxContent = " + awContent);

        // awContent is still null when no creator qualified, and the method then returns null.
        if (TextUtils.isEmpty(awContent)) {
            Logger2.log(LogTags.PLACEMENT_TAG, "ContentCreatorHolder getValidContentCreator() == null");
        } else {
            Logger2.log(LogTags.PLACEMENT_TAG, "ContentCreatorHolder getValidContentCreator() " + creatorMap.get(awContent).getClass().getSimpleName());
            adCreator = creatorMap.get(awContent);
        }
        return adCreator;
    }


    private Map<String, Integer> getWeightMap() {
        Map<String, Integer> adConfigWeightMap = null;
        try {
            // The error is rethrown only when MainApplication.loggingEnabled is set. Otherwise the
            // map ends up empty, so shouldDisplayAdExcluding returns false and no creator is
            // chosen.
            adConfigWeightMap = ScanServiceBase.getIntegerMap(weightKeys);
        } catch (Exception e) {
            if (MainApplication.loggingEnabled) {
                throw e;
            }
        }
        if (null == adConfigWeightMap) {
            //理论上不应该到这里
            adConfigWeightMap = new HashMap<>();
        }
        return adConfigWeightMap;
    }

    private Map<String, Integer> getProbabilityMap() {
        Map<String, Integer> probabilityMap;
        // With no probability keys the map is empty, so no creator is subject to a draw.
        if (probabilityKeys == null) {
            probabilityMap = new HashMap<>();
        } else {
            try {
                probabilityMap = ScanServiceBase.getIntegerMap(probabilityKeys);
            } catch (Exception e) {
                probabilityMap = null;
                if (MainApplication.loggingEnabled) {
                    throw e;
                }
            }
            if (null == probabilityMap) {
                probabilityMap = new HashMap<>();
            }
        }

        return probabilityMap;
    }

}
