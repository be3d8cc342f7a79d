// Stand-in for the JuHe channel SDK (not available here): the role and server fields that role
// reports and payments share, kept in the order they are set.
package com.sjjh.utils;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class JuHeRoleData {
    final Map<String, String> fields = new LinkedHashMap<>();

    public void setRoleId(String roleId) {
        fields.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        fields.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        fields.put("roleLevel", roleLevel);
    }

    public void setServerId(String serverId) {
        fields.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        fields.put("serverName", serverName);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
