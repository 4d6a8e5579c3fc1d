/*
 * Plain public-field holders for the cross-promotion data. A PromotionSequence points at
 * promotions by their index field, and each promotion carries its texts once per lag.
 */
package com.norvomex.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cross-promotion JSON: the promotions, and per ad position the order (by index) to try them in.
 */
public class CrossPromotionData {
    public List<CrossPromotion> crossPromotion;
    // JSON without sequences leaves this empty, so every position takes the first promotion not installed
    public List<PromotionSequence> promotionSequence = new ArrayList<PromotionSequence>();

    public static class PromotionSequence {
        public String adPosition;
        /**
         * Index values tried in this order for the promotion shown at adPosition.
         */
        public List<Integer> sequence;
    }

    /**
     * It is Serializable together with its nested classes, so a whole promotion can go through
     * Java serialization. Its lists must then be serializable List types.
     */
    public static class CrossPromotion implements Serializable {
        public int index;
        public String pkg;
        public String url;
        public String appIconUrl;
        public String bannerUrl;
        public List<BannerContent> bannerContent;
        public List<AppName> appName;

        /**
         * Pairs one lag with that lag's banner lines.
         */
        public static class BannerContent implements Serializable {
            public String lag;
            public List<String> content;
        }

        /**
         * One app name per lag, as a single string rather than BannerContent's list of lines.
         */
        public static class AppName implements Serializable {
            public String lag;
            public String content;
        }
    }
}
