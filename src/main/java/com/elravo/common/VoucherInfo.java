/*
 * Holds one voucher's discount: its amount, whether that amount is fixed or a percentage, whether
 * it has conditions, and a helper that shows a fixed amount in yuan.
 */
package com.elravo.common;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

public class VoucherInfo {
    public int amount; // 抵扣金额(只用来描述固定金额时 单位为分)
    public double amountDouble;
    // amount 是否是具体金额，反之为百分比
    public boolean isFixAmount;
    // 是否有使用条件
    public boolean hasCondition;
    // 是否是全屏
    public boolean isAll;

    /**
     * Divides the cent value by 100 and formats it with exactly two decimals, e.g. 1234 gives
     * "12.34" and 5 gives "0.05". DecimalFormat uses the default locale's symbols, and if
     * formatting throws, the plain double text such as "12.34" is returned.
     */
    public String getAmountYuan() {
        double amountYuan = amount / 100.0;
        try {

            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(amountYuan);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(amountYuan);
    }

    /**
     * Gives the same yuan value as a float, e.g. 1234 gives 12.34f, with no rounding to two
     * places.
     */
    public float getAmount() {
        return amount / 100f;
    }

    @NonNull
    @Override
    public String toString() {
        return "VoucherInfo{" +
                "amount=" + amount +
                ", amountDouble=" + amountDouble +
                ", isFixAmount=" + isFixAmount +
                ", hasCondition=" + hasCondition +
                ", isAll=" + isAll +
                '\'' +
                '}';
    }
}
