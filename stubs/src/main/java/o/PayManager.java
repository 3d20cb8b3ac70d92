/*
 * Stand-in for the payment SDK, which isn't rebuilt: it keeps the orders handed to it and pays
 * none (every order stays unpaid, and the user is told so).
 */
package o;

import android.app.Activity;
import android.widget.Toast;

import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;

import java.util.ArrayList;
import java.util.List;

public final class PayManager {
    private static final PayManager INSTANCE = new PayManager();
    private final List<PayOrderParamVo> orders = new ArrayList<>();

    public static PayManager get() {
        return INSTANCE;
    }

    public synchronized void pay(Activity activity, PayOrderParamVo order) {
        orders.add(order);
        Toast.makeText(activity, com.quavivik.ralnotor.live.R.string.live_pay_unpaid, Toast.LENGTH_SHORT).show();
    }

    public synchronized List<PayOrderParamVo> getOrders() {
        return new ArrayList<>(orders);
    }
}
