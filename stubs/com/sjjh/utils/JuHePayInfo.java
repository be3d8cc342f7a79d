// Stand-in for the JuHe channel SDK (not available here): one payment order.
package com.sjjh.utils;

public class JuHePayInfo extends JuHeRoleData {
    public void setProductName(String productName) {
        fields.put("productName", productName);
    }

    public void setProductId(String productId) {
        fields.put("productId", productId);
    }

    public void setCpOrderId(String cpOrderId) {
        fields.put("cpOrderId", cpOrderId);
    }

    public String getCpOrderId() {
        return fields.get("cpOrderId");
    }

    public void setProductDesc(String productDesc) {
        fields.put("productDesc", productDesc);
    }

    public void setProductPrice(String productPrice) {
        fields.put("productPrice", productPrice);
    }

    public void setProductNumber(String productNumber) {
        fields.put("productNumber", productNumber);
    }

    public void setExtra(String extra) {
        fields.put("extra", extra);
    }
}
