// Stand-in for the payment SDKs (WeChat Pay, Alipay) that the app's pay module hands an order to: no
// payment service is reached, so a payment ends unpaid. Only test code may make the next payment end
// paid, with approveNextPayment().
package paysandbox;

public final class PaySandbox {

    /** Told once how a payment ended. */
    public interface PayListener {
        void onPayResult(boolean paid);
    }

    private static boolean sApproveNext;

    private PaySandbox() {
    }

    /** Pays the order (WeChat's request parameters or Alipay's order string) and answers the listener at once. */
    public static void pay(String order, PayListener listener) {
        boolean paid = sApproveNext;
        sApproveNext = false;
        listener.onPayResult(paid);
    }

    /** For tests only: the next pay() ends paid. */
    public static void approveNextPayment() {
        sApproveNext = true;
    }
}
