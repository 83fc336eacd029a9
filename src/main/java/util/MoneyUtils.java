package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for prices.
 */
public class MoneyUtils {
    /**
     * value / divisor, exact to 6 decimal places (micros), e.g. divide(4990000, 1E6) = 4.99.
     */
    public static BigDecimal divide(long value, double divisor) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), 6, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
