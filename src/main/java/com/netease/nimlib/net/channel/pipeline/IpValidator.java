package com.netease.nimlib.net.channel.pipeline;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Performs validation of IP addresses.
 */
public class IpValidator implements Serializable {

    private static final long serialVersionUID = -919201640201914789L;

    /**
     * Singleton instance of this validator.
     */
    private static final IpValidator INSTANCE = new IpValidator();

    /** Regular expression for the IPv6 prefix length. */
    private static final Pattern DIGITS = Pattern.compile("\\d{1,3}");
    /** Regular expression for the IPv6 zone id. */
    private static final Pattern ZONE_ID = Pattern.compile("[^\\s/%]+");

    /**
     * Matcher for IPv4 addresses, capturing the four dotted groups of up to 3 digits each.
     */
    private final RegexMatcher ipv4Pattern = new RegexMatcher("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    /** Returns the singleton instance of this class. */
    public static IpValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true if the address can be successfully parsed with either {@link #isIpv4} or {@link #isIpv6}.
     * @param address
     *            address to validate
     * @return true if valid; false if not
     */
    public boolean isValid(String address) {
        return (isIpv4(address) || isIpv6(address));
    }

    /**
     * Validates an IPv4 address. Returns true if valid.
     * @param address
     *            the IP address to validate
     * @return true if the argument contains a valid IPv4 address.
     */
    public boolean isIpv4(String address) {
        String[] groups = ipv4Pattern.match(address);

        if (groups == null) {
            return false;
        }

        for (String ipSegment : groups) {
            if (TextUtils.isEmpty(ipSegment)) {
                return false;
            }

            int iIpSegment;

            try {
                iIpSegment = Integer.parseInt(ipSegment);
            } catch (NumberFormatException e) {
                return false;
            }

            // Regex groups are 1 to 3 digits, so only the upper bound needs checking; e.g. 256
            // fails.
            if (iIpSegment > 255) {
                return false;
            }

            // Leading zeros are refused, e.g. "01" fails while "0" passes.
            if (ipSegment.length() > 1 && ipSegment.startsWith("0")) {
                return false;
            }

        }

        return true;
    }

    /**
     * Validates an IPv6 address.
     *
     * @param ipv6Address
     *            the address to validate
     * @return true if a valid address
     */
    public boolean isIpv6(final String ipv6Address) {
        String normalized = AddressNormalizer.normalize(ipv6Address);
        // The limit -1 keeps trailing empty parts, so "addr/" gives an empty prefix that then
        // fails DIGITS.
        final String[] addressMask = normalized.split("/", -1);
        if (addressMask.length > 2) {
            return false;
        }
        if (addressMask.length == 2) {
            if (!DIGITS.matcher(addressMask[1]).matches()) {
                return false;
            }
            // DIGITS allows up to three digits, so 999 parses and must be range-checked against
            // 128.
            int mask = Integer.parseInt(addressMask[1]);
            if (mask < 0 || mask > 128) {
                return false;
            }
        }
        // A zone id after % is allowed once and must hold no whitespace, slash or percent.
        String[] percentSplit = addressMask[0].split("%", -1);
        if (percentSplit.length > 2) {
            return false;
        }
        if (percentSplit.length == 2) {
            if (!ZONE_ID.matcher(percentSplit[1]).matches()) {
                return false;
            }
        }
        final String ipAddress = percentSplit[0];

        boolean containsCompressedZeroes = ipAddress.contains("::");
        // Only one "::" is allowed, since two would make the zero run length ambiguous.
        if (containsCompressedZeroes && ipAddress.indexOf("::") != ipAddress.lastIndexOf("::")) {
            return false;
        }
        // A lone leading or trailing colon is invalid; only a double colon may sit at either end.
        if ((ipAddress.startsWith(":") && !ipAddress.startsWith("::")) || (ipAddress.endsWith(":") && !ipAddress.endsWith("::"))) {
            return false;
        }
        // split without a limit drops trailing empty strings, so an address ending in "::" gets
        // one empty entry added back below.
        String[] octets = ipAddress.split(":");
        List<String> octetList = new ArrayList<>(Arrays.asList(octets));
        if (containsCompressedZeroes) {
            if (ipAddress.endsWith("::")) {
                octetList.add("");
            } else if (ipAddress.startsWith("::") && !octetList.isEmpty()) {
                // A leading "::" makes split yield two leading empty strings; dropping one leaves
                // a single empty marker for the compressed run.
                octetList.remove(0);
            }
        }
        octets = octetList.toArray(new String[octetList.size()]);
        if (octets.length > 8) {
            return false;
        }
        int validOctets = 0;
        int emptyOctets = 0; // consecutive empty chunks
        for (int index = 0; index < octets.length; index++) {
            String octet = octets[index];

            if (TextUtils.isEmpty(octet)) {
                emptyOctets++;
                // Two adjacent empty chunks mean ":::" or an extra colon pair, which is invalid.
                if (emptyOctets > 1) {
                    return false;
                }
            } else {
                emptyOctets = 0;
                // Is last chunk an IPv4 address?
                if (index == octets.length - 1 && octet.contains(".")) {
                    if (!isIpv4(octet)) {
                        return false;
                    }
                    validOctets += 2;
                    continue;
                }
                // At most four hex digits per group, e.g. "12345" fails before parsing.
                if (octet.length() > 4) {
                    return false;
                }
                try {
                    int iOctet = Integer.parseInt(octet, 16);
                    if (iOctet < 0 || iOctet > 0xffff) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            // Empty chunks are counted too, so the "::" marker itself adds one group to the total.
            validOctets++;
        }

        // Without "::" exactly eight groups are needed; with it fewer are fine, but never more
        // than eight.
        return !(validOctets > 8 || (validOctets < 8 && !containsCompressedZeroes));
    }
}
