// Stand-in for the UC game SDK: the order that pay events carry.
package cn.uc.gamesdk.open;

import java.util.Map;

public class OrderInfo {
    public final Map<String, Object> params;

    public OrderInfo(Map<String, Object> params) {
        this.params = params;
    }
}
