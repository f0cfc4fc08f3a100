/*
 * Formats a raw phone number according to a phone-type code.
 */
package com.calmeno.djandroidmould.zxing.QRcode.encode;

interface Formatter {
	CharSequence format(CharSequence rawNumber, int phoneType);
}
