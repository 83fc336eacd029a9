package model;

import org.json.JSONObject;

/**
 * One linked login type of the current user (JSON key role_type: 1 visitor, 2 email, 3 google,
 * 4 facebook, 6 huawei).
 */
public class RoleItem {
    private Integer roleType;

    public RoleItem(Integer roleType) {
        this.roleType = roleType;
    }

    public RoleItem(JSONObject json) {
        this.roleType = json.has("role_type") ? json.optInt("role_type") : null;
    }

    public Integer getRoleType() {
        return roleType;
    }
}
