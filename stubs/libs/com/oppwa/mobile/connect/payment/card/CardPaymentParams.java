// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): card payment parameters, with the card-form checks (digits, Luhn, holder, expiry).
package com.oppwa.mobile.connect.payment.card;

import android.os.Parcel;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.PaymentParams;

import java.util.Calendar;

public class CardPaymentParams extends PaymentParams {
    private final String number;
    private final String holder;
    private final String expiryMonth;
    private final String expiryYear;
    private final String cvv;

    public CardPaymentParams(String checkoutId, String number, String holder, String expiryMonth, String expiryYear, String cvv)
            throws PaymentException {
        super(checkoutId);
        if (checkoutId == null || checkoutId.isEmpty()) {
            throw new PaymentException(new PaymentError("Checkout id is missing"));
        }
        if (!isNumberValid(number, true)) {
            throw new PaymentException(new PaymentError("Card number is not valid"));
        }
        if (holder != null && !holder.isEmpty() && !isHolderValid(holder)) {
            throw new PaymentException(new PaymentError("Card holder is not valid"));
        }
        if (!isExpiryValid(expiryMonth, expiryYear) || isCardExpired(expiryMonth, expiryYear)) {
            throw new PaymentException(new PaymentError("Card expiry date is not valid"));
        }
        if (cvv != null && !cvv.isEmpty() && !isCvvValid(cvv)) {
            throw new PaymentException(new PaymentError("Card security code is not valid"));
        }
        this.number = number;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    protected CardPaymentParams(Parcel in) {
        super(in);
        number = in.readString();
        holder = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        cvv = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(number);
        dest.writeString(holder);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(cvv);
    }

    public static final Creator<CardPaymentParams> CREATOR = new Creator<CardPaymentParams>() {
        @Override
        public CardPaymentParams createFromParcel(Parcel in) {
            return new CardPaymentParams(in);
        }

        @Override
        public CardPaymentParams[] newArray(int size) {
            return new CardPaymentParams[size];
        }
    };

    public static boolean isCvvValid(String cvv) {
        return cvv != null && cvv.matches("\\d{3,4}");
    }

    public static boolean isNumberValid(String number, boolean luhnCheck) {
        number = number == null ? null : number.replace(" ", ""); // the card form groups the digits in fours
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        if (!luhnCheck) {
            return true;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    public static boolean isHolderValid(String holder) {
        return holder != null && holder.trim().length() >= 2 && holder.length() <= 128
                && holder.matches("[\\p{L} .'-]+");
    }

    /** True when the month has passed; a year of two digits is taken as 20yy. Unreadable input counts as expired. */
    public static boolean isCardExpired(String month, String year) {
        if (!isExpiryValid(month, year)) {
            return true;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (year.length() == 2) {
            y += 2000;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return y < currentYear || (y == currentYear && m < currentMonth);
    }

    private static boolean isExpiryValid(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        return m >= 1 && m <= 12;
    }
}
