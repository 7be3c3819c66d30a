package brasaria.android.info;

/**
 * The current order: the framework's order id and what the game asked to buy. combinePrice is in
 * fen.
 */
public class ChargeInfo {
    private final String orderId;
    private final String propId;
    private final String combinePrice;
    private final String propName;
    private final String propCount;

    public ChargeInfo(String orderId, String propId, String combinePrice, String propName, String propCount) {
        this.orderId = orderId;
        this.propId = propId;
        this.combinePrice = combinePrice;
        this.propName = propName;
        this.propCount = propCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPropId() {
        return propId;
    }

    public String getCombinePrice() {
        return combinePrice;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropCount() {
        return propCount;
    }
}
