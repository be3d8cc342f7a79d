// Stand-in for the JuHe channel SDK (not available here): one role report.
package com.sjjh.utils;

public class JuHeGameData extends JuHeRoleData {
    public void setRoleCreateTime(String roleCreateTime) {
        fields.put("roleCreateTime", roleCreateTime);
    }
}
