/*
 * Delivery helpers for the screens: whether the in-app delivery flow is on, whether the bottom
 * toolbar shows the delivery address, and the suggested tips of a delivery order. Tips are worked
 * out on the subtotal after discounts: small orders are offered fixed amounts, larger ones
 * percentages; the last option lets the customer enter an amount.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.model.DeliveryTipOption;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.SuggestedTipOptions;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class DeliveryCoordinatorUtil {

    /** Order mode id of in-app delivery. */
    private static final int DELIVERY_ORDER_MODE_ID = 3;

    /** Below this amount (subtotal less discount) fixed tip amounts are suggested. */
    private static final float DOLLAR_TIP_THRESHOLD = 10f;
    private static final float[] DOLLAR_TIPS = {1f, 2f, 3f};
    private static final float[] PERCENT_TIPS = {10f, 15f, 20f};
    /** Index of the middle suggestion, which starts selected. */
    private static final int DEFAULT_TIP_INDEX = 1;

    private DeliveryCoordinatorUtil() {
    }

    public static boolean isNewDeliveryFlowAvailable() {
        return CoreConfig.featureDecisionInstance().getDeliveryDecision().isNewDeliveryFlowAvailable();
    }

    /**
     * True when the in-app delivery flow is on and the bag is ordered for delivery.
     */
    public static boolean shouldDisplayDeliveryAddressForBottomToolbar(ShoppingBagCore shoppingBagCore) {
        if (shoppingBagCore == null || !isNewDeliveryFlowAvailable()) {
            return false;
        }
        OrderMode orderMode = shoppingBagCore.getOrderMode();
        return orderMode != null && orderMode.getId() == DELIVERY_ORDER_MODE_ID;
    }

    public static SuggestedTipOptions getSuggestedTipOptionsForSubtotal(float subtotal, float discount) {
        float base = subtotal - discount;
        boolean dollarTips = base < DOLLAR_TIP_THRESHOLD;
        float[] amounts = dollarTips ? DOLLAR_TIPS : PERCENT_TIPS;
        DeliveryTipOption.TipType type = dollarTips ? DeliveryTipOption.TipType.DOLLAR : DeliveryTipOption.TipType.PERCENT;

        List<DeliveryTipOption> options = new ArrayList<>();
        for (float amount : amounts) {
            options.add(new DeliveryTipOption(type, amount));
        }
        DeliveryTipOption defaultOption = options.get(DEFAULT_TIP_INDEX);
        options.add(new DeliveryTipOption(DeliveryTipOption.TipType.CUSTOM, 0f));
        return new SuggestedTipOptions(options, defaultOption);
    }

    /**
     * The option's label in the location's currency or percent format; empty for the custom
     * option, whose amount the customer enters.
     */
    public static String formatTipOptionForDisplay(EvretroLocation location, DeliveryTipOption tipOption) {
        switch (tipOption.getTipType()) {
            case DOLLAR:
                return PresentationUtil.toLocaleCurrency(location).format(tipOption.getAmount());
            case PERCENT:
                return PresentationUtil.toLocalePercent(location).format(tipOption.getAmount() / 100f);
            default:
                return "";
        }
    }

    /**
     * The tip in money: a percentage of the subtotal less discount (rounded to the cent), or the
     * option's own amount.
     */
    public static float getTipAmount(float subtotal, float discount, DeliveryTipOption tipOption) {
        if (tipOption.getTipType() == DeliveryTipOption.TipType.PERCENT) {
            BigDecimal base = BigDecimal.valueOf(Math.max(0f, subtotal - discount));
            return base.multiply(BigDecimal.valueOf(tipOption.getAmount()))
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                    .floatValue();
        }
        return tipOption.getAmount();
    }

    public static float getTotalWithTip(float total, float tipAmount) {
        return BigDecimal.valueOf(total).add(BigDecimal.valueOf(tipAmount))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}
