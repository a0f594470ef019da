/*
 * Immutable do-not-disturb setting: a show-detail flag, an on/off flag and a daily window given as
 * start and end hour and minute. The builder takes all four time values up front, the two flags
 * are optional and default to false, and build() creates the object. No range is enforced while
 * building; isValid only reports whether each hour lies in 0..23 and each minute in 0..59.
 */
package com.netease.nimlib.sdk.v2.setting;

/**
 * 免打扰配置
 */
public class V2NIMDndConfig {
    /**
     * Used as exclusive upper bounds in isValid, so 24 is rejected as an hour and 60 as a minute.
     */
    private static final int HOURS_IN_DAY = 24;
    private static final int MINUTES_IN_HOUR = 60;

    /**
     * 是否显示详情
     */
    private final boolean showDetail;

    /**
     * 是否开启免打扰
     */
    private final boolean dndOn;

    /**
     * 开始小时
     */
    private final int fromH;

    /**
     * 开始分钟
     */
    private final int fromM;

    /**
     * 结束小时
     */
    private final int toH;

    /**
     * 结束分钟
     */
    private final int toM;

    /**
     * Yields flags false and a window of 00:00 to 00:00, which isValid accepts.
     */
    private V2NIMDndConfig() {
        this(false, false, 0, 0, 0, 0);
    }

    private V2NIMDndConfig(boolean showDetail, boolean dndOn, int fromH, int fromM, int toH, int toM) {
        this.showDetail = showDetail;
        this.dndOn = dndOn;
        this.fromH = fromH;
        this.fromM = fromM;
        this.toH = toH;
        this.toM = toM;
    }

    /**
     * 显示详情，true-显示 false-不显示
     * @return 显示详情，true-显示 false-不显示
     */
    public boolean isShowDetail() {
        return showDetail;
    }

    /**
     * 免打扰开关，true-打开 false-关闭
     * @return 免打扰开关，true-打开 false-关闭
     */
    public boolean isDndOn() {
        return dndOn;
    }

    /**
     * 开始小时
     * @return 开始小时
     */
    public int getFromH() {
        return fromH;
    }

    /**
     * 开始分钟
     * @return 开始分钟
     */
    public int getFromM() {
        return fromM;
    }

    /**
     * 结束小时
     * @return 结束小时
     */
    public int getToH() {
        return toH;
    }

    /**
     * 结束分钟
     * @return 结束分钟
     */
    public int getToM() {
        return toM;
    }

    @Override
    public String toString() {
        return "V2NIMDndConfig{" +
                "showDetail=" + showDetail +
                ", dndOn=" + dndOn +
                ", fromH=" + fromH +
                ", fromM=" + fromM +
                ", toH=" + toH +
                ", toM=" + toM +
                '}';
    }

    /**
     * 参数合法判断
     *
     * @return 是否合法，true-合法，false-不合法
     */
    public boolean isValid() {
        // For example fromH 23 passes but 24 fails, and fromH -1 fails on the lower bound; the
        // same pattern applies to the other three fields.
        if (fromH < 0 || fromH >= HOURS_IN_DAY)
            return false;
        if (fromM < 0 || fromM >= MINUTES_IN_HOUR)
            return false;
        if (toH < 0 || toH >= HOURS_IN_DAY)
            return false;
        if (toM < 0 || toM >= MINUTES_IN_HOUR)
            return false;
        // Start and end are never compared, so 22:00 to 07:00 and an equal start and end both
        // count as valid.
        return true;
    }

    /**
     * {@link V2NIMDndConfig}构造的建造者
     */
    public static final class V2NIMDndConfigBuilder {
        /**
         * showDetail and dndOn default to false unless the with-methods set them.
         */
        private boolean showDetail;
        private boolean dndOn;
        /**
         * The four time values are final and fixed when builder() is called; no method changes
         * them afterwards.
         */
        private final int fromH;
        private final int fromM;
        private final int toH;
        private final int toM;

        private V2NIMDndConfigBuilder(int fromH, int fromM, int toH, int toM) {
            this.fromH = fromH;
            this.fromM = fromM;
            this.toH = toH;
            this.toM = toM;
        }

        /**
         * 构建Builder
         *
         * @param fromH 每天开始自动免打扰的 “小时”信息（24小时制）
         * @param fromM 每天开始自动免打扰的 “分钟”信息（24小时制）
         * @param toH   每天结束自动免打扰的 “小时”信息（24小时制）
         * @param toM   每天结束自动免打扰的 “分钟”信息（24小时制）
         * @return {@link V2NIMDndConfigBuilder}
         */
        public static V2NIMDndConfigBuilder builder(int fromH, int fromM, int toH, int toM) {
            // Accepts any ints, including out-of-range ones such as 25 or -1; such values reach
            // the built object unchanged and are caught only if the caller checks isValid.
            return new V2NIMDndConfigBuilder(fromH, fromM, toH, toM);
        }

        /**
         * 设置是否显示详情
         *
         * @param showDetail 是否显示详情，true：是，false：否
         * @return {@link V2NIMDndConfigBuilder}
         */
        public V2NIMDndConfigBuilder withShowDetail(boolean showDetail) {
            this.showDetail = showDetail;
            return this;
        }

        /**
         * 设置是否开启免打扰功能
         *
         * @param dndOn 是否开启免打扰功能，true：是，false：否
         * @return {@link V2NIMDndConfigBuilder}
         */
        public V2NIMDndConfigBuilder withDndOn(boolean dndOn) {
            this.dndOn = dndOn;
            return this;
        }

        /**
         * 构建{@link V2NIMDndConfig}
         *
         * @return {@link V2NIMDndConfig}
         */
        public V2NIMDndConfig build() {
            // Each call returns a new instance from the builder's current values, so later flag
            // changes do not affect objects that were already built.
            return new V2NIMDndConfig(showDetail, dndOn, fromH, fromM, toH, toM);
        }
    }
}
