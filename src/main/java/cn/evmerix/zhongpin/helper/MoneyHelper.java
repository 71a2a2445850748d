package cn.evmerix.zhongpin.helper;

import java.text.DecimalFormat;

/**
 * 金额和数字辅助类
 */

public class MoneyHelper {

    /**
     * 格式化
     * @param money 金额
     * @return 元
     */
    public static String format(double money) {
        // Always two decimals, no grouping, half-even rounding: 3.5 gives "3.50", 0.125 gives
        // "0.12".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(money);
    }

}
