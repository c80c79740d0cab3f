// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): checkout information (never received, since checkout requests are declined).
package com.oppwa.mobile.connect.payment;

public class CheckoutInfo {
}
