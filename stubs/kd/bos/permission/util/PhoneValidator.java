package kd.bos.permission.util;

import java.util.regex.Pattern;

import kd.bos.exception.KDBizException;

/**
 * Stand-in for the platform's phone number validator: digits, an optional +country code in front.
 */
public class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("(\\+\\d{1,3})?\\d{7,15}");

    private final String number;

    public PhoneValidator(String number, boolean mobile) {
        this.number = number;
    }

    public void check() {
        if (number == null || !PHONE.matcher(number).matches()) {
            throw new KDBizException("Invalid phone number: " + number);
        }
    }
}
