package brasaria.android.callback;

/**
 * Results of one pay request. ssid is the framework's order id, pbid the product id.
 */
public interface Brasaria_PaymentCallBack {
    void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

    void Brasaria_PaymentFail(int code, String ssid, String pbid);

    void Brasaria_OrderSuccess(int code, String ssid, String pbid);
}
