/*
 * Carries the role and server data the game reports. The no-argument constructor and the setters
 * build it for sending, and the JSONObject constructor reads it back. Every field may be null, and
 * toJson leaves null fields out.
 */
package model;

import org.json.JSONObject;

/**
 * Game data sent by submitGameData. dataType 1 to 4; JSON keys: data_type, role_id, role_name,
 * role_level, server_id, extra, user_id, channel.
 */
public class GameSubmitInfo {
    /**
     * Integer rather than int, so an unset data type stays null instead of 0.
     */
    private Integer dataType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String extra;
    private String userId;
    private String channel;

    public GameSubmitInfo() {
    }

    public GameSubmitInfo(JSONObject json) {
        // The has check is needed because optInt alone gives 0 for a missing key; with it, a
        // missing data_type stays null and toJson leaves the key out again. A present but
        // non-numeric value still reads as 0.
        this.dataType = json.has("data_type") ? json.optInt("data_type") : null;
        // optString with a null default keeps missing keys null, so they also drop out of toJson.
        this.roleId = json.optString("role_id", null);
        this.roleName = json.optString("role_name", null);
        this.roleLevel = json.optString("role_level", null);
        this.serverId = json.optString("server_id", null);
        this.extra = json.optString("extra", null);
        this.userId = json.optString("user_id", null);
        this.channel = json.optString("channel", null);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt drops nulls, so an object with only dataType 2 set serializes to
            // {"data_type":2}.
            json.putOpt("data_type", dataType);
            json.putOpt("role_id", roleId);
            json.putOpt("role_name", roleName);
            json.putOpt("role_level", roleLevel);
            json.putOpt("server_id", serverId);
            json.putOpt("extra", extra);
            json.putOpt("user_id", userId);
            json.putOpt("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
