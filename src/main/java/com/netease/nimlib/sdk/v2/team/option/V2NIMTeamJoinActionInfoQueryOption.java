/*
 * Holds the filters and paging values for a query of team join actions: lists of action types and
 * statuses, an offset and a page size. Offset and limit are kept boxed so an unset one stays null,
 * and the getters turn null into a default.
 */
package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;

import java.util.List;

public class V2NIMTeamJoinActionInfoQueryOption {
    private List<V2NIMTeamJoinActionType> types;
    private Long offset;
    private Integer limit;
    private List<V2NIMTeamJoinActionStatus> status;

    public List<V2NIMTeamJoinActionType> getTypes() {
        return types;
    }

    public void setTypes(List<V2NIMTeamJoinActionType> types) {
        this.types = types;
    }

    /**
     * An unset offset reads as 0, so callers never get null from here.
     */
    public long getOffset() {
        return offset == null ? 0 : offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * An unset limit reads as 50. Once setLimit runs, the stored value comes back as is, so
     * setLimit(0) yields 0 here.
     */
    public int getLimit() {
        return limit == null ? 50 : limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<V2NIMTeamJoinActionStatus> getStatus() {
        return status;
    }

    public void setStatus(List<V2NIMTeamJoinActionStatus> status) {
        this.status = status;
    }

    /**
     * 判断 V2NIMTeamJoinActionInfoQueryOption 是否有效
     *
     * @return true，表示有效，false 表示无效
     */
    public boolean isValid() {
        // Only the raw limit is checked. Null passes because getLimit falls back to 50, while a
        // set value must be at least 1, so 0 or -5 fails and 1 passes.
        return limit == null || limit > 0;
    }
}
