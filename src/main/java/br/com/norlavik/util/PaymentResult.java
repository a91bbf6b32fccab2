/*
 * Wraps a payment response JSON object and reads fixed fields from it on each call, with
 * isApproved comparing status to "approved".
 */
package br.com.norlavik.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class PaymentResult {
    private final JSONObject json;

    public PaymentResult(JSONObject json) {
        this.json = json;
    }

    public String getStatus() {
        return json.getString("status");
    }

    public String getPaymentId() {
        return json.getString("id");
    }

    public String getTransactionAmount() {
        // fastjson reads a missing amount as 0, so this returns "0.0" rather than null.
        return String.valueOf(json.getDoubleValue("transaction_amount"));
    }

    public String getBrand() {
        return json.getString("payment_method_id");
    }

    public int getInstallments() {
        return json.getIntValue("installments");
    }

    public String getStatementDescriptor() {
        return json.getString("statement_descriptor");
    }

    public boolean isCaptured() {
        return json.getBooleanValue("captured");
    }

    /**
     * Falls back to message, then to "n/a", only when status_detail is absent; a key present with
     * a null value still returns null.
     */
    public String getStatusDetail() {
        if (json.containsKey("status_detail")) {
            return json.getString("status_detail");
        }
        if (json.containsKey("message")) {
            return json.getString("message");
        }
        return "n/a";
    }

    public boolean isApproved() {
        return "approved".equals(getStatus());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PaymentResult{\n");
        // Lists every field as an indented "key = value" line, in the JSON object's own iteration
        // order.
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            sb.append("  ").append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

    public JSONObject getJson() {
        return json;
    }
}
